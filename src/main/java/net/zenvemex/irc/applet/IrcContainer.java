package net.zenvemex.irc.applet;

/**
 * Hands IrcFrame its parameters: server, port, nick, user, realname and autojoin. A missing one
 * is null.
 */
public interface IrcContainer {
	public String getParameter(String name);
}
