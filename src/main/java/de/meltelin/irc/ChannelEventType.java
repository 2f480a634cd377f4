/*
 * The kinds a ChannelEvent carries; Channel itself creates only MESSAGE, ACTION and TOPIC_CHANGE.
 */
package de.meltelin.irc;

public enum ChannelEventType {
	JOIN,
	PART,
	QUIT,
	KICK,
	NICK_CHANGE,
	MODE_CHANGE,
	TOPIC_CHANGE,
	MESSAGE,
	ACTION
}
