/*
 * Wraps one Image in a public field; the constructor's length argument is not stored.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ImageHolder {
    public Image icon;



    public ImageHolder(Image icon, int length) {
        this.icon = icon;
    }
}
