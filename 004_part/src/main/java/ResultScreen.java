import java.util.Vector;

public class ResultScreen extends BaseScreen {

    public SelectionHandler menu;
    public Controller display;

    public ResultScreen(Vector searchResults, int cat) {
        super("", null);
        menu = new SelectionHandler(this);
        display = new Controller(this, menu, searchResults);
        menu.updateButtons();
        System.out.println("mp" + display);
        display.setScreen(this);
        display.setHandler(menu);
        if (display.entries == null) {
            display.showView(1);
        } else {
            display.showView(0);
        }
        setView(display);
        repaint();
    }

}
