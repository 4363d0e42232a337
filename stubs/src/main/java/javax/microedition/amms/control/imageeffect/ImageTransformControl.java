/*
 * Stand-in for JSR-234 (AMMS) javax.microedition.amms.control.imageeffect.ImageTransformControl: the
 * members the parts call.
 */
package javax.microedition.amms.control.imageeffect;

import javax.microedition.media.Control;

public interface ImageTransformControl extends Control {

	void setEnabled(boolean enable);

	int getSourceWidth();

	int getSourceHeight();

	void setSourceRect(int x, int y, int width, int height);

	void setTargetSize(int width, int height, int rotation);
}
