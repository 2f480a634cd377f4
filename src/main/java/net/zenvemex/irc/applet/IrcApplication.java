package net.zenvemex.irc.applet;

/**
 * Starts the chat frame; each parameter is read from the Java system property of the same name,
 * e.g. -Dserver=localhost.
 */
public class IrcApplication implements IrcContainer {
	public String getParameter(String name) {
		// An unset property gives null, which IrcContainer treats as a missing parameter.
		return System.getProperty(name);
	}

	public static void main(String[] args) {
		new IrcFrame(new IrcApplication());
	}
}
