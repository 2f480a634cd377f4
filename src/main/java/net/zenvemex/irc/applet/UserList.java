/*
 * AWT list that reports a fixed preferred size and opens the given popup menu at the mouse
 * position when the platform popup trigger fires on it.
 */
package net.zenvemex.irc.applet;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.List;
import java.awt.PopupMenu;
import java.awt.event.MouseEvent;

/**
 * Implements a list which can have popups added.
 */
public class UserList extends List {
	private static final long serialVersionUID = 1L;
	private Dimension dim;
	private PopupMenu menu;

	public UserList(Dimension dim, PopupMenu menu) {
		super();
		this.dim = dim;
		this.menu = menu;
		// Enabling the mask lets processMouseEvent receive clicks even when no mouse listener is
		// registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public Dimension getPreferredSize() {
		return dim;
	}

	public void processMouseEvent(MouseEvent event) {
		if (event.isPopupTrigger() && (event.getSource() == this)) {
			menu.show(this, event.getX(), event.getY());
		}

		// Passing the event on keeps normal selection and any listeners working.
		super.processMouseEvent(event);
	}

}
