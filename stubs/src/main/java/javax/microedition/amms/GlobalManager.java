/*
 * Stand-in for JSR-234 (AMMS) javax.microedition.amms.GlobalManager, which no registry serves: it hands
 * out a media processor for still images that really scales and encodes them through the JDK (ImageIO).
 */
package javax.microedition.amms;

import javax.microedition.media.MediaException;

public class GlobalManager {

	public static MediaProcessor createMediaProcessor(String contentType) throws MediaException {
		if (!contentType.startsWith("image/")) {
			throw new MediaException("no processor for " + contentType);
		}
		return new ImageProcessor();
	}
}
