/*
 * Stand-in for JSR-234 (AMMS) javax.microedition.amms.control.ImageFormatControl: the members the parts call.
 */
package javax.microedition.amms.control;

import javax.microedition.media.Control;

public interface ImageFormatControl extends Control {

	void setFormat(String format);

	int setParameter(String parameter, int value);
}
