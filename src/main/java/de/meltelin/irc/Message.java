package de.meltelin.irc;

/**
 * One IRC line: optional prefix, command and up to MAX_PARAMS arguments.
 */
public class Message {
	/**
	 * IRC limit on parameters per message; not enforced here.
	 */
	public static final int MAX_PARAMS = 15;

	private final Prefix prefix;
	private final Command command;
	private final String[] arguments;

	Message(Prefix prefix, Command command, String[] arguments) {
		this.prefix = prefix;
		this.command = command;
		this.arguments = arguments;
	}

	public Message(Command command, String ... arguments) {
		this.prefix = null;
		this.command = command;
		this.arguments = arguments;
	}

	public Prefix getPrefix() {
		return prefix;
	}

	public Command getCommand() {
		return command;
	}

	public String[] getArguments() {
		return arguments;
	}

	/**
	 * The last argument always gets a ':' so it may contain spaces, e.g. PRIVMSG #c :hi there. No
	 * CRLF is added. An empty prefix, as the parser gives a line without one, is left out.
	 */
	public String toWireFormat() {
		StringBuffer result = new StringBuffer();
		if ((prefix != null) && ((prefix.getNick() != null) || (prefix.getHost() != null))) {
			result.append(':').append(prefix).append(' ');
		}
		result.append(command.getCode());
		for (int i = 0; i < arguments.length; i++) {
			result.append(' ');
			if (i == arguments.length - 1) {
				result.append(':');
			}
			result.append(arguments[i]);
		}
		return result.toString();
    }

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		if (prefix != null) {
			result.append('[').append(prefix).append("] ");
		}
		result.append(command);
		result.append(" (");
		for (int i = 0; i < arguments.length; i++) {
			if (i != 0) {
				result.append(", ");
			}
			result.append('"').append(arguments[i]).append('"');
		}
		result.append(')');
		return result.toString();
	}
}
