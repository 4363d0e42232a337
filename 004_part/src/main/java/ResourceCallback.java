/*
 * Callback for progress percent, text, stream or image results tagged by feature, and completion.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public interface ResourceCallback
{
    void onProgress( int percent );
    void onText( String html,int feature);
    void onStream( InputStream stream,int feature );
    void onImage( Image image ,int feature);
    void onFinish( int feature );
}
