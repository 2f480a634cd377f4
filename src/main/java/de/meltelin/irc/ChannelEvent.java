/*
 * A value with final fields handed to each ChannelListener's process: the event type, the user it
 * concerns, its text and the user who caused it.
 */
package de.meltelin.irc;

public class ChannelEvent {
	private final ChannelEventType type;
	private final User who;
	private final String message;
	private final User originator;

	public ChannelEvent(ChannelEventType type, User who, String message, User originator) {
		this.type = type;
		this.who = who;
		this.message = message;
		this.originator = originator;
	}

	public ChannelEvent(ChannelEventType type, User who, String message) {
		// The user is also taken as the originator, as for a message, action or topic change.
		this(type, who, message, who);
	}

	public ChannelEventType type() {
		return type;
	}

	public User who() {
		return who;
	}

	public User originator() {
		return originator;
	}

	public String message() {
		return message;
	}

	@Override
	public String toString() {
		return type + " " + who + " (" + message + ")";
	}

}
