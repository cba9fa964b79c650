package com.veltera.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import net.sf.image4j.codec.ico.ICOEncoder;

class IsguiUtilityTest {

	/**
	 * Opaque ARGB colours. GREY is the light grey that createImage can make transparent.
	 */
	static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREY = 0xFFC0C0C0;

	/**
	 * argb must hold w*h values, row by row; a shorter array makes setRGB throw.
	 */
	static BufferedImage image(int w, int h, int... argb) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, w, h, argb, 0, w);
		return img;
	}

	static byte[] encode(BufferedImage img, String format) throws IOException {
		// The BMP writer has no alpha support. Drawing onto an RGB copy first gives every format a
		// writer.
		BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
		rgb.createGraphics().drawImage(img, 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(rgb, format, out);
		return out.toByteArray();
	}

	/** The pixels of an image, row by row, as ARGB */
	static int[] pixels(Image img) throws InterruptedException {
		// Width and height -1 grab the whole image. forceRGB gives int ARGB pixels in the default
		// model.
		PixelGrabber grabber = new PixelGrabber(img, 0, 0, -1, -1, true);
		grabber.grabPixels();
		return (int[]) grabber.getPixels();
	}

	static List<Integer> list(int[] values) {
		return Arrays.stream(values).boxed().toList();
	}

	/** A 24-bit BMP, 1 pixel wide, stored top row first (negative height) */
	static byte[] topDownBmp(int top, int bottom) {
		// 14-byte file header, 40-byte info header, and 8 bytes of pixels: two rows of 3 bytes,
		// each padded to 4.
		ByteBuffer bb = ByteBuffer.allocate(14 + 40 + 8).order(ByteOrder.LITTLE_ENDIAN);
		// The file size is 62 = 14 + 40 + 8, and the pixel data starts at 54 = 14 + 40.
		bb.put((byte) 'B').put((byte) 'M').putInt(62).putInt(0).putInt(54);
		// Width 1, height -2 (top-down), 1 plane, 24 bits, no compression and 8 bytes of data.
		// Resolutions and palette counts are 0.
		bb.putInt(40).putInt(1).putInt(-2).putShort((short) 1).putShort((short) 24).putInt(0).putInt(8).putInt(0).putInt(0).putInt(0).putInt(0);
		for (int rgb : new int[] { top, bottom }) {
			// Each pixel is stored blue, green, red, plus one pad byte so the row is 4 bytes.
			bb.put((byte) rgb).put((byte) (rgb >> 8)).put((byte) (rgb >> 16)).put((byte) 0);
		}
		return bb.array();
	}

	/** An 8-bit BMP of one pixel, colour 1 of a two-colour palette, with a 108-byte info header */
	static byte[] palettedBmp(int colour0, int colour1) {
		// 14 + 108-byte header + two 4-byte palette entries + one 4-byte row = 134.
		ByteBuffer bb = ByteBuffer.allocate(14 + 108 + 8 + 4).order(ByteOrder.LITTLE_ENDIAN);
		// The pixels start at 130 = 14 + 108 + 8.
		bb.put((byte) 'B').put((byte) 'M').putInt(134).putInt(0).putInt(130);
		// Width 1, height 1, 8 bits and 4 bytes of data. The 2 is the palette count. The other 68
		// header bytes stay zero.
		bb.putInt(108).putInt(1).putInt(1).putShort((short) 1).putShort((short) 8).putInt(0).putInt(4).putInt(0).putInt(0).putInt(2).putInt(0);
		bb.position(14 + 108);
		// A little-endian int writes blue, green, red, reserved. Index 1 picks colour1, and the
		// zeroed buffer pads the row.
		bb.putInt(colour0).putInt(colour1).put((byte) 1);
		return bb.array();
	}

	@Test
	void createImageFindsTheTypeAndFallsBackToTheOtherDecoders() throws Exception {
		// The same array is reused, so it is reset before each detection.
		int[] type = { IsguiUtility.IMG_TYPE_UNKNOWN };
		Image bmp = IsguiUtility.createImage(encode(image(2, 1, GREY, RED), "bmp"), type, true);
		assertEquals(IsguiUtility.IMG_TYPE_BMP, type[0]);
		int[] px = pixels(bmp);
		// px[0] is the grey pixel, turned transparent because the third argument is true.
		assertEquals(0, px[0] >>> 24, "light grey is transparent");
		assertEquals(RED, px[1]);

		type[0] = IsguiUtility.IMG_TYPE_UNKNOWN;
		Image png = IsguiUtility.createImage(encode(image(1, 1, BLUE), "png"), type, true);
		assertEquals(IsguiUtility.IMG_TYPE_JAVA, type[0]);
		assertEquals(BLUE, pixels(png)[0]);

		// the toolkit reads no BMP: the internal BMPDecoder takes over
		Image topDown = IsguiUtility.createImage(topDownBmp(RED, BLUE), new int[] { IsguiUtility.IMG_TYPE_JAVA }, true, false, 2);
		// RED first shows that the negative height was read as top row first.
		assertEquals(List.of(RED, BLUE), list(pixels(topDown)));
		Image paletted = IsguiUtility.createImage(palettedBmp(RED, BLUE), new int[] { IsguiUtility.IMG_TYPE_JAVA }, true, false, 2);
		// BLUE shows that palette index 1 was read from offset 122, past the 108-byte header.
		assertEquals(BLUE, pixels(paletted)[0]);

		ByteArrayOutputStream ico = new ByteArrayOutputStream();
		int[] argb = new int[16 * 16];
		Arrays.fill(argb, RED);
		// A single differing corner pixel makes a flipped or shifted decode fail the comparison.
		argb[0] = BLUE;
		ICOEncoder.write(image(16, 16, argb), ico);
		type[0] = IsguiUtility.IMG_TYPE_UNKNOWN;
		assertEquals(list(argb), list(pixels(IsguiUtility.createImage(ico.toByteArray(), type, true))));

		// Eight bytes that no decoder accepts give null, not an exception.
		assertNull(IsguiUtility.createImage(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, new int[] { IsguiUtility.IMG_TYPE_UNKNOWN }, true, false, 2));
	}

	@Test
	void getImageCropsStripsFromOne() throws InterruptedException {
		BufferedImage src = image(3, 1, RED, GREY, BLUE);
		assertSame(src, IsguiUtility.getImage(0, 5, src, 2), "a view covering the source is the source");
		// The strips are 1x1 in a 3-pixel row: strip 2 is x = 1, strip 3 is x = 2.
		assertEquals(List.of(GREY), list(pixels(IsguiUtility.getImage(1, 1, src, 2))));
		assertEquals(List.of(BLUE), list(pixels(IsguiUtility.getImage(1, 1, src, 3))));
		assertNull(IsguiUtility.getImage(1, 1, src, 4), "past the last strip");
		// A null source gives null instead of throwing.
		assertNull(IsguiUtility.getImage(1, 1, null, 1));
	}

	@Test
	void makeColorTransparentClearsOnlyTheAlphaOfTheColour() throws InterruptedException {
		assertEquals(List.of(0x00C0C0C0, RED, 0x00C0C0C0), list(pixels(IsguiUtility.makeColorTransparent(image(3, 1, GREY, RED, GREY), 0xC0C0C0))));
		// 0x1000000: the colour of pixel (0,0)
		assertEquals(List.of(0x00FF0000, BLUE, 0x00FF0000), list(pixels(IsguiUtility.makeColorTransparent(image(3, 1, RED, BLUE, RED), 0x1000000))));
	}

	@Test
	void rotateTurnsTheImageInsideItsNewBounds() {
		int[] argb = new int[100 * 50];
		Arrays.fill(argb, BLUE);
		for (int y = 0; y < 50; y++) {
			argb[y * 100] = RED; // left column
		}
		BufferedImage r = IsguiUtility.rotate(image(100, 50, argb), Math.PI / 2);
		assertEquals(List.of(51, 101), List.of(r.getWidth(), r.getHeight()));
		assertEquals(RED, r.getRGB(25, 0), "the left column becomes the top row");
		assertEquals(BLUE, r.getRGB(25, 50));
	}

	/** Opaque pixels in row 0, in column 0, and red-dominant pixels in row 0 */
	static List<Integer> extent(BufferedImage img) {
		int row = 0, column = 0, red = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			int p = img.getRGB(x, 0);
			row += p >>> 24 != 0 ? 1 : 0;
			// Counts pixels where red outweighs blue. With the left half red, this is half the
			// drawn width: 40 of 80.
			red += p >>> 24 != 0 && (p >> 16 & 0xFF) > (p & 0xFF) ? 1 : 0;
		}
		for (int y = 0; y < img.getHeight(); y++) {
			column += img.getRGB(0, y) >>> 24 != 0 ? 1 : 0;
		}
		return List.of(row, column, red);
	}

	@Test
	void scaleFitsEachWayAndStepsDownToTheTarget() {
		int[] argb = new int[40 * 20];
		for (int i = 0; i < argb.length; i++) {
			// The left 20 columns are red, the right 20 blue.
			argb[i] = i % 40 < 20 ? RED : BLUE;
		}
		BufferedImage src = image(40, 20, argb);
		// into 80x60, the width binds: sx = 2, sy = 3
		assertEquals(List.of(80, 60, 40), extent(IsguiUtility.scale(src, 80, 60, IsguiUtility.S_FIT_FULL, IsguiUtility.A_LEFT_TOP)));
		// The smaller factor 2 keeps the aspect: 80x40.
		assertEquals(List.of(80, 40, 40), extent(IsguiUtility.scale(src, 80, 60, IsguiUtility.S_FIT_ASPECT, IsguiUtility.A_LEFT_TOP)));
		assertEquals(List.of(80, 40, 40), extent(IsguiUtility.scale(src, 80, 60, IsguiUtility.S_FIT_WIDTH, IsguiUtility.A_LEFT_TOP)));
		// Factor 3 gives 120x60, cut to 80 wide by the frame. The red half is 60 of it.
		assertEquals(List.of(80, 60, 60), extent(IsguiUtility.scale(src, 80, 60, IsguiUtility.S_FIT_HEIGHT, IsguiUtility.A_LEFT_TOP)));
		// The image stays 40x20 at the top left.
		assertEquals(List.of(40, 20, 20), extent(IsguiUtility.scale(src, 80, 60, IsguiUtility.S_NO_FIT, IsguiUtility.A_LEFT_TOP)));
		// into 100x30 the height binds, and S_FIT_ASPECT still fits inside both sides
		assertEquals(List.of(60, 30, 30), extent(IsguiUtility.scale(src, 100, 30, IsguiUtility.S_FIT_ASPECT, IsguiUtility.A_LEFT_TOP)));

		// higherQuality: the width halves 800, 400, 200 then stops on 150; the height jumps to 100
		int[] wide = new int[800 * 50];
		Arrays.fill(wide, RED);
		BufferedImage stepped = IsguiUtility.scale(image(800, 50, wide), 150, 100, IsguiUtility.S_FIT_FULL, IsguiUtility.A_LEFT_TOP, true);
		assertEquals(List.of(150, 100, 150), extent(stepped));
		// The far corner is still red, so the steps leave no transparent edge.
		assertEquals(RED, stepped.getRGB(149, 99));
	}

	/** Each align with the offset of a 20x10 image in a 40x30 frame */
	static final int[][] ALIGNS = { { IsguiUtility.A_LEFT_BOTTOM, 0, 20 }, { IsguiUtility.A_CENTER_BOTTOM, 10, 20 }, { IsguiUtility.A_RIGHT_BOTTOM, 20, 20 },
			{ IsguiUtility.A_LEFT, 0, 10 }, { IsguiUtility.A_CENTER, 10, 10 }, { IsguiUtility.A_RIGHT, 20, 10 }, { IsguiUtility.A_LEFT_TOP, 0, 0 },
			{ IsguiUtility.A_CENTER_TOP, 10, 0 }, { IsguiUtility.A_RIGHT_TOP, 20, 0 }, { 0, 0, 0 } };

	/**
	 * Checks both corners of the 20x10 block. It also checks one pixel just outside it,
	 * above-left, or below-right at the origin, for zero alpha.
	 */
	static void assertPlaced(BufferedImage frame, int x, int y, String align) {
		assertEquals(List.of(40, 30), List.of(frame.getWidth(), frame.getHeight()));
		assertEquals(RED, frame.getRGB(x, y), align);
		assertEquals(RED, frame.getRGB(x + 19, y + 9), align);
		assertEquals(0, frame.getRGB(x == 0 ? 20 : x - 1, y == 0 ? 10 : y - 1) >>> 24, align);
	}

	static BufferedImage red20x10() {
		int[] argb = new int[20 * 10];
		Arrays.fill(argb, RED);
		return image(20, 10, argb);
	}

	@Test
	void scalePlacesTheImageByItsAlign() {
		for (int[] a : ALIGNS) {
			// S_NO_FIT keeps 20x10, so only the align decides the offset. It must match what align
			// gives.
			assertPlaced(IsguiUtility.scale(red20x10(), 40, 30, IsguiUtility.S_NO_FIT, a[0]), a[1], a[2], "align " + a[0]);
		}
	}

	@Test
	void alignPlacesTheImageInTheFrame() {
		for (int[] a : ALIGNS) {
			assertPlaced(IsguiUtility.align(red20x10(), 40, 30, a[0]), a[1], a[2], "align " + a[0]);
		}
	}

	@Test
	void datePatternsGiveMasksAndTheLocaleDefaults() {
		assertEquals("##/##/####", IsguiUtility.createMaskFromDatePattern("dd/MM/yyyy", '#', false));
		// With true, every literal gets a leading apostrophe.
		assertEquals("##'/##'/####' ##'.##", IsguiUtility.createMaskFromDatePattern("dd/MM/yyyy HH.mm", '#', true));
		Locale locale = Locale.getDefault();
		// The default locale is global to the JVM. finally restores it for the other tests.
		try {
			Locale.setDefault(Locale.US);
			assertEquals("M/d/yy", IsguiUtility.getDefaultShortDateFormat());
			// The "yy" of the short pattern becomes "yyyy".
			assertEquals("M/d/yyyy", IsguiUtility.getDefaultCenturyDateFormat());
			assertEquals("EEEE, MMMM d, y", IsguiUtility.getDefaultLongDateFormat());
			assertEquals("h:mm a", IsguiUtility.getDefaultTimeDateFormat());
			Locale.setDefault(Locale.UK); // a lone "y"
			assertEquals("dd/MM/yyyy", IsguiUtility.getDefaultCenturyDateFormat());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void parseFontStringReadsNameStyleAndSize() {
		// The string is name, style and size split on '-'. Style words ignore case.
		assertArrayEquals(new Object[] { "Serif", Font.BOLD | Font.ITALIC, 14f }, IsguiUtility.parseFontString("Serif-BoldItalic-14"));
		assertArrayEquals(new Object[] { "Serif", Font.BOLD | Font.ITALIC, 12f }, IsguiUtility.parseFontString("Serif-bolditalic"));
		// A size of 0 falls back to 12, as a missing size does.
		assertArrayEquals(new Object[] { "Serif", Font.BOLD, 12f }, IsguiUtility.parseFontString("Serif-bold-0"));
		// Fractional sizes are kept as float.
		assertArrayEquals(new Object[] { "Serif", Font.ITALIC, 9.5f }, IsguiUtility.parseFontString("Serif-italic-9.5"));
		assertArrayEquals(new Object[] { "Serif", Font.PLAIN, 20f }, IsguiUtility.parseFontString("Serif-20"));
		assertArrayEquals(new Object[] { "Serif", Font.PLAIN, 12f }, IsguiUtility.parseFontString("Serif"));
	}

	@Test
	void listenerAdaptersCallOnlyTheirOwnAction() {
		List<String> calls = new ArrayList<>();
		JButton c = new JButton();
		KeyEvent key = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');
		MouseEvent mouse = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
		ComponentEvent component = new ComponentEvent(c, ComponentEvent.COMPONENT_RESIZED);
		FocusEvent focus = new FocusEvent(c, FocusEvent.FOCUS_GAINED);
		WindowEvent window = new WindowEvent(new JFrame(), WindowEvent.WINDOW_CLOSED);

		KeyListener k = IsguiUtility.keyPressedAdapter(e -> calls.add("key"));
		k.keyPressed(key);
		k.keyReleased(key);
		// Each single-event adapter ignores any other event, so "clicked", "moved", "closing" and
		// "lost" never appear.
		IsguiUtility.mouseClickedAdapter(e -> calls.add("clicked")).mousePressed(mouse);
		IsguiUtility.mousePressedAdapter(e -> calls.add("pressed")).mousePressed(mouse);
		MouseListener m = IsguiUtility.mouseAdapter(e -> calls.add("enter"), e -> calls.add("exit"), e -> calls.add("press"), e -> calls.add("release"),
				e -> calls.add("click"));
		m.mouseEntered(mouse);
		m.mouseExited(mouse);
		m.mousePressed(mouse);
		m.mouseReleased(mouse);
		m.mouseClicked(mouse);
		// Null actions are allowed and do nothing. The second action answers mouseReleased.
		MouseListener m3 = IsguiUtility.mouseAdapter(null, e -> calls.add("release3"), null);
		m3.mouseEntered(mouse);
		m3.mousePressed(mouse);
		m3.mouseReleased(mouse);
		IsguiUtility.componentResizedAdapter(e -> calls.add("resized")).componentResized(component);
		IsguiUtility.componentMovedAdapter(e -> calls.add("moved")).componentResized(component);
		IsguiUtility.windowClosedAdapter(e -> calls.add("closed")).windowClosed(window);
		IsguiUtility.windowClosingAdapter(e -> calls.add("closing")).windowClosed(window);
		IsguiUtility.focusGainedAdapter(e -> calls.add("gained")).focusGained(focus);
		IsguiUtility.focusLostAdapter(e -> calls.add("lost")).focusGained(focus);
		FocusListener f = IsguiUtility.focusAdapter(null, e -> calls.add("lost2"));
		f.focusGained(focus);
		f.focusLost(focus);
		// The list order is the call order. The missing names prove the mismatched calls were
		// ignored.
		assertEquals(List.of("key", "pressed", "enter", "exit", "press", "release", "click", "release3", "resized", "closed", "gained", "lost2"), calls);
	}

	@Test
	void takeScreenshotPaintsTheComponentOpaqueOrTransparent() {
		JPanel panel = new JPanel();
		panel.setBackground(Color.RED);
		// setSize without a frame: takeScreenshot paints a component that is never shown.
		panel.setSize(20, 10);
		BufferedImage opaque = IsguiUtility.takeScreenshot(panel);
		assertEquals(List.of(20, 10, RED), List.of(opaque.getWidth(), opaque.getHeight(), opaque.getRGB(10, 5)));
		// With true, the background is left out, so the centre has alpha 0.
		assertEquals(0, IsguiUtility.takeScreenshot(panel, true).getRGB(10, 5) >>> 24);
		assertTrue(panel.isOpaque(), "the opacity is restored");
	}
}
