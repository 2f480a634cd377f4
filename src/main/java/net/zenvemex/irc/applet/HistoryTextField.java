package net.zenvemex.irc.applet;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Input line that keeps each entered line in the current window's history: Up and Down walk
 * through it, and Tab completes the text before the caret.
 */
class HistoryTextField extends TextField {
	private static final long serialVersionUID = 1L;
	/**
	 * A context of its own until switchContext hands over a window's.
	 */
	private HistoryContext context = new HistoryContext();

	HistoryTextField(String text, int columns) {
		super(text, columns);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
					case KeyEvent.VK_UP:
						setText(context.previous());
						break;
					case KeyEvent.VK_DOWN:
						setText(context.next());
						break;
					case KeyEvent.VK_TAB:
						String text = getText();
						int caret = getCaretPosition();
						// Only the text before the caret is completed; the rest is put back after
						// it and the caret set at the end of the completion, e.g. "Bo" becomes
						// "bob: " with the caret at 5.
						String completed = context.tabComplete(text.substring(0, caret));
						setText(completed + text.substring(caret));
						setCaretPosition(completed.length());
						break;
					default:
						// Other keys return before consume(), so typing still reaches the field.
						return;
				}
				e.consume();
			}
		});
	}

	/**
	 * The line goes into the history before the action listeners see it, since they may clear
	 * the field.
	 */
	protected void processActionEvent(ActionEvent e) {
		context.add(e.getActionCommand());
		super.processActionEvent(e);
	}

	/**
	 * Each window keeps its own history; the field only points at the current one.
	 */
	void switchContext(HistoryContext newContext) {
		context = newContext;
	}
}
