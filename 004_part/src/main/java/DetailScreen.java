/**
 * Builds a detail page by wiring a CommandHandler panel and a RegionSelectScreen controller to
 * this canvas. It fills the controller through onFinish(level), installs it as content and
 * repaints.
 */
public class DetailScreen extends BaseCanvas{
    public CommandHandler panel;
    public RegionSelectScreen controller;
    
    public DetailScreen(int level){
        super("", null);
        this.panel = new CommandHandler(this);
        this.controller = new RegionSelectScreen(this, panel);
        
        controller.setParentCanvas(this);
        controller.setActionHandler(panel);
        controller.onFinish(level);
 
        setContent(controller);   
        repaint();
    }
}
