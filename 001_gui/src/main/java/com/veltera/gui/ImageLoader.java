package com.veltera.gui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.List;

/**
 * External image loader, tried by {@link IsguiUtility#createImage} when the other decoders fail
 */
public interface ImageLoader {

	/**
	 * Reads one image from the stream
	 */
	Image loadImage(InputStream in) throws Exception;

	/**
	 * Reads the list of icons held by the stream (an .ico file)
	 */
	List<BufferedImage> loadIcons(InputStream in) throws Exception;
}
