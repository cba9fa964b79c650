package com.veltera.misc.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.List;

import com.veltera.gui.ImageLoader;

import net.sf.image4j.codec.bmp.BMPDecoder;
import net.sf.image4j.codec.ico.ICODecoder;

/**
 * {@link ImageLoader} on the image4j library: BMP images and icon (.ico) lists
 */
public class Image4JLoader implements ImageLoader {

	/**
	 * Reads only BMP data; the decoder's BufferedImage serves as the Image.
	 */
	public Image loadImage(InputStream in) throws Exception {
		return BMPDecoder.read(in);
	}

	/**
	 * Returns every image stored in the icon file.
	 */
	public List<BufferedImage> loadIcons(InputStream in) throws Exception {
		return ICODecoder.read(in);
	}
}
