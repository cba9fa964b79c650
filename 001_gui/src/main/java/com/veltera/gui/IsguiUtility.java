package com.veltera.gui;

import com.veltera.rts.BMPImage;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.RGBImageFilter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Utility class to help with various things
 * 
 */
public class IsguiUtility implements ImageObserver {

	/* Image Types */
	public static final int IMG_TYPE_UNKNOWN = 0;
	public static final int IMG_TYPE_BMP = 1;
	public static final int IMG_TYPE_JAVA = 2;

	/* Scale Type */
	public static final int S_FIT_FULL = 0; // FULL RESIZE
	public static final int S_FIT_ASPECT = 1; // keep aspect ratio
	public static final int S_FIT_WIDTH = 2;
	public static final int S_FIT_HEIGHT = 3;
	public static final int S_NO_FIT = 4;

	/* aligns */
	public static final int A_LEFT_BOTTOM = 1;
	public static final int A_CENTER_BOTTOM = 2;
	public static final int A_RIGHT_BOTTOM = 3;
	public static final int A_LEFT = 4;
	public static final int A_CENTER = 5;
	public static final int A_RIGHT = 6;
	public static final int A_LEFT_TOP = 7;
	public static final int A_CENTER_TOP = 8;
	public static final int A_RIGHT_TOP = 9;

	/* To loading methods */
	private transient boolean fullLoad;
	private transient boolean wrongFormat;

	private static final ImageLoader externalLoader;
	static {
		// The external loader is looked up by reflection and any failure, including a missing
		// class, leaves it null so the Image4J fallback is skipped.
		ImageLoader il;
		try {
			il = (ImageLoader)Class.forName("com.veltera.misc.image.Image4JLoader").newInstance();
		} catch (Throwable t) {
			il = null;
		}
		externalLoader = il;
	}

	/**
	 * Create an image object from a byte array
	 * 
	 * @param imgStream
	 *            byte array containing image data
	 * @param type
	 *            is an array with a set of int (in pos 0) (externally provided):
	 *            <ul>
	 *            <li>IMG_TYPE_UNKNOWN: type is not known
	 *            <li>IMG_TYPE_BMP: BMP image
	 *            <li>IMG_TYPE_JAVA: tEXTERNAL JAVA image
	 *            </ul>
	 * @param wait
	 *            if true the method return only when the picture is fully loaded
	 * @return the uncompressed image
	 */
	public static Image createImage(byte[] imgStream, int[] type, boolean wait) {
		return createImage(imgStream, type, wait, true);
	}

	/**
	 * Create an image object from a byte array
	 * 
	 * @param imgStream
	 *            byte array containing image data
	 * @param type
	 *            is an array with a set of int (in pos 0) (externally provided):
	 *            <ul>
	 *            <li>IMG_TYPE_UNKNOWN: type is not known
	 *            <li>IMG_TYPE_BMP: BMP image
	 *            <li>IMG_TYPE_JAVA: tEXTERNAL JAVA image
	 *            </ul>
	 * @param wait
	 *            if true the method return only when the picture is fully loaded
	 * @param lightGrayIsTransparent
	 *            if true colors LIGHTGRAY and COLOR_LIGHTGRAY are treated as
	 *            transparent for BMP files.
	 * @return the uncompressed image
	 */
	public static Image createImage(byte[] imgStream, int[] type, boolean wait, boolean lightGrayIsTransparent) {
		return createImage(imgStream, type, wait, lightGrayIsTransparent, 1);
	}

	/**
	 * Create an image object from a byte array
	 * 
	 * @param imgStream
	 *            byte array containing image data
	 * @param type
	 *            is an array with a set of int (in pos 0) (externally provided):
	 *            <ul>
	 *            <li>IMG_TYPE_UNKNOWN: type is not known
	 *            <li>IMG_TYPE_BMP: BMP image
	 *            <li>IMG_TYPE_JAVA: tEXTERNAL JAVA image
	 *            </ul>
	 * @param wait
	 *            if true the method return only when the picture is fully loaded
	 * @param lightGrayIsTransparent
	 *            if true colors LIGHTGRAY and COLOR_LIGHTGRAY are treated as
	 *            transparent for BMP files.
	 * @param loadMethod
	 *            if 2, the internal BMPDecoder is also tried when the image cannot be prepared
	 * @return the uncompressed image
	 */
	public static Image createImage(byte[] imgStream, int[] type, boolean wait, boolean lightGrayIsTransparent, int loadMethod) {
		Image Return = null;
		Toolkit tk = Toolkit.getDefaultToolkit();
		if (imgStream != null) {
			ByteArrayInputStream bais = null;
			// type is both input and output: when it is unknown, the type found is written back
			// into type[0] so later calls can skip the BMP attempt.
			switch (type[0]) {
			case IsguiUtility.IMG_TYPE_UNKNOWN:
				bais = new ByteArrayInputStream(imgStream);
				Return = BMPImage.createImage(bais, lightGrayIsTransparent);
				if (Return == null) {
					type[0] = IsguiUtility.IMG_TYPE_JAVA;
					Return = tk.createImage(imgStream);
				} else {
					type[0] = IsguiUtility.IMG_TYPE_BMP;
				}
				break;
			case IsguiUtility.IMG_TYPE_BMP:
				bais = new ByteArrayInputStream(imgStream);
				Return = BMPImage.createImage(bais, lightGrayIsTransparent);
				break;
			case IsguiUtility.IMG_TYPE_JAVA:
				Return = tk.createImage(imgStream);
				break;
			}
			// Fallback decoders run only when wait is true; without wait the first image created
			// is returned even if it later fails to load.
			if (Return != null && wait) {
				boolean error = IsguiUtility.prepareImage(Return);
				if (error) {
					// The image could not be prepared: try to re-load it
					// with another method.

					// Try with the internal BMPDecoder
					if (loadMethod == 2) {
						// bais is still null when the type was IMG_TYPE_JAVA, because no stream
						// was made for that path.
						if (bais == null) {
							bais = new ByteArrayInputStream(imgStream);
						} else {
							// reset() returns to position 0, since nothing marks the stream, so
							// every fallback decoder reads from the first byte.
							bais.reset();
						}
						try {
							Return = BMPDecoder.readImage(bais);
						} catch (IOException ee) {
							Return = null;
						}
						if (Return != null) {
							error = IsguiUtility.prepareImage(Return);
						}
					}
					// Now try to load the image with Image4J
					if (error && externalLoader != null) {
						if (bais == null) {
							bais = new ByteArrayInputStream(imgStream);
						} else {
							bais.reset();
						}
						try {
							Return = externalLoader.loadImage(bais);
						} catch (Exception e) {
							Return = null;
						}
						if (Return == null) {
							// An icon list is tried only after loadImage failed, starting again
							// from the beginning of the data.
							bais.reset();
							List<BufferedImage> icons;
							try {
								icons = externalLoader.loadIcons(bais);
							} catch (Exception ee) {
								icons = null;
							}
							if (icons != null && !icons.isEmpty()) {
								Return = icons.get(0);
							}
						}
						if (Return != null) {
							error = IsguiUtility.prepareImage(Return);
						}
					}
				}
				// Any failure left after all fallbacks gives null, so callers never get an image
				// that failed to load.
				if (error) {
					Return = null;
				}
			}
		}
		return Return;
	}

