package de.meltelin.irc.impl;

import de.meltelin.irc.Message;
import de.meltelin.irc.MessageDispatcher;
import de.meltelin.irc.Server;

import java.awt.EventQueue;

/**
 * Hands each message to its server on the AWT event thread, so every listener runs there.
 */
public class AwtMessageDispatcher implements MessageDispatcher {
	public void dispatch(final Server server, final Message message) {
		// invokeLater keeps messages in arrival order but returns at once, so the reading thread
		// never waits for the UI.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				server.process(message);
			}
		});
	}
}
