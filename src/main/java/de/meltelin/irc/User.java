package de.meltelin.irc;

/**
 * A user known on one server. Server keeps one object per nick, so users compare by identity.
 */
public class User {
	private final Server server;
	/**
	 * Not final, so a nick change renames this object in place and identity comparisons still
	 * hold.
	 */
	String nickname;

	/**
	 * Only the nick is kept; nothing reads the user name or host.
	 */
	User(Server server, String nickname, String user, String host) {
		this(server, nickname);
	}

	User(Server server, String nickname) {
		this.server = server;
		this.nickname = nickname;
	}

	public String getNick() {
		return nickname;
	}

	public void sendMessage(String message) {
		server.send(new Message(TextualCommand.PRIVMSG, nickname, message));
	}

	/**
	 * True when this user is listed before other in the channel: the higher level first, then the
	 * nicks in alphabetical order, ignoring case.
	 */
	public boolean isGreater(User other, Channel channel) {
		int level = channel.getHighestLevel(this);
		int otherLevel = channel.getHighestLevel(other);
		// Equal levels fall back to the nick ignoring case: "anna" before "Bert" before "carl".
		if (level != otherLevel) return level > otherLevel;
		return nickname.compareToIgnoreCase(other.nickname) < 0;
	}

	@Override
	public String toString() {
		return nickname;
	}
}