	/**
	 * Crea un immagine grande quanto la finestra partendo da una immagine (sorgente) con
	 * diversi "frames"
	 * 
	 */
	public static Image getImage(int viewWidth, int viewHeight, Image src, int strip) {
		Image Return;
		if (src != null) {
			int srcWidth = src.getWidth(null);
			int srcHeight = src.getHeight(null);
			// A view size of zero, a negative one or one larger than the source means the whole
			// source dimension.
			if (viewWidth <= 0 || viewWidth > srcWidth) {
				viewWidth = srcWidth;
			}
			if (viewHeight <= 0 || viewHeight > srcHeight) {
				viewHeight = srcHeight;
			}
			// When the view covers the whole source, the source itself is returned with no crop or
			// load wait.
			if (viewWidth == srcWidth && viewHeight == srcHeight) {
				Return = src;
			} else {
				// Strips are numbered from 1 and laid side by side: strip 3 of 40 pixels wide
				// starts at x = 80; a start past the source width gives null.
				int startoffs = (strip - 1) * viewWidth;
				if (startoffs >= srcWidth) {
					return null;
				}

				Toolkit tk = Toolkit.getDefaultToolkit();
				CropImageFilter filter = new CropImageFilter(startoffs, 0, viewWidth, viewHeight);
				Return = tk.createImage(new FilteredImageSource(src.getSource(), filter));
				if (Return != null) {
					boolean error = IsguiUtility.prepareImage(Return);
					if (error) {
						Return = null;
					}

				}
			}
		} else {
			Return = null;
		}
		return Return;
	}

	/**
	 * Makes the corresponding <code>colorRgb</code> as transparent color in the innput image
	 * 
	 * @param im
	 *            source image
	 * @param colorRgb
	 *            color to be made transparent
	 * @return the converted image
	 */
	public static Image makeColorTransparent(Image im, final int colorRgb) {
		ImageFilter filter = new RGBImageFilter() {
			// 0x1000000 is outside the 24-bit color range and means "use the color of the top-left
			// pixel"; that only works if pixel (0,0) is filtered first.
			final boolean colorAt00 = colorRgb == 0x1000000; // == 16777216
			// the color we are looking for... Alpha bits are set to opaque
			public int markerRGB = colorRgb | 0xFF000000;

			public final int filterRGB(int x, int y, int rgb) {
				if (x == 0 && y == 0 && colorAt00) {
					markerRGB = rgb;
				}

				// Alpha is ignored in the comparison by forcing both sides opaque; a match keeps
				// the RGB and clears only the alpha.
				if ((rgb | 0xFF000000) == markerRGB) {
					// Mark the alpha bits as zero - transparent
					return 0x00FFFFFF & rgb;
				} else {
					// nothing to do
					return rgb;
				}
			}
		};

		ImageProducer ip = new FilteredImageSource(im.getSource(), filter);
		return Toolkit.getDefaultToolkit().createImage(ip);
	}

