/*
 * Holds the source of a parsed message; a null nickname marks a server name, which is kept in
 * host. toString rebuilds nick!user@host, and a missing user or host is appended as the text null.
 */
package de.meltelin.irc;

public class Prefix {
  private final String nickname;
  private final String user;
  private final String host;

  Prefix(String nickname, String user, String host) {
    this.nickname = nickname;
    this.user = user;
    this.host = host;
  }

  public boolean isServerName() {
    return (nickname == null);
  }

  public String getNick() {
    return nickname;
  }

  public String getUser() {
    return user;
  }

  public String getHost() {
    return host;
  }

  @Override
  public String toString() {
    StringBuffer result = new StringBuffer();
    if (isServerName()) {
      result.append(host);
    } else {
      result.append(nickname).append('!').append(user).append('@').append(host);
    }
    return result.toString();
  }
}
