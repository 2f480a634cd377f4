package net.zenvemex.irc.applet;

/**
 * Told when a checkbox option is switched on or off; the argument is the option's text.
 */
public interface CheckboxListener {
	public void enable(Object o);
	public void disable(Object o);
}
