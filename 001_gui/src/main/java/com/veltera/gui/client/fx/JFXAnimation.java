/*
 * Shows a media clip inside a Swing panel by hosting a JavaFX MediaPlayer, reading the clip from a
 * file path or from bytes written to a temporary file. Setters store their values and, once a
 * player exists, pass the change to the JavaFX thread with Platform.runLater. createPlayer must
 * follow setMediaFile; each call throws away the previous player and temporary file and builds a
 * new player, view and scene. An optional Callback hears when playback starts and when the media
 * ends.
 */
package com.veltera.gui.client.fx;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.DoubleProperty;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

public class JFXAnimation extends JFXPanel {

	private static final long serialVersionUID = 1L;

	private String mediaFileName;
	private byte[] mediaFileContents;
	private File mediaTmpFile;

	private Media media;
	private MediaPlayer mediaPlayer;
	private Scene scene;
	private boolean autoPlay;
	private Color background;

	private boolean play;
	private int repeatCount;
	private Callback callback;
	
	public void setCallback(Callback listener) {
		this.callback = listener;
		if (this.callback != null && mediaPlayer != null) {
			// Player handlers are set on the JavaFX thread; if no player exists yet, createPlayer
			// attaches them later.
			Platform.runLater(() -> addListeners());
		}
	}
	
	private void addListeners() {
		mediaPlayer.setOnPlaying(() -> callback.start());
		mediaPlayer.setOnEndOfMedia(() -> callback.stop());
	}

	public void setMediaFile(String mediaFileName, byte[] contents) {
		// A null name, or the name already set, leaves the stored contents unchanged.
		if (mediaFileName != null && !mediaFileName.equals(this.mediaFileName)) {
			this.mediaFileName = mediaFileName;
			this.mediaFileContents = contents;
		}
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		intSetAutoPlay();
	}

	/**
	 * Before createPlayer runs, the value is only stored and applied when the player is built.
	 */
	private void intSetAutoPlay() {
		if (mediaPlayer != null) {
			Platform.runLater(() -> mediaPlayer.setAutoPlay(autoPlay));
		}
	}

	public void setBackground(Color background) {
		this.background = background;
		intSetBackground();
	}

	private void intSetBackground() {
		if (scene != null && background != null) {
			// The AWT alpha is dropped, so the fill is always opaque.
			Platform.runLater(() -> scene.setFill(
							javafx.scene.paint.Color.rgb(background.getRed(), background.getGreen(), background.getBlue(), 1d)));
		}
	}

	public void createPlayer() {
		Platform.runLater(() -> {
			if (mediaPlayer != null) {
				mediaPlayer.dispose();
			}
			if (mediaTmpFile != null) {
				mediaTmpFile.delete();
				mediaTmpFile = null;
			}
			// When contents are set, they replace the path: they are written to a temporary file
			// that is played instead.
			File file = new File(mediaFileName);
			if (mediaFileContents != null) {
				try {
					file = File.createTempFile("iscanim", null);
					FileOutputStream out = new FileOutputStream(file);
					out.write(mediaFileContents);
					out.close();
					file.deleteOnExit();
					mediaTmpFile = file;
				} catch (IOException exc) {					
				}
			}
			media = new Media(file.toURI().toString());
			mediaPlayer = new MediaPlayer(media);
			mediaPlayer.setAutoPlay(autoPlay);
			// A count of 0 or less becomes Integer.MAX_VALUE, so the clip loops; for example, 3
			// plays three cycles.
			mediaPlayer.setCycleCount(repeatCount > 0 ? repeatCount : Integer.MAX_VALUE);

			MediaView mv = new MediaView(mediaPlayer);
			DoubleProperty width = mv.fitWidthProperty();
			DoubleProperty height = mv.fitHeightProperty();
			// The view's fit size follows the scene size, and the aspect ratio is kept.
			width.bind(Bindings.selectDouble(mv.sceneProperty(), "width"));
			height.bind(Bindings.selectDouble(mv.sceneProperty(), "height"));
			mv.setPreserveRatio(true);

			StackPane root = new StackPane();
			root.getChildren().add(mv);

			scene = new Scene(root);
			if (background != null) {
				scene.setFill(javafx.scene.paint.Color.rgb(background.getRed(), background.getGreen(), background.getBlue(), 1d));
			}
			setScene(scene);
			if (callback != null) {
				addListeners();				
			}
			// Auto-play already starts playback, so this only honours an earlier setPlay(true).
			if (!autoPlay && play) {
				mediaPlayer.play();
			}
		});
	}

	public void setPlay(boolean play) {
		this.play = play;
		intSetPlay();
	}
	
	public void play(int repeatCount, int lastFrame, int firstFrame) {
		this.repeatCount = repeatCount;
		setPlay(true);
	}
	
	public void stop() {
		setPlay(false);
	}
	
	private void intSetPlay() {
		if (mediaPlayer != null) {
			if (play) {
				Platform.runLater(() -> {
					// The count is applied again so that a count set by play() reaches a player
					// that already exists.
					mediaPlayer.setCycleCount(repeatCount > 0 ? repeatCount : Integer.MAX_VALUE);
					mediaPlayer.play();				
				});
			} else {			
				Platform.runLater(() -> mediaPlayer.stop());
			}
		}
	}
	
	public static interface Callback {
		public void start();
		public void stop();
	}

}
