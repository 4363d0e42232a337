/*
 * Stand-in for JSR-135 javax.microedition.media.control.VideoControl, which MicroEmulator does not ship.
 * The video surface is a device: this is only the type, with the members the parts call; the host's
 * players hand out no instance of it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VideoControl extends Control {

	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setDisplayLocation(int x, int y);

	void setDisplaySize(int width, int height) throws javax.microedition.media.MediaException;

	void setVisible(boolean visible);

	int getSourceWidth();

	int getSourceHeight();
}
