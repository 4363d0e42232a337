package unnamed;

import javax.microedition.lcdui.Image;

public interface SearchCallback {

    void onPairSelected(String label, String code);

    void onItemImage(ImageLoader task, Image img);
}
