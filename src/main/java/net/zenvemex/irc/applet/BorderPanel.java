package net.zenvemex.irc.applet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Holds one panel, filling it inside a small margin, and draws a thin frame around it.
 */
class BorderPanel extends Panel {
	private static final long serialVersionUID = 1L;

	BorderPanel() {
		super(new BorderLayout());
	}

	public Insets getInsets() {
		return new Insets(4, 4, 4, 4);
	}

	public void paint(Graphics g) {
		g.setColor(Color.gray);
		// Width minus 3 keeps the frame inside the panel with a 1-pixel gap: for a width of 100 it
		// spans x 1 to 98.
		g.drawRect(1, 1, getSize().width - 3, getSize().height - 3);
		super.paint(g);
	}
}
