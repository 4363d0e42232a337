/*
 * Part of the JSR-234 (AMMS) stand-in: the image media processor GlobalManager hands out, with its
 * transform and format controls. It decodes the input with ImageIO, cuts the source rectangle, scales it
 * to the target size and encodes it in the format asked (JPEG at the quality asked).
 */
package javax.microedition.amms;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.microedition.amms.control.ImageFormatControl;
import javax.microedition.amms.control.imageeffect.ImageTransformControl;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

class ImageProcessor implements MediaProcessor, ImageTransformControl, ImageFormatControl {

	BufferedImage source;
	OutputStream output;
	int x, y, w, h, targetW, targetH;
	String format = "image/jpeg";
	int quality = 75;

	public void setInput(InputStream input, int length) throws MediaException {
		try {
			source = ImageIO.read(input);
		} catch (Exception e) {
			source = null;
		}
		if (source == null) {
			throw new MediaException("input is not an image");
		}
		w = targetW = source.getWidth();
		h = targetH = source.getHeight();
	}

	public void setOutput(OutputStream output) {
		this.output = output;
	}

	public Control getControl(String type) {
		return type.endsWith("ImageTransformControl") || type.endsWith("ImageFormatControl") ? this : null;
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public void setEnabled(boolean enable) {
	}

	public int getSourceWidth() {
		return source.getWidth();
	}

	public int getSourceHeight() {
		return source.getHeight();
	}

	public void setSourceRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		w = width;
		h = height;
	}

	public void setTargetSize(int width, int height, int rotation) {
		targetW = width;
		targetH = height;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int setParameter(String parameter, int value) {
		if (parameter.equals("quality")) {
			quality = value;
		}
		return value;
	}

	public void complete() throws MediaException {
		BufferedImage out = new BufferedImage(targetW, targetH, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source, 0, 0, targetW, targetH, x, y, x + w, y + h, null);
		g.dispose();
		try {
			ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByMIMEType(format).next();
			ImageWriteParam param = writer.getDefaultWriteParam();
			if (param.canWriteCompressed()) {
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				param.setCompressionQuality(quality / 100f);
			}
			ImageOutputStream ios = ImageIO.createImageOutputStream(output);
			writer.setOutput(ios);
			writer.write(null, new IIOImage(out, null, null), param);
			ios.flush();
			writer.dispose();
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
	}
}
