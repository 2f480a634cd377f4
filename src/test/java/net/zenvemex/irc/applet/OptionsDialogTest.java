package net.zenvemex.irc.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class OptionsDialogTest {
	@Test
	public void demoCopiesAndPrintsTheClipboard() throws Exception {
		Thread demo = new Thread(() -> OptionsDialog.main(new String[0]));
		demo.start();
		OptionsDialog d = IrcFrameTest.window(OptionsDialog.class, "Preferences");
		IrcFrameTest.press(d, "Copy Something To Clipboard");
		assertEquals("Something on the clipboard!",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			IrcFrameTest.press(d, "Clipboard Content");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Something on the clipboard!"));
		IrcFrameTest.press(d, "Close");
		demo.join(10000);
		d.getOwner().dispose();
	}
}
