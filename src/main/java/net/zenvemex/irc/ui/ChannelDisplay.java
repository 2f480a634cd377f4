/*
 * Swing panel with a text pane filling the centre above a single-line entry field. Neither
 * component is kept in a field.
 */
package net.zenvemex.irc.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class ChannelDisplay extends JPanel {
	private static final long serialVersionUID = 1L;

	public ChannelDisplay() {
		super();
		setLayout(new BorderLayout());
		JTextPane text = new JTextPane();
		add(text, BorderLayout.CENTER);
		JTextField enter = new JTextField();
		add(enter, BorderLayout.SOUTH);
	}

}
