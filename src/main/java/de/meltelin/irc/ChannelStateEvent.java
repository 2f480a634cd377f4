/*
 * Passed to stateChange when we join or part a channel, or are kicked from it.
 */
package de.meltelin.irc;

public enum ChannelStateEvent {
	JOIN,
	PART,
	KICK
}
