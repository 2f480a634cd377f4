/*
 * Callbacks that Channel makes on each registered listener in the order they were added.
 */
package de.meltelin.irc;

public interface ChannelListener {
	public void stateChange(Channel c, ChannelStateEvent e, User initiator, String message);

	public void userListChanged(Channel c);

	public void modeChange(Channel c, User user, char mode, String target, boolean on);

	public void process(Channel c, ChannelEvent e);
}
