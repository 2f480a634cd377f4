/*
 * Anything a Message can carry; getCode gives the word toWireFormat writes.
 */
package de.meltelin.irc;

public interface Command {
	String getCode();
}
