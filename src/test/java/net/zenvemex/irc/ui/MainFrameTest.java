/*
 * Starts the application through Main.main, finds its frame and checks that both the Quit menu
 * item and a window closing event leave the frame no longer displayable.
 */
package net.zenvemex.irc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JMenuItem;

import org.junit.Test;

public class MainFrameTest {
	private static MainFrame start() {
		Main.main(new String[0]);
		MainFrame frame = null;
		// The last displayable MainFrame found is kept; frame stays null if none is found.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof MainFrame && f.isDisplayable()) frame = (MainFrame)f;
		}
		return frame;
	}

	@Test
	public void quitClosesJChat() throws Exception {
		MainFrame frame = start();
		// Quit is expected as the second item of the first menu.
		JMenuItem quit = frame.getJMenuBar().getMenu(0).getItem(1);
		assertEquals("Quit", quit.getText());
		// invokeAndWait returns only after the click has been handled on the event thread, so the
		// assertion sees its effect.
		EventQueue.invokeAndWait(() -> quit.doClick());
		assertFalse(frame.isDisplayable());
	}

	@Test
	public void closingTheWindowClosesJChat() throws Exception {
		MainFrame frame = start();
		EventQueue.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(frame.isDisplayable());
	}
}
