/*
 * Receives each message Client.dispatch forwards, together with the server it came from.
 */
package de.meltelin.irc;

public interface MessageDispatcher {
	public void dispatch(Server server, Message message);
}
