/*
 * Paints a 400 by 200 RichTextArea holding two lines and compares its pixels with other areas.
 */
package net.zenvemex.irc.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static net.zenvemex.irc.applet.IrcFrameTest.paint;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.Test;

public class RichTextAreaTest {
	private static RichTextArea area(boolean antialiasing) {
		RichTextArea area = new RichTextArea();
		area.useAntialiasing = antialiasing;
		area.setSize(400, 200);
		area.addText(0, "<bob>", "Some lines of text");
		area.addText(0, "<alice>", "and another one");
		return area;
	}

	@Test
	public void antialiasingChangesTheDrawnText() {
		// Only requires that at least one pixel differs between the two modes.
		assertFalse(Arrays.equals(paint(area(true)), paint(area(false))));
	}

	@Test
	public void flushClearsShownAndSelectedLines() {
		RichTextArea area = area(true);
		paint(area);
		// Dragging from (200, 180) to (300, 195) selects text near the bottom, so flush has to
		// clear the selection as well as the lines for the pixels to match an empty area.
		area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, 0, 200, 180, 1, false));
		area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_RELEASED, 0, 0, 300, 195, 1, false));
		area.flush();
		RichTextArea empty = new RichTextArea();
		empty.setSize(400, 200);
		assertArrayEquals(paint(empty), paint(area));
	}
}
