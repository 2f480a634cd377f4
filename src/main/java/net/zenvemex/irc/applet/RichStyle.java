/*
 * Holds the font and three colours used to paint list items.
 */
package net.zenvemex.irc.applet;

import java.awt.Color;
import java.awt.Font;

public class RichStyle{
	public Font font;
  public Color backgroundColor, highlightColor, foregroundColor;
}
