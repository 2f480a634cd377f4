/*
 * Checks RichList drawing and hit testing on a 130 by 100 list of numbered items, comparing pixel
 * arrays returned by the shared paint helper.
 */
package net.zenvemex.irc.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.zenvemex.irc.applet.IrcFrameTest.paint;

import java.awt.event.MouseEvent;

import org.junit.Test;

public class RichListTest {
	private static RichList list(int items) {
		RichList list = new RichList();
		list.setSize(130, 100);
		for (int i = 0; i < items; i++) list.add(new RichList.RichItem("item " + i));
		return list;
	}

	@Test
	public void itemsAddedAfterPaintingAreDrawn() {
		RichList later = list(1);
		paint(later);
		later.add(new RichList.RichItem("item 1"));
		// A list built with two items is the reference, so any item missed after the first paint
		// shows as a pixel difference.
		assertArrayEquals(paint(list(2)), paint(later));
	}

	@Test
	public void scrolledListShowsAndPicksTheItemsBelow() {
		RichList list = list(10);
		paint(list);
		list.scroll(150);
		int[] pixels = paint(list);
		// Index is row times width plus column, here row 50 and column 10, expected opaque white.
		assertEquals(0xffffffff, pixels[50 * 130 + 10]);
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
		RichList.RichItem item = (RichList.RichItem)list.listData.elementAt(list.getSelectedIndex());
		// After scrolling by 150, a press at y 10 maps to content y 160, which the selected item
		// must span.
		assertTrue(item.y <= 160 && 160 < item.y + item.height);
	}
}
