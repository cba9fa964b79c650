/*
 * Example for the 001_gui library: shows a picture file (BMP, PNG or ICO) loaded with
 * IsguiUtility.createImage and scaled with IsguiUtility.scale, and plays a media file once
 * through JFXAnimation, printing when its callback says start and stop.
 * Arguments: picture-file media-file. It ends when the media has played or the window closes.
 */
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import com.veltera.gui.IsguiUtility;
import com.veltera.gui.client.fx.JFXAnimation;

public class GuiExample {

	public static void main(String[] args) throws Exception {
		// The one-element array carries the type both ways: IMG_TYPE_UNKNOWN asks createImage to
		// detect the format, and the found type is written back. With true, light grey turns
		// transparent, as IsguiUtilityTest shows for a BMP.
		Image picture = IsguiUtility.createImage(Files.readAllBytes(Path.of(args[0])), new int[] { IsguiUtility.IMG_TYPE_UNKNOWN }, true);
		// createImage gives null rather than throwing when no decoder reads the bytes.
		if (picture == null) {
			System.out.println("Cannot read the picture " + args[0]);
			System.exit(1);
		}
		JFXAnimation animation = new JFXAnimation();
		// invokeAndWait builds and shows the frame on the event thread before main goes on to the
		// media.
		EventQueue.invokeAndWait(() -> {
			JFrame frame = new JFrame("001_gui example");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setLayout(new GridLayout(1, 2));
			frame.add(new JLabel(new ImageIcon(IsguiUtility.scale(picture, 200, 200, IsguiUtility.S_FIT_ASPECT, IsguiUtility.A_CENTER))));
			frame.add(animation);
			frame.setSize(400, 200);
			frame.setVisible(true);
		});
		animation.setMediaFile(new File(args[1]).getAbsolutePath(), null);
		animation.setCallback(new JFXAnimation.Callback() {
			public void start() {
				System.out.println("media started");
			}

			public void stop() {
				System.out.println("media ended");
				// The visible frame keeps the JVM running, so the end of the media has to exit
				// explicitly.
				System.exit(0);
			}
		});
		animation.play(1, 0, 0);
		animation.createPlayer();
	}
}
