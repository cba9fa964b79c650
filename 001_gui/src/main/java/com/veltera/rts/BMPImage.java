package com.veltera.rts;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import com.veltera.gui.IsguiUtility;

/**
 * Creates images from BMP data
 */
public class BMPImage {

	/* light grey, made transparent when asked */
	private static final int LIGHT_GRAY = 0xC0C0C0;

	/**
	 * Create an image from BMP data
	 * 
	 * @param in
	 *            stream holding the image data
	 * @param lightGrayIsTransparent
	 *            if true light grey (192,192,192) is made transparent
	 * @return the image, or <b>null</b> if the data is not a readable BMP
	 */
	public static Image createImage(InputStream in, boolean lightGrayIsTransparent) {
		try {
			// The stream is reset after the signature check, so it needs mark support; a
			// BufferedInputStream supplies it.
			if (!in.markSupported()) {
				in = new BufferedInputStream(in);
			}
			// A limit of 2 covers exactly the two signature bytes read before the reset.
			in.mark(2);
			// "BM" signature
			if (in.read() != 'B' || in.read() != 'M') {
				return null;
			}
			in.reset();
			Image Return = ImageIO.read(in);
			if (Return != null && lightGrayIsTransparent) {
				// Only the RGB part is compared, and only the alpha is cleared; 0xC0C0C0 becomes
				// 0x00C0C0C0.
				Return = IsguiUtility.makeColorTransparent(Return, LIGHT_GRAY);
			}
			return Return;
		} catch (IOException e) {
			return null;
		}
	}
}
