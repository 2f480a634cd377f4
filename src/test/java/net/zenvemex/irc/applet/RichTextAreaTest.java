package net.zenvemex.irc.applet;

import static org.junit.Assert.assertFalse;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

public class RichTextAreaTest {
	private static int[] paint(boolean antialiasing) {
		RichTextArea area = new RichTextArea();
		area.useAntialiasing = antialiasing;
		area.setSize(400, 200);
		area.addText(0, "<bob>", "Some lines of text");
		area.addText(0, "<alice>", "and another one");
		BufferedImage screen = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		area.paint(screen.getGraphics());
		return screen.getRGB(0, 0, 400, 200, null, 0, 400);
	}

	@Test
	public void antialiasingChangesTheDrawnText() {
		assertFalse(Arrays.equals(paint(true), paint(false)));
	}
}
