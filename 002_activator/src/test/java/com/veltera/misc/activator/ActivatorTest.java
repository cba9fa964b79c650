package com.veltera.misc.activator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActivatorTest {

	/**
	 * Resolved against the working directory, so the tests must run from a folder beside stubs.
	 */
	static final String SDK = new File("../stubs/sdk").getAbsolutePath();

	@TempDir
	Path tmp;

	/** Waits up to 30 s for the supplier to give true */
	static void await(Supplier<Boolean> done) throws InterruptedException {
		// 300 tries at 100 ms give the 30 s.
		for (int i = 0; i < 300 && !done.get(); i++) {
			Thread.sleep(100);
		}
		// Asked once more, so a timeout fails the test.
		assertTrue(done.get());
	}

	static void assertSteps(String out, String lic) {
		for (String line : new String[] { "ACTIVATE RUNTIME:", "ACTIVATE COMPILER:", "ACTIVATE EASYDB:", "velteRa runtime (SDK stand-in) 1.0",
				"Source: " + SDK + File.separator + "sample" + File.separator + "HELLO-WORLD.cbl", "EasyDB: off",
				"Source: " + SDK + File.separator + "sample/easydb/PROG-FILE1.cbl", "EasyDB: on", "License file: " + lic }) {
			assertTrue(out.contains(line), line + " missing in:\n" + out);
		}
		// With -1, trailing empty parts are kept, so pieces minus one counts the refusals: one for
		// each of the three steps.
		assertEquals(3, out.split("License refused", -1).length - 1, out);
	}

	/** Presses "Activate License" with the given SDK folder, closes the message shown and returns it with the text area */
	static String[] activate(String sdk, String lic) throws Exception {
		AtomicReference<Activator> frame = new AtomicReference<>();
		// The fields are set on the event thread.
		EventQueue.invokeAndWait(() -> {
			frame.set(new Activator());
			frame.get().tfSDK.setText(sdk);
			frame.get().tfLIC.setText(lic);
		});
		// invokeLater keeps the click, and the modal message it opens, from blocking the test
		// thread.
		EventQueue.invokeLater(frame.get().activateButton::doClick);
		// the event thread is free again before the last step starts
		EventQueue.invokeAndWait(() -> assertFalse(frame.get().textArea.getText().contains("ACTIVATE EASYDB:")));
		AtomicReference<JDialog> dialog = new AtomicReference<>();
		// The message window is found by polling for a showing JDialog.
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialog.set((JDialog) w);
				}
			}
			return dialog.get() != null;
		});
		// The JOptionPane is the first child of the dialog's content pane.
		String message = String.valueOf(((JOptionPane) dialog.get().getContentPane().getComponent(0)).getMessage());
		EventQueue.invokeAndWait(dialog.get()::dispose);
		// Holds the message first, the text area second.
		String[] Return = { message, null };
		EventQueue.invokeAndWait(() -> {
			Return[1] = frame.get().textArea.getText();
			frame.get().dispose();
		});
		return Return;
	}

	@Test
	void windowActivatesThroughTheSdkStepsOrWarnsWithoutTheJar() throws Exception {
		String lic = Files.createFile(tmp.resolve("license.properties")).toString();
		String[] done = activate(SDK, lic);
		assertEquals("Cymevel Licensing executed!", done[0]);
		assertSteps(done[1], lic);

		String[] missing = activate(tmp.toString(), lic);
		assertEquals("Missing veltera.jar!", missing[0]);
		// When the jar is missing, nothing is written to the text area.
		assertEquals("", missing[1]);
	}

	@Test
	void consoleRunsTheStepsOrPrintsTheError() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		String lic = tmp.resolve("license.properties").toString();
		try {
			for (String sdk : new String[] { SDK, tmp.toString() }) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				// Answers the two prompts: SDK folder, then licence file.
				System.setIn(new ByteArrayInputStream((sdk + "\n" + lic + "\n").getBytes()));
				System.setOut(new PrintStream(buf, true));
				Activator.main(new String[] { "--console" });
				if (sdk.equals(SDK)) {
					// The steps outlive main, so the test waits for three refusals, which means
					// four pieces.
					await(() -> buf.toString().split("License refused", -1).length == 4);
					assertSteps(buf.toString(), lic);
				} else {
					assertTrue(buf.toString().endsWith("ERROR: Missing veltera.jar!"), buf.toString());
				}
			}
		} finally {
			// The streams are global, so finally restores them.
			System.setIn(in);
			System.setOut(out);
		}
	}
}
