/*
 * Stand-in for JSR-234 (AMMS) javax.microedition.amms.MediaProcessor: the members the parts call.
 */
package javax.microedition.amms;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;

public interface MediaProcessor extends Controllable {

	void setInput(InputStream input, int length) throws MediaException;

	void setOutput(OutputStream output);

	void complete() throws MediaException;
}
