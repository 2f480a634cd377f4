/*
 * Window for a private conversation, titled Q: plus the user's nick.
 */
package net.zenvemex.irc.applet;

import de.meltelin.irc.User;

class IrcQueryWindow extends IrcWindow {
	IrcQueryWindow(IrcFrame ircf, User u) {
		super(ircf);
		user = u;
		title = "Q: "+u.getNick();
	}
}
