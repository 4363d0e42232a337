/*
 * Shows search results on a canvas: a SelectionHandler receives the actions of a Controller built
 * over the result Vector, which opens at level 1 when its items4 is null and level 0 otherwise.
 */
import java.util.Vector;

public class ResultScreen extends BaseCanvas {

    public SelectionHandler menu;
    public Controller display;

    public ResultScreen(Vector searchResults, int cat) {
        super("", null);
        menu = new SelectionHandler(this);
        display = new Controller(this, menu, searchResults);
        menu.updateButtons();
        System.out.println("mp" + display);
        display.setParentCanvas(this);
        display.setActionHandler(menu);
        if (display.items4 == null) {
            display.setLevel(1);
        } else {
            display.setLevel(0);
        }
        setContent(display);
        repaint();
    }

}
