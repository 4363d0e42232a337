/*
 * Callback contract for a chosen label/code pair and for loaded item images.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ChangeListener {

    void onPairSelected(String label, String code);

    void onItemImage(ImageLoader task, Image img);
}
