package net.zenvemex.irc.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class RichListTest {
	private static RichList list(int items) {
		RichList list = new RichList();
		list.setSize(130, 100);
		for (int i = 0; i < items; i++) list.add(new RichList.RichItem("item " + i));
		return list;
	}

	private static int[] paint(RichList list) {
		BufferedImage screen = new BufferedImage(130, 100, BufferedImage.TYPE_INT_RGB);
		list.paint(screen.getGraphics());
		return screen.getRGB(0, 0, 130, 100, null, 0, 130);
	}

	@Test
	public void itemsAddedAfterPaintingAreDrawn() {
		RichList later = list(1);
		paint(later);
		later.add(new RichList.RichItem("item 1"));
		assertArrayEquals(paint(list(2)), paint(later));
	}

	@Test
	public void scrolledListShowsAndPicksTheItemsBelow() {
		RichList list = list(10);
		paint(list);
		list.scroll(150);
		int[] pixels = paint(list);
		assertEquals(0xffffffff, pixels[50 * 130 + 10]);
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
		RichList.RichItem item = (RichList.RichItem)list.listData.elementAt(list.getSelectedIndex());
		assertTrue(item.y <= 160 && 160 < item.y + item.height);
	}
}
