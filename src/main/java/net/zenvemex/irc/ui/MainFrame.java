/*
 * Builds and shows the application window. It has a menu with Settings and Quit, a black title bar
 * along the top, and a ChannelDisplay filling the rest. Main only constructs it.
 */
package net.zenvemex.irc.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The main frame which holds everything else.
 */
public class MainFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private JTextField title = new JTextField();

	public MainFrame() {
		super("JChat");
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu("JChat");
		menu.setMnemonic('J');
		bar.add(menu);
		JMenuItem item = new JMenuItem("Settings...", 'S');
		item.setIcon(getIcon("net/zenvemex/irc/ui/icons/server-list.png"));
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK));
		menu.add(item);
		item = new JMenuItem("Quit", 'Q');
		item.setIcon(getIcon("net/zenvemex/irc/ui/icons/server-list.png"));
		// Ctrl+Q and the Quit item both dispose this frame.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		menu.add(item);
		setJMenuBar(bar);
		setLayout(new BorderLayout());
		title.setBackground(Color.BLACK);
		title.setForeground(Color.WHITE);
		add(title, BorderLayout.NORTH);
		add(new ChannelDisplay(), BorderLayout.CENTER);
		// Closing the window ends JChat as Quit does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocation(100, 100);
		// Pack runs before setVisible, so the window opens sized to its components' preferred
		// sizes.
		pack();
		setVisible(true);
	}

	/**
	 * The resource name is resolved from the classpath root through this class's loader.
	 */
	ImageIcon getIcon(String resname) {
		URL url = getClass().getClassLoader().getResource(resname);
		return new ImageIcon(url);
	}

}
