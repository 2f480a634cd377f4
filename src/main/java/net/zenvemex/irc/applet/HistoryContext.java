package net.zenvemex.irc.applet;

import java.util.Vector;

/**
 * The lines entered in one window, walked back and forth with Up and Down.
 */
class HistoryContext {
	/**
	 * Raw Vector of Strings, cast back in current().
	 */
	private Vector lines = new Vector();
	/**
	 * Ranges from 0 to lines.size(); size means past the newest line, shown as empty text.
	 */
	private int position = 0;

	void add(String line) {
		lines.add(line);
		// Each new line resets the walk to just past the newest, so Up first gives that line back.
		position = lines.size();
	}

	/**
	 * Stops at the oldest line.
	 */
	String previous() {
		if (position > 0) position--;
		return current();
	}

	/**
	 * Past the newest line the text is empty.
	 */
	String next() {
		if (position < lines.size()) position++;
		return current();
	}

	private String current() {
		if (position < lines.size()) return (String)lines.get(position);
		return "";
	}

	/**
	 * Returns the text before the caret unchanged; windows that complete nicks override this.
	 */
	public String tabComplete(String beforeCaret) {
		return beforeCaret;
	}
}
