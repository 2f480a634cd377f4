/*
 * A TextArea with only a vertical scrollbar that moves the caret to the end of its text after
 * every append or replace.
 */
package net.zenvemex.irc.applet;

import java.awt.TextArea;

/**
 * TextArea w/ auto-scroll
 */
public class ScrollText extends TextArea
{
	private static final long serialVersionUID = 1L;

	public void append(String s)
	{
		super.append(s);
		try
		{
			// Any exception from moving the caret is dropped, so the appended text stays even
			// then.
			setCaretPosition(getText().length());
		}
		catch (Exception e)
		{
		}
	}

	public void setText(String s)
	{
		super.setText(s);
		try
		{
			setCaretPosition(getText().length());
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Instantiates the class
	 */
	public ScrollText()
	{
		super("",0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);
	}
}
