/*
 * Modal AWT dialog that asks for one to four strings, centred over its owner frame. Each
 * constructor first runs the base constructor, which makes closing the window count as an abort,
 * then sets a grid sized for its field count. It adds a label and field per question, then the
 * buttons. OK copies every created field into the matching result field and sets aborted false,
 * while Cancel and window closing set aborted true. Both then dispose the dialog, so callers read
 * aborted and the result fields after show returns.
 */
package net.zenvemex.irc.applet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal AWT dialog with up to four text fields.
 */
public class TextFieldDialog extends Dialog {
	private static final long serialVersionUID = 1L;
	public boolean aborted;
	public String result;
	public String result2;
	public String result3;
	public String result4;
	protected Frame owner;
	protected TextField tf;
	protected TextField tf2;
	protected TextField tf3;
	protected TextField tf4;
	protected Button btn;
	protected Button btn2;

	/**
	 * The label is added only when q is non-null. The returned field must be stored by the caller,
	 * because the listener from addOKButton reads the tf fields.
	 */
	public TextField addField(String q, String top, TextField tf) {
		if (q != null) {
			add(new Label(q), BorderLayout.WEST);
		}
		tf = new TextField(top, 20);
		tf.requestFocus();
		tf.setSelectionStart(0);
		tf.setSelectionEnd(tf.getCaretPosition());
		add(tf, BorderLayout.NORTH);
		return tf;
	}

	public void addOKButton(Button btn, String label) {
		if (label == null) {
			btn = new Button("OK");
		} else {
			btn = new Button(label);
		}
		// This listener runs only after construction, so it sees whichever tf fields the
		// constructor has set. Fields that were never created stay null and keep their results
		// null.
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				aborted = false;
				result = tf.getText();
				if (tf2 != null) {
					result2 = tf2.getText();
				}
				if (tf3 != null) {
					result3 = tf3.getText();
				}
				if (tf4 != null) {
					result4 = tf4.getText();
				}
				dispose();
			}
		});
		add(btn, BorderLayout.SOUTH);
	}

	public void addCancelButton(Button btn, String label) {
		if (label == null) {
			btn = new Button("Cancel");
		} else {
			btn = new Button(label);
		}
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				aborted = true;
				dispose();
			}
		});
		add(btn, BorderLayout.SOUTH);
	}

	/**
	 * Calling pack first gives getSize the real dialog size, which the centring needs. For
	 * example, an owner at x 100 with width 800 and a dialog of width 200 places the dialog at 100
	 * + 400 - 100 = 400.
	 */
	public void init() {
		pack();
		setLocation(owner.getLocation().x + owner.getSize().width / 2 - getSize().width / 2, owner.getLocation().y + owner.getSize().height / 2 - getSize().height / 2);
	}

	/**
	 * Because the dialog is modal, super.show blocks until a button or window close disposes it.
	 */
	public void show() {
		init();
		super.show();
	}

	public TextFieldDialog(Frame f, String title) {
		super(f, title, true);
		owner = f;
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				aborted = true;
				dispose();
			}
		});
	}

	public TextFieldDialog(Frame f, String title, String q, String top, String okbutton) {
		this(f, title);
		setLayout(new FlowLayout());
		tf = addField(q, top, tf);
		addOKButton(btn, okbutton);
	}

	public TextFieldDialog(Frame f, String title, String q, String top, String okbutton, String cancelbutton) {
		this(f, title);
		// Two columns by two rows hold the label, the field, OK and Cancel.
		setLayout(new GridLayout(2, 2));
		tf = addField(q, top, tf);
		addOKButton(btn, okbutton);
		addCancelButton(btn2, cancelbutton);
	}

	public TextFieldDialog(Frame f, String title, String q1, String top1, String q2, String top2, String okbutton, String cancelbutton) {
		this(f, title);
		// Three rows fit two label and field pairs followed by the two buttons, six cells in all.
		setLayout(new GridLayout(3, 2));
		tf = addField(q1, top1, tf);
		tf2 = addField(q2, top2, tf2);
		addOKButton(btn, okbutton);
		addCancelButton(btn2, cancelbutton);
	}

	public TextFieldDialog(Frame f, String title, String q1, String top1, String q2, String top2, String q3, String top3, String okbutton, String cancelbutton) {
		this(f, title);
		setLayout(new GridLayout(4, 2));
		tf = addField(q1, top1, tf);
		tf2 = addField(q2, top2, tf2);
		tf3 = addField(q3, top3, tf3);
		addOKButton(btn, okbutton);
		addCancelButton(btn2, cancelbutton);
	}

	public TextFieldDialog(Frame f, String title, String q1, String top1, String q2, String top2, String q3, String top3, String q4, String top4, String okbutton, String cancelbutton) {
		this(f, title);
		setLayout(new GridLayout(5, 2));
		tf = addField(q1, top1, tf);
		tf2 = addField(q2, top2, tf2);
		tf3 = addField(q3, top3, tf3);
		tf4 = addField(q4, top4, tf4);
		addOKButton(btn, okbutton);
		addCancelButton(btn2, cancelbutton);
	}
}
