/*
 * Runs the OptionsDialog demo from its main method on a second thread, then finds the
 * "Preferences" dialog and drives it through the IrcFrameTest helpers. One test checks the
 * clipboard round trip: the copy button puts a string on the system clipboard, and the content
 * button prints that string to System.out, which is captured for the duration of the press. The
 * other test sends a press, a short drag and a release to the category list. Each test ends by
 * pressing Close, joining the demo thread for up to ten seconds and disposing the dialog's owner.
 */
package net.zenvemex.irc.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class OptionsDialogTest {
	@Test
	public void demoCopiesAndPrintsTheClipboard() throws Exception {
		// main runs on its own thread and is joined only after Close, so the test can work the
		// dialog while main has not returned.
		Thread demo = new Thread(() -> OptionsDialog.main(new String[0]));
		demo.start();
		OptionsDialog d = IrcFrameTest.window(OptionsDialog.class, "Preferences");
		IrcFrameTest.press(d, "Copy Something To Clipboard");
		assertEquals("Something on the clipboard!",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try {
			IrcFrameTest.press(d, "Clipboard Content");
		} finally {
			// Restoring in finally keeps System.out intact even if the press throws.
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Something on the clipboard!"));
		IrcFrameTest.press(d, "Close");
		demo.join(10000);
		d.getOwner().dispose();
	}

	@Test
	public void pressingACategoryShowsItsOptionsEvenAfterASmallDrag() throws Exception {
		Thread demo = new Thread(() -> OptionsDialog.main(new String[0]));
		demo.start();
		OptionsDialog d = IrcFrameTest.window(OptionsDialog.class, "Preferences");
		RichList list = d.richList;
		RichList.RichItem item = (RichList.RichItem)list.listData.elementAt(1);
		// Until layout gives the item a height, y would fall on its top edge.
		IrcFrameTest.await("list laid out", () -> item.height > 0);
		// The vertical middle of the item, for example y 20 and height 16 give 28.
		int y = item.y + item.height / 2;
		IrcFrameTest.edt(() -> {
			// The release lands 2 pixels right and down of the press, still inside the item, so
			// the small drag must not cancel the choice.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 20, y, 1, false));
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_DRAGGED, 0, 0, 22, y + 2, 0, false));
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, 22, y + 2, 1, false));
		});
		assertEquals("Interface", item.text);
		// isShowing is read on the event thread, after the events above were handled.
		assertTrue(IrcFrameTest.edt(() -> IrcFrameTest.find(d, Checkbox.class, "Show Timestamps").isShowing()));
		IrcFrameTest.press(d, "Close");
		demo.join(10000);
		d.getOwner().dispose();
	}
}
