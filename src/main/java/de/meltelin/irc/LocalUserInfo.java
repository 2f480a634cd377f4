package de.meltelin.irc;

/**
 * The identity a Client registers with on every server.
 */
public class LocalUserInfo {
	final String nickname;
	final String username;
	final String realname;

	/**
	 * The fields are package-private, so code in this package reads them without getters.
	 */
	public LocalUserInfo(String nickname, String username, String realname) {
		this.nickname = nickname;
		this.username = username;
		this.realname = realname;
	}
}
