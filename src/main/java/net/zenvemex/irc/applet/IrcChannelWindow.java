package net.zenvemex.irc.applet;

import de.meltelin.irc.Channel;

/**
 * Window for one channel, titled with the channel's name; it listens to that channel.
 */
class IrcChannelWindow extends IrcWindow {
	IrcChannelWindow(IrcFrame ircf, Channel c) {
		super(ircf);
		channel = c;
		title = c.name();
		// Registered last, once channel and title are set.
		c.addChannelListener(this);
	}
}
