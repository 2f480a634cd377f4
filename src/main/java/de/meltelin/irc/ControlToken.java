/*
 * A Command whose wire code is its own constant name, so START gives "START".
 */
package de.meltelin.irc;

public enum ControlToken implements Command {
	START;

	@Override
	public String getCode() {
		return name();
	}
}
