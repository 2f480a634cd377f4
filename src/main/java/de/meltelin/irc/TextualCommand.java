package de.meltelin.irc;

/**
 * IRC commands sent by name; like ControlToken, the code is the name.
 */
public enum TextualCommand implements Command {
	NICK,
	USER,
	JOIN,
	PART,
	QUIT,
	MODE,
	KICK,
	INVITE,
	PRIVMSG,
	NOTICE,
	TOPIC,
	WHO,
	PING,
	PONG;

	/**
	 * The wire name is the constant name; renaming a constant changes what is sent and recognised.
	 */
	@Override
	public String getCode() {
		return name();
	}
}
