/*
 * Static helpers for the AWT toolkit: putting plain text on the system clipboard, reading it back
 * as a string, and loading an image from the classpath.
 */
package net.zenvemex.irc.applet;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.net.URL;

/**
 * Provide system methods to load images and access the clipboard.
 */
public final class SystemGlue {
	public static void copyToClipboard(String text) {
		Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection selection = new StringSelection(text);
		// The anonymous owner is told, and prints a line, once another program replaces these
		// contents.
		system.setContents(selection, new ClipboardOwner() {
			public void lostOwnership(Clipboard cb, Transferable tf) {
				System.out.println("LOST");
			}
		});
	}

	/**
	 * Returns null after printing the stack trace on any failure, for example when the clipboard
	 * holds no text flavour.
	 */
	public static String copyFromClipboard() {
		try {
			Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable data = system.getContents(null);
			Object text = data.getTransferData(DataFlavor.stringFlavor);
			return text.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Image loadImage(String which) {
		// The name is resolved from the classpath root, not relative to this package.
		URL url = SystemGlue.class.getClassLoader().getResource(which);
		// The toolkit image may finish loading only after this returns.
		return Toolkit.getDefaultToolkit().getImage(url);
	}
}
