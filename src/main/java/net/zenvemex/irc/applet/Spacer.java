/*
 * Invisible AWT component whose preferred size is fixed at construction, used as padding in
 * layouts; the no-argument form asks for zero by zero.
 */
package net.zenvemex.irc.applet;

import java.awt.Component;
import java.awt.Dimension;

public class Spacer extends Component {
	private static final long serialVersionUID = 1L;
	int width;
	int height;

	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}

	public Spacer(int w, int h) {
		width = w;
		height = h;
	}

	public Spacer() {
		this(0, 0);
	}
}
