/**
 * Wires a HotlineMenuHandler panel and a SearchResultScreen controller to this canvas. It
 * refreshes the panel's commands, builds the controller for the given mode, then installs it as
 * content and repaints.
 */
public class ResultForm extends BaseCanvas {
    public HotlineMenuHandler panel;
    public SearchResultScreen controller;

    public ResultForm(int mode){
        super("", null);
        this.panel = new HotlineMenuHandler(this);
        this.controller = new SearchResultScreen(this, panel);
        
        panel.refreshCommands();
        controller.setParentCanvas(this);
        controller.setActionHandler(panel);
        controller.buildScreen(mode);
        
        setContent(controller);
        repaint();
    }
}
