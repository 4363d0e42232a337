public class DetailScreen extends AppScreen{
    public CommandHandler panel;
    public RegionSelectScreen controller;
    
    public DetailScreen(int level){
        super("", null);
        this.panel = new CommandHandler(this);
        this.controller = new RegionSelectScreen(this, panel);
        
        controller.setParentCanvas(this);
        controller.setActionHandler(panel);
        controller.setLevel(level);
 
        setContent(controller);   
        repaint();
    }
}
