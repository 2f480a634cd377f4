/*
 * Callbacks for servers a Client adds or removes; connect calls serverAdded before connecting.
 */
package de.meltelin.irc;

public interface ClientListener {

	public void serverAdded(Server server);
	public void serverRemoved(Server server);

}
