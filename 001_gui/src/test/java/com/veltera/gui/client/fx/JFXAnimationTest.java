package com.veltera.gui.client.fx;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFrame;

import javafx.scene.layout.StackPane;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JFXAnimationTest {

	@TempDir
	Path tmp;

	/** A WAV file of silence */
	File wav(String name, double seconds) throws Exception {
		// 8 kHz, 16-bit, mono, signed, little-endian: 2 bytes per frame.
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		// 0.25 s gives 2000 frames, or 4000 bytes.
		byte[] samples = new byte[(int) (8000 * seconds) * 2];
		File f = tmp.resolve(name).toFile();
		// The length is counted in frames, hence bytes / 2.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length / 2), AudioFileFormat.Type.WAVE, f);
		return f;
	}

	/** A panel shown in a frame, as a program uses it, with a callback that counts starts and stops */
	static JFXAnimation panel(Semaphore starts, Semaphore stops) throws Exception {
		// An array lets the lambda hand the panel back from the event thread.
		JFXAnimation[] anim = new JFXAnimation[1];
		EventQueue.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			anim[0] = new JFXAnimation();
			frame.add(anim[0]);
			frame.setSize(100, 100);
			frame.setVisible(true);
		});
		// The callback is set before createPlayer, so no start is missed.
		anim[0].setCallback(new JFXAnimation.Callback() {
			public void start() {
				starts.release();
			}

			public void stop() {
				stops.release();
			}
		});
		return anim[0];
	}

	/**
	 * Paints on the event thread up to 100 times, 100 ms apart, and checks only the centre pixel.
	 */
	static boolean shows(JFXAnimation anim, Color color) throws Exception {
		for (int i = 0; i < 100; i++) {
			BufferedImage img = new BufferedImage(anim.getWidth(), anim.getHeight(), BufferedImage.TYPE_INT_RGB);
			EventQueue.invokeAndWait(() -> {
				Graphics2D g = img.createGraphics();
				anim.paint(g);
				g.dispose();
			});
			if (img.getRGB(img.getWidth() / 2, img.getHeight() / 2) == color.getRGB()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	void playsAFileOrInMemoryBytesWithAutoPlay() throws Exception {
		File f = wav("short.wav", 0.25);
		for (boolean inMemory : new boolean[] { false, true }) {
			Semaphore starts = new Semaphore(0), stops = new Semaphore(0);
			JFXAnimation anim = panel(starts, stops);
			if (inMemory) {
				// the name alone does not exist: the bytes are what plays
				anim.setMediaFile(tmp.resolve("missing.wav").toString(), Files.readAllBytes(f.toPath()));
				// Red is set before playing. The check below shows it once the media has stopped.
				anim.setBackground(Color.RED);
			} else {
				anim.setMediaFile(f.getPath(), null);
			}
			anim.setAutoPlay(true);
			anim.createPlayer();
			assertTrue(starts.tryAcquire(20, TimeUnit.SECONDS));
			assertTrue(stops.tryAcquire(20, TimeUnit.SECONDS));
			if (!inMemory) {
				// Blue is set only after the stop, so the check shows the panel repaints its
				// background.
				anim.setBackground(Color.BLUE);
			}
			assertTrue(shows(anim, inMemory ? Color.RED : Color.BLUE));
		}
	}

	@Test
	void playAndStopDriveAnExistingPlayerWithoutAutoPlay() throws Exception {
		Semaphore starts = new Semaphore(0), stops = new Semaphore(0);
		JFXAnimation anim = panel(starts, stops);
		anim.setMediaFile(wav("long.wav", 10).getPath(), null);
		anim.createPlayer();
		// Without autoplay, createPlayer alone must not start the media.
		assertFalse(starts.tryAcquire(1, TimeUnit.SECONDS), "nothing plays before play");
		anim.play(1, 0, 0);
		assertTrue(starts.tryAcquire(20, TimeUnit.SECONDS));
		anim.stop();
		// a player that still played would not start again: wait until it reports STOPPED
		MediaPlayer player = ((MediaView) ((StackPane) anim.getScene().getRoot()).getChildren().get(0)).getMediaPlayer();
		for (int i = 0; i < 200 && player.getStatus() != MediaPlayer.Status.STOPPED; i++) {
			Thread.sleep(100);
		}
		anim.play(1, 0, 0);
		assertTrue(starts.tryAcquire(20, TimeUnit.SECONDS));
		anim.stop();
	}
}