	/**
	 * Loads the image into the memory .
	 * 
	 * @param img
	 *            image to load
	 * @return <b>true</b> if an error occured and image was not loaded
	 */
	public static boolean prepareImage(Image img) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		// A new observer per call keeps fullLoad and wrongFormat separate for each image being
		// prepared.
		IsguiUtility observer = new IsguiUtility();
		synchronized (observer) {
			// prepareImage returns true at once if the image is already loaded; otherwise the
			// thread waits until imageUpdate reports a final state.
			while (!tk.prepareImage(img, -1, -1, observer) && !observer.fullLoad) {
				try {
					observer.wait();
				} catch (InterruptedException ee) {
					// The interrupt flag is restored and the loop continues, so an interrupt does
					// not end the wait early.
					Thread.currentThread().interrupt();
				}
			}
		}
		return observer.wrongFormat;
	}

	/**
	 * Rotate an image dinamically
	 * 
	 * @param img
	 *            image to be rotated
	 * @param theta
	 *            angle in radians
	 * @return the rotated image
	 */
	public static BufferedImage rotate(Image img, double theta) {
		int iw = img.getWidth(null);
		int ih = img.getHeight(null);

		AffineTransform at = new AffineTransform();
		at.rotate(theta);

		Point2D.Float pnt = new Point2D.Float(0, 0);
		at.transform(pnt, pnt);
		float minx = pnt.x;
		float miny = pnt.y;
		float maxx = pnt.x;
		float maxy = pnt.y;

		pnt.setLocation(iw, 0);
		at.transform(pnt, pnt);
		if (pnt.x < minx) {
			minx = pnt.x;
		}
		if (pnt.y < miny) {
			miny = pnt.y;
		}
		if (pnt.x > maxx) {
			maxx = pnt.x;
		}
		if (pnt.y > maxy) {
			maxy = pnt.y;
		}

		pnt.setLocation(0, ih);
		at.transform(pnt, pnt);
		if (pnt.x < minx) {
			minx = pnt.x;
		}
		if (pnt.y < miny) {
			miny = pnt.y;
		}
		if (pnt.x > maxx) {
			maxx = pnt.x;
		}
		if (pnt.y > maxy) {
			maxy = pnt.y;
		}

		pnt.setLocation(iw, ih);
		at.transform(pnt, pnt);
		if (pnt.x < minx) {
			minx = pnt.x;
		}
		if (pnt.y < miny) {
			miny = pnt.y;
		}
		if (pnt.x > maxx) {
			maxx = pnt.x;
		}
		if (pnt.y > maxy) {
			maxy = pnt.y;
		}

		// The +1 keeps the rotated box from losing a pixel to truncation; for example a 90 degree
		// turn of 100x50 gives about 51x101.
		iw = (int) (maxx - minx + 1);
		ih = (int) (maxy - miny + 1);

		BufferedImage Return = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = Return.createGraphics();
		// Translating by the negative minimum moves the rotated corners into positive space so
		// none are clipped.
		g2d.translate(-minx, -miny);
		g2d.rotate(theta);
		g2d.drawImage(img, 0, 0, null);
		g2d.dispose();

		return Return;
	}

	/**
	 * Scale an image to fit in a specific <em>width</em> and <em>height</em>
	 * 
	 * @see #S_FIT_FULL #S_FIT_ASPECT #S_FIT_WIDTH #S_FIT_HEIGHT
	 * @see #A_LEFT_BOTTOM #A_CENTER_BOTTOM #A_RIGHT_BOTTOM #A_LEFT #A_CENTER #A_RIGHT
	 *      #A_LEFT_TOP #A_CENTER_TOP #A_RIGHT_TOP
	 * 
	 * @param img
	 *            image to be scaled
	 * @param w
	 *            final image width
	 * @param h
	 *            final image height
	 * @param scaleType
	 *            <ul>
	 *            <li><code>S_FIT_FULL</code> The image will take the specified width and height
	 *            (default behavior)
	 *            <li><code>S_FIT_ASPECT</code> The image will be resize to fit both the width and
	 *            heigh, maintaining the same aspect (the final size of the image may be smaller
	 *            along one dimension to maintain the aspect)
	 *            <li><code>S_FIT_WIDTH</code> The image will be resize to fit the widgth,
	 *            maintaining the same aspect (the final size of the image may be smaller along
	 *            height to maintain the aspect)
	 *            <li><code>S_FIT_HEIGHT</code> The image will be resize to fit the height,
	 *            maintaining the same aspect (the final size of the image may be smaller along
	 *            width to maintain the aspect)
	 *            <li><code>S_NO_FIT</code> Do not ridimension the image
	 *            </ul>
	 * 
	 * @param align
	 *            position of the image on the final buffer
	 * @return the scaled image
	 */
	public static BufferedImage scale(Image img, double w, double h, int scaleType, int align) {
		return scale(img, w, h, scaleType, align, false);
	}

	/**
	 * Scale an image to fit in a specific <em>width</em> and <em>height</em>
	 * 
	 * @see #S_FIT_FULL #S_FIT_ASPECT #S_FIT_WIDTH #S_FIT_HEIGHT
	 * @see #A_LEFT_BOTTOM #A_CENTER_BOTTOM #A_RIGHT_BOTTOM #A_LEFT #A_CENTER #A_RIGHT
	 *      #A_LEFT_TOP #A_CENTER_TOP #A_RIGHT_TOP
	 * 
	 * @param img
	 *            image to be scaled
	 * @param targetWidth
	 *            final image width
	 * @param targetHeight
	 *            final image height
	 * @param scaleType
	 *            <ul>
	 *            <li><code>S_FIT_FULL</code> The image will take the specified width and height
	 *            (default behavior)
	 *            <li><code>S_FIT_ASPECT</code> The image will be resize to fit both the width and
	 *            heigh, maintaining the same aspect (the final size of the image may be smaller
	 *            along one dimension to maintain the aspect)
	 *            <li><code>S_FIT_WIDTH</code> The image will be resize to fit the widgth,
	 *            maintaining the same aspect (the final size of the image may be smaller along
	 *            height to maintain the aspect)
	 *            <li><code>S_FIT_HEIGHT</code> The image will be resize to fit the height,
	 *            maintaining the same aspect (the final size of the image may be smaller along
	 *            width to maintain the aspect)
	 *            <li><code>S_NO_FIT</code> Do not ridimension the image
	 *            </ul>
	 * 
	 * @param align
	 *            position of the image on the final buffer
	 * @param higherQuality
	 *            if <em>true</em> the image is resized in multiple steps each step
	 *            scaling of 1/2
	 * @return the scaled image
	 */
	public static BufferedImage scale(Image img, double targetWidth, double targetHeight, int scaleType, int align, boolean higherQuality) {
		if (higherQuality) {
			final double RATIO = 0.5;
			double w = img.getWidth(null);
			double h = img.getHeight(null);
			Image ret = img;
			do {
				// Each step halves a dimension but never goes below its target; a dimension
				// already at or below target jumps straight to it. Example: 800 to 150 gives 400,
				// 200, 150.
				if (w > targetWidth) {
					w *= RATIO;
					if (w < targetWidth) {
						w = targetWidth;
					}
				} else {
					w = targetWidth;
				}
				if (h > targetHeight) {
					h *= RATIO;
					if (h < targetHeight) {
						h = targetHeight;
					}
				} else {
					h = targetHeight;
				}
				ret = IsguiUtility.scaleImpl(ret, w, h, scaleType, align);
			} while (w != targetWidth || h != targetHeight);

			// The cast is safe because the loop always runs at least once and scaleImpl returns a
			// BufferedImage.
			return (BufferedImage) ret;
		}
		return scaleImpl(img, targetWidth, targetHeight, scaleType, align);
	}

	private static BufferedImage scaleImpl(Image img, double w, double h, int scaleType, int align) {
		// get image size
		double iw = img.getWidth(null);
		double ih = img.getHeight(null);

		double sx = 1;
		double sy = 1;

		// scale type
		switch (scaleType) {
		case IsguiUtility.S_FIT_FULL:
		default:
			// normal scale
			sx = w / iw;
			sy = h / ih;
			break;

		case IsguiUtility.S_FIT_ASPECT:
			// keep aspect ratio
			sx = w / iw;
			sy = h / ih;
			if (sx < sy) {
				sy = sx;
			} else {
				sx = sy;
			}
			break;

		case IsguiUtility.S_FIT_WIDTH:
			// resize on width
			sy = sx = w / iw;
			break;

		case IsguiUtility.S_FIT_HEIGHT:
			// resize on height
			sy = sx = h / ih;
			break;

		case IsguiUtility.S_NO_FIT:
			// do not fit
			break;
		}

		int newWidth;
		// Example: S_FIT_ASPECT with a 200x100 image into 100x100 gives sx = sy = 0.5, so a 100x50
		// image then placed in the 100x100 frame by align.
		if (sx != 1) {
			newWidth = (int) (sx * iw);
		} else {
			newWidth = (int) iw;
		}

		int newHeight;
		if (sy != 1) {
			newHeight = (int) (sy * ih);
		} else {
			newHeight = (int) ih;
		}

		// Very small scales could truncate to 0, which BufferedImage does not allow, so each side
		// is at least 1 pixel.
		if (newWidth < 1) {
			newWidth = 1;
		}
		if (newHeight < 1) {
			newHeight = 1;
		}

		// create scaled image
		BufferedImage newImg = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = newImg.createGraphics();

		if (sx != 1 || sy != 1) {
			g2d.scale(sx, sy);
		}

		// do scale
		Map<RenderingHints.Key, Object> rh = new HashMap<RenderingHints.Key, Object>();
		rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setRenderingHints(rh);
		g2d.drawImage(img, 0, 0, null);
		g2d.dispose();

		// align image

		// get new image size
		iw = newImg.getWidth(null);
		ih = newImg.getHeight(null);

		// align
		int x;
		int y;

		switch (align) {
		case IsguiUtility.A_LEFT_BOTTOM:
			x = 0;
			// Offsets can be negative when the scaled image is larger than the frame (for example
			// S_NO_FIT), which crops it.
			y = (int) (h - ih);
			break;
		case IsguiUtility.A_CENTER_BOTTOM:
			x = (int) (w - iw) / 2;
			y = (int) (h - ih);
			break;
		case IsguiUtility.A_RIGHT_BOTTOM:
			x = (int) (w - iw);
			y = (int) (h - ih);
			break;
		case IsguiUtility.A_LEFT:
			x = 0;
			y = (int) (h - ih) / 2;
			break;
		case IsguiUtility.A_CENTER:
			x = (int) (w - iw) / 2;
			y = (int) (h - ih) / 2;
			break;
		case IsguiUtility.A_RIGHT:
			x = (int) (w - iw);
			y = (int) (h - ih) / 2;
			break;
		case IsguiUtility.A_LEFT_TOP:
			x = 0;
			y = 0;
			break;
		case IsguiUtility.A_CENTER_TOP:
			x = (int) (w - iw) / 2;
			y = 0;
			break;
		case IsguiUtility.A_RIGHT_TOP:
			x = (int) (w - iw);
			y = 0;
			break;

		default:
			// put image left - top
			x = 0;
			y = 0;
		}

		// create final image
		BufferedImage Return = new BufferedImage((int) w, (int) h, BufferedImage.TYPE_INT_ARGB);

		g2d = Return.createGraphics();
		g2d.drawImage(newImg, x, y, null);
		g2d.dispose();

		// return
		return Return;
	}

	/**
	 * Se l' immagine e' piu' piccola del controllo, posizione rispetto all'allineamento
	 * rispetto al controllo
	 */
	public static BufferedImage align(Image img, double width, double height, int align) {
		// get image size
		double iw = img.getWidth(null);
		double ih = img.getHeight(null);

		// align
		int x, y;

		switch (align) {
		case IsguiUtility.A_LEFT_BOTTOM:
			x = 0;
			y = (int) (height - ih);
			break;
		case IsguiUtility.A_CENTER_BOTTOM:
			x = (int) (width - iw) / 2;
			y = (int) (height - ih);
			break;
		case IsguiUtility.A_RIGHT_BOTTOM:
			x = (int) (width - iw);
			y = (int) (height - ih);
			break;
		case IsguiUtility.A_LEFT:
			x = 0;
			y = (int) (height - ih) / 2;
			break;
		case IsguiUtility.A_CENTER:
			x = (int) (width - iw) / 2;
			y = (int) (height - ih) / 2;
			break;
		case IsguiUtility.A_RIGHT:
			x = (int) (width - iw);
			y = (int) (height - ih) / 2;
			break;
		case IsguiUtility.A_LEFT_TOP:
			x = 0;
			y = 0;
			break;
		case IsguiUtility.A_CENTER_TOP:
			x = (int) (width - iw) / 2;
			y = 0;
			break;
		case IsguiUtility.A_RIGHT_TOP:
			x = (int) (width - iw);
			y = 0;
			break;

		default:
			// put image left - top
			x = 0;
			y = 0;
		}

		// create final image
		BufferedImage bimg = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);

		Graphics g2d = bimg.createGraphics();
		g2d.drawImage(img, x, y, null);
		g2d.dispose();

		return bimg;
	}

	public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {

		// Only completion, frame, error and abort flags end loading; partial progress updates
		// return true to keep receiving updates.
		int rc = infoflags & (FRAMEBITS | ALLBITS | ERROR | ABORT);
		// returning false stops further updates for this image
		if (rc != 0) {
			// anything other than a complete image or frame is an error
			if (rc != ALLBITS && rc != FRAMEBITS) {
				wrongFormat = true;
			}
			synchronized (this) {
				// The flag is set and waiters notified inside the same lock the waiting loop
				// holds, so the update cannot be missed between the check and wait().
				fullLoad = true;
				notifyAll();
			}
		}
		return rc == 0;

	}

	/**
	 * Creates mask for a formatted field based on a java date pattern.
	 * 
	 * @param datePattern
	 *            the java date mask format
	 * @param maskChar
	 *            the character to use for the numeric parts of the mask
	 * @param maskLiterals
	 *            if set to <b>true</b> the character literals are masked out with " '"
	 * @return the mask to be used
	 */
	public static String createMaskFromDatePattern(String datePattern, char maskChar, boolean maskLiterals) {
		String symbols = "GyMdkHmsSEDFwWahKzZ"; //$NON-NLS-1$
		StringBuffer mask = new StringBuffer();
		for (int i = 0; i < datePattern.length(); i++) {
			char ch = datePattern.charAt(i);
			boolean symbolFound = false;
			// Every letter that SimpleDateFormat treats as a pattern field becomes one maskChar;
			// any other character is kept as a literal.
			for (int n = 0; n < symbols.length(); n++) {
				if (symbols.charAt(n) == ch) {
					mask.append(maskChar);
					symbolFound = true;
					break;
				}
			}
			if (!symbolFound) {
				if (maskLiterals) {
					mask.append('\'');
				}
				mask.append(ch);
			}
		}
		return mask.toString();
	}

	/**
	 * Gets the default SHORT date format pattern.
	 * 
	 * @return the default SHORT date format pattern
	 */
	public static String getDefaultShortDateFormat() {
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		if (df instanceof SimpleDateFormat) {
			return ((SimpleDateFormat) df).toPattern();
		}
		return "dd/MM/yyyy"; //$NON-NLS-1$
	}

	/**
	 * Gets the default FULL date format pattern.
	 * 
	 * @return the default FULL date format pattern
	 */
	public static String getDefaultLongDateFormat() {
		DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
		if (df instanceof SimpleDateFormat) {
			return ((SimpleDateFormat) df).toPattern();
		}
		return "EEEE dd MMMM yyyy"; //$NON-NLS-1$
	}

	/**
	 * Gets the default SHORT date format pattern using 4 digits years.
	 * 
	 * @return the default SHORT date format pattern using 4 digits years
	 */
	public static String getDefaultCenturyDateFormat() {
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		if (df instanceof SimpleDateFormat) {
			String ptn = ((SimpleDateFormat) df).toPattern();
			// Word boundaries make only a lone "yy" or "y" become "yyyy", leaving an existing
			// "yyyy" unchanged.
			return ptn.replaceAll("\\byy\\b", "yyyy").replaceAll("\\by\\b", "yyyy"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return "dd/MM/yyyy"; //$NON-NLS-1$
	}

	/**
	 * Gets the default time format pattern.
	 * 
	 * @return the default time format pattern
	 */
	public static String getDefaultTimeDateFormat() {
		DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
		if (df instanceof SimpleDateFormat) {
			return ((SimpleDateFormat) df).toPattern();
		}
		return "HH:mm:ss"; //$NON-NLS-1$
	}

	private static final int defaultFontSize = 12;

	/**
	 * Parse a font string, defined in the form <code>("fontName-fontStyle-fontSize")</code>, and
	 * returns an array containing font values.
	 * 
	 * @param str
	 *            font string
	 * 
	 * @return array containing <em>fontName</em>, <em>fontStyle</em>, <em>fontSize</em> respectively
	 *         at position 0,1,2
	 */
	public static Object[] parseFontString(String str) {
		String fontName = str;
		/* default values */
		int fontStyle = Font.PLAIN;
		float fontSize = defaultFontSize;

		int i = str.indexOf('-');

		if (i >= 0) {
			fontName = str.substring(0, i);
			// i is always less than the length here, so the rest after the dash is always parsed,
			// even if it is empty.
			if (i < str.length()) {
				str = str.substring(i + 1);
				str = str.toLowerCase();
				// "bolditalic" must be tested before "bold", which is also a prefix of it.
				if (str.startsWith("bolditalic")) { //$NON-NLS-1$
					fontStyle = Font.BOLD | Font.ITALIC;
					// The 11 skips "bolditalic" plus one separator; a string of exactly that
					// length leaves only the style text, which fails to parse and keeps the
					// default size.
					if (str.length() > 11) {
						str = str.substring(11);
					}
				} else if (str.startsWith("bold")) { //$NON-NLS-1$
					fontStyle = Font.BOLD;
					if (str.length() > 5) {
						str = str.substring(5);
					}
				} else if (str.startsWith("italic")) { //$NON-NLS-1$
					fontStyle = Font.ITALIC;
					if (str.length() > 7) {
						str = str.substring(7);
					}
				}
				if (str.length() > 0) {
					try {
						// A size that does not parse keeps the default, and a zero size also falls
						// back to 12.
						fontSize = Float.valueOf(str).floatValue();
					} catch (NumberFormatException ex) {
					}
				}
				if (fontSize == 0) {
					fontSize = defaultFontSize;
				}
			}
		}
		// The style is boxed as Integer and the size as Float in the returned array.
		return new Object[] { fontName, fontStyle, fontSize };
	}

	public static KeyListener keyPressedAdapter(Consumer<KeyEvent> action) {
		return new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				action.accept(e);
			}
		};
	}

	public static MouseListener mouseClickedAdapter(Consumer<MouseEvent> action) {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				action.accept(e);
			}
		};
	}

	public static MouseListener mousePressedAdapter(Consumer<MouseEvent> action) {
		return new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				action.accept(e);
			}
		};
	}

	public static MouseListener mouseAdapter(Consumer<MouseEvent> pressed, Consumer<MouseEvent> released, Consumer<MouseEvent> clicked) {
		// Enter and exit events are ignored in this form.
		return mouseAdapter(null, null, pressed, released, clicked);
	}

	public static MouseListener mouseAdapter(Consumer<MouseEvent> entered, Consumer<MouseEvent> exited, Consumer<MouseEvent> pressed,
			Consumer<MouseEvent> released, Consumer<MouseEvent> clicked) {
		return new MouseListener() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (pressed != null) {
					pressed.accept(e);
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (clicked != null) {
					clicked.accept(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (released != null) {
					released.accept(e);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				if (entered != null) {
					entered.accept(e);
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (exited != null) {
					exited.accept(e);
				}
			}
		};
	}

	public static ComponentListener componentResizedAdapter(Consumer<ComponentEvent> action) {
		return new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				action.accept(e);
			}
		};
	}

	public static ComponentListener componentMovedAdapter(Consumer<ComponentEvent> action) {
		return new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				action.accept(e);
			}
		};
	}

	public static WindowListener windowClosedAdapter(Consumer<WindowEvent> action) {
		return new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				action.accept(e);
			}
		};
	}

	public static WindowListener windowClosingAdapter(Consumer<WindowEvent> action) {
		return new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				action.accept(e);
			}
		};
	}

	public static FocusListener focusGainedAdapter(Consumer<FocusEvent> action) {
		return new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				action.accept(e);
			}
		};
	}

	public static FocusListener focusLostAdapter(Consumer<FocusEvent> action) {
		return new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				action.accept(e);
			}
		};
	}

	public static FocusListener focusAdapter(Consumer<FocusEvent> gained, Consumer<FocusEvent> lost) {
		return new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				if (lost != null) {
					lost.accept(e);
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				if (gained != null) {
					gained.accept(e);
				}
			}
		};
	}

	public static BufferedImage takeScreenshot(final JComponent component) {
		return takeScreenshot(component, false);
	}

	public static BufferedImage takeScreenshot(final JComponent component, boolean transparent) {
		JFrame f = new JFrame();
		f.setLayout(null);
		f.enableInputMethods(false);
		// The component's opacity is switched only for the capture and restored afterwards.
		boolean opaqueValue = component.isOpaque();
		component.setOpaque(!transparent);
		Canvas comp = new Canvas() {
			@Override
			public void paint(Graphics g) {
				component.paint(g);
			}
		};
		// The component is painted through a Canvas of the same size in a hidden frame so the
		// capture gets a real size without showing anything.
		comp.setSize(component.getSize());
		f.getContentPane().add(comp);
		f.pack();
		BufferedImage image = new BufferedImage(comp.getWidth(), comp.getHeight(), transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setClip(comp.getBounds());
		comp.paint(g2d);
		g2d.dispose();
		component.setOpaque(opaqueValue);
		f.dispose();
		return image;
	}

	private static class BMPDecoder {

		private InputStream is;
		private int curPos;

		private int bitmapOffset, width, height, bitsPerPixel, compression, actualSizeOfBitmap, scanLineSize, actualColorsUsed;
		private byte r[], g[], b[];
		private int noOfEntries;

		private byte[] byteData;
		private int[] intData;

		private boolean topDown;

		private int readInt() throws IOException {

			int b1 = is.read();
			int b2 = is.read();
			int b3 = is.read();
			int b4 = is.read();
			curPos += 4;
			// Bytes are little-endian; if the stream ends, read() returns -1 and the result is
			// garbage rather than an exception, so later length checks must catch truncation.
			return (b4 << 24) + (b3 << 16) + (b2 << 8) + (b1 << 0);
		}

		private short readShort() throws IOException {

			int b1 = is.read();
			int b2 = is.read();
			curPos += 2;
			return (short) ((b2 << 8) + b1);
		}

		private void getFileHeader() throws IOException {

			// 0x4d42 is "BM" read as a little-endian short.
			short fileType = readShort();
			if (fileType != 0x4d42) {
				throw new IOException("Not a BMP file");
			}
			readInt();
			readShort();
			readShort();
			bitmapOffset = readInt();
		}

		private void getBitmapHeader() throws IOException {

			int headerSize = readInt();
			width = readInt();
			height = readInt();
			readShort();
			bitsPerPixel = readShort();
			compression = readInt();
			readInt();
			readInt();
			readInt();
			int colorsUsed = readInt();
			readInt();
			// A header larger than the basic 40 bytes holds more fields before the palette
			if (headerSize > 40) {
				is.skip(headerSize - 40);
				curPos += headerSize - 40;
			}
			// A 24-bit image is read without a palette, so any color count in the header is
			// ignored.
			if (bitsPerPixel == 24)
				colorsUsed = 0;

			// A negative height marks the rows as stored top to bottom; the pixel reader then
			// fills rows from the top down.
			topDown = height < 0;
			if (topDown) {
				height = -height;
			}

			if (width <= 0 || height <= 0) {
				throw new IOException("Invalid image size: " + width + "x" + height);
			}
			switch (bitsPerPixel) {
			case 1:
			case 4:
			case 8:
			case 24:
			case 32:
				break;
			default:
				throw new IOException("Unsupported bits-per-pixel value: " + bitsPerPixel);
			}
			if (colorsUsed < 0) {
				throw new IOException("Invalid number of colors: " + colorsUsed);
			}

			// Get scanline size in bytes. Note that the bitmap width is
			// in pixels, but the scan line size is in bytes, so adjust.
			// Note that lines are DWORD-aligned. If they are not,
			// they are padded with zeroes. Thus, 1-bit bitmaps with a
			// width of 1 through 31 take up 4 bytes (1 DWORD).
			long lineSize = ((((long) width * bitsPerPixel) + 31) / 32) * 4;
			long bitmapSize = lineSize * height;
			// Both the raw buffer (line size times height) and the width times height pixel arrays
			// must fit in an int index, so either product above Integer.MAX_VALUE is rejected
			// before any allocation.
			if (bitmapSize > Integer.MAX_VALUE || (long) width * height > Integer.MAX_VALUE) {
				throw new IOException("Image too large: " + width + "x" + height);
			}
			scanLineSize = (int) lineSize;
			actualSizeOfBitmap = (int) bitmapSize;

			if (colorsUsed != 0) {
				actualColorsUsed = colorsUsed;
			} else {
				// a value of 0 in colorsUsed means the maximum
				if (bitsPerPixel < 16) {
					// Example: 4 bpp with a color count of 0 gives 1 << 4 = 16 palette entries.
					actualColorsUsed = 1 << bitsPerPixel;
				} else {
					actualColorsUsed = 0; // no palette
				}
			}
		}

		private void getPalette() throws IOException {
			noOfEntries = actualColorsUsed;
			if (noOfEntries > 0) {
				// Each palette entry is four bytes (blue, green, red, reserved), so fewer bytes
				// available than entries times four means a truncated palette; the long product
				// keeps a huge count from overflowing.
				if ((long) noOfEntries * 4 > is.available()) {
					throw new IOException("Palette ended prematurely");
				}
				r = new byte[noOfEntries];
				g = new byte[noOfEntries];
				b = new byte[noOfEntries];
				for (int i = 0; i < noOfEntries; i++) {
					b[i] = (byte) is.read();
					g[i] = (byte) is.read();
					r[i] = (byte) is.read();
					is.read(); // skip reserved byte
					curPos += 4;
				}
			}
		}

		private void unpack(byte[] rawData, int rawOffset, int bpp, byte[] byteData, int byteOffset, int w) throws IOException {

			int j = byteOffset;
			int k = rawOffset;
			byte mask;
			int pixPerByte;

			switch (bpp) {
			case 1:
				mask = 0x1;
				pixPerByte = 8;
				break;
			case 4:
				mask = 0xf;
				pixPerByte = 2;
				break;
			case 8:
				mask = (byte) 0xff;
				pixPerByte = 1;
				break;
			default:
				throw new IOException("Unsupported bits-per-pixel value: " + bpp);
			}

			int i = 0;
			for (;;) {
				// Pixels are packed from the high bits: for 4 bpp the first pixel is the upper
				// nibble (shift 4) and the second the lower (shift 0); for 8 bpp shift is 0 and
				// mask 0xff keeps the whole byte.
				int shift = (8 - bpp);
				for (int ii = 0; ii < pixPerByte; ii++) {
					byte br = rawData[k];
					br >>= shift;
					byteData[j] = (byte) (br & mask);

					j++;
					i++;
					// Stopping at exactly w pixels leaves the row's padding bits unread, so
					// padding never reaches byteData.
					if (i == w) {
						return;
					}

					shift -= bpp;
				}
				k++;
			}
		}

		/**
		 * Given an array <code>rawData</code> containing 24-bit pixels in uncompressed BMP order
		 * (i.e., blue comes first, then green, then red), count <code>w</code> pixels starting at
		 * byte <code>rawOffset</code>, packing into ARGB order starting at offset
		 * <code>intOffset</code> in <code>intData</code>.
		 * 
		 * @param rawData
		 *            the array containing unpacked bytes
		 * @param rawOffset
		 *            the starting offset of the first byte to be read in the <code>rawData</code>
		 *            array
		 * @param intData
		 *            the destination array
		 * @param intOffset
		 *            the starting position to be set in the destination array
		 * @param w
		 *            The number of pixels to be unpacked
		 */
		private void unpack24(byte[] rawData, int rawOffset, int[] intData, int intOffset, int w) {

			int j = intOffset;
			int k = rawOffset;
			int mask = 0xff;

			for (int i = 0; i < w; i++) {
				int b0 = rawData[k++] & mask;
				int b1 = (rawData[k++] & mask) << 8;
				int b2 = (rawData[k++] & mask) << 16;
				// BMP order is blue, green, red, so blue lands in the low byte and red in bits
				// 16..23, matching ARGB with alpha forced opaque.
				intData[j++] = 0xff000000 | b0 | b1 | b2;
			}
		}

		/**
		 * Given an array <code>rawData</code> containing 32-bit pixels in uncompressed BMP order
		 * (i.e., blue comes first, then green, then red), count <code>w</code> pixels starting at
		 * byte <code>rawOffset</code>, packing into ARGB order starting at offset
		 * <code>intOffset</code> in <code>intData</code>.
		 * 
		 * @param rawData
		 *            the array containing unpacked bytes
		 * @param rawOffset
		 *            the starting offset of the first byte to be read in the <code>rawData</code>
		 *            array
		 * @param intData
		 *            the destination array
		 * @param intOffset
		 *            the starting position to be set in the destination array
		 * @param w
		 *            The number of pixels to be unpacked
		 */
		private void unpack32(byte[] rawData, int rawOffset, int[] intData, int intOffset, int w) {

			int j = intOffset;
			int k = rawOffset;
			int mask = 0xff;

			for (int i = 0; i < w; i++) {
				int b0 = rawData[k++] & mask;
				int b1 = (rawData[k++] & mask) << 8;
				int b2 = (rawData[k++] & mask) << 16;
				// The fourth byte of each pixel is skipped, so the result is always fully opaque.
				k++;
				intData[j++] = 0xff000000 | b0 | b1 | b2;
			}
		}

		private void getPixelData() throws IOException {

			// skip to the start of pixel data
			long skip = bitmapOffset - curPos;
			if (skip > 0) {
				is.skip(skip);
				curPos += skip;
			}
			int len = scanLineSize; // length of each BMP scan line in bytes

			// available() of the in-memory stream used here is the number of bytes left, so this
			// rejects pixel data shorter than the computed bitmap size before the buffer is
			// allocated.
			if (actualSizeOfBitmap > is.available()) {
				throw new IOException("Scan line ended prematurely");
			}

			if (bitsPerPixel > 8) {
				intData = new int[width * height];
			} else {
				byteData = new byte[width * height];
			}

			// The pixel data is stored in rawData and converted
			// to short, int, etc. as required.
			byte rawData[] = new byte[actualSizeOfBitmap];

			int rawOffset = 0;
			// Rows are written bottom-first unless topDown: the first row read lands at the start
			// of the last destination row (the first when topDown), and offset moves up (down)
			// one width per row.
			int offset = topDown ? 0 : (height - 1) * width;
			// Read the actual bytes in stored row order
			for (int i = height - 1; i >= 0; i--) {
				// Get a single scan line of n bytes, where each row is
				// padded to an integral number of 4 bytes.
				int n = is.read(rawData, rawOffset, len);
				// A short read means the stream ran out inside a row; the padding bytes are read
				// too, because len is the padded line size.
				if (n < len) {
					throw new IOException("Scan line ended prematurely after " + n + " bytes");
				}

				if (bitsPerPixel == 24) {
					unpack24(rawData, rawOffset, intData, offset, width);
				} else if (bitsPerPixel == 32) {
					unpack32(rawData, rawOffset, intData, offset, width);
				} else {
					unpack(rawData, rawOffset, bitsPerPixel, byteData, offset, width);
				}
				rawOffset += len;
				offset += topDown ? width : -width; // reverse row order unless top-down
			}
		}

		void read(InputStream is) throws IOException {

			this.is = is;
			getFileHeader();
			getBitmapHeader();
			// Only compression 0 is decoded; any other value is refused before the palette or
			// pixels are read.
			if (compression != 0) {
				throw new IOException("Compression not supported");
			}
			getPalette();
			getPixelData();
		}

		MemoryImageSource makeImageSource() {
			ColorModel cm;
			// 24-bit images always use the default RGB model even if a palette was read; 32-bit
			// images have no palette since actualColorsUsed is 0 for them.
			if ((noOfEntries > 0) && (bitsPerPixel != 24)) {
				cm = new IndexColorModel(bitsPerPixel, noOfEntries, r, g, b);
			} else {
				cm = ColorModel.getRGBdefault();
			}

			MemoryImageSource mis;

			if (bitsPerPixel > 8) {
				mis = new MemoryImageSource(width, height, cm, intData, 0, width);
			} else {
				mis = new MemoryImageSource(width, height, cm, byteData, 0, width);
			}

			return mis;
		}

		/**
		 * <p>
		 * Reads an uncompressed BMP image from a stream and returns an
		 * <code>Image</code> instance.
		 *
		 * @param is the InputStream to read from
		 * @return the image instance
		 * @throws IOException if the data is not a supported BMP image
		 */
		static Image readImage(InputStream is) throws IOException {
			BMPDecoder dec = new BMPDecoder();
			dec.read(is);
			MemoryImageSource src = dec.makeImageSource();
			return Toolkit.getDefaultToolkit().createImage(src);
		}
	}

}
