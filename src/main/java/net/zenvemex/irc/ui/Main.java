package net.zenvemex.irc.ui;

/**
 * Main run class
 */
public class Main {
	/**
	 * The frame constructor builds and shows the window itself, so no reference is kept.
	 */
	public static void main(String[] args) {
		new MainFrame();
	}
}
