/*
 * Immutable record of a server-level event: its type, the user involved, and a text such as a quit
 * message, an invited channel or an old nickname. toString prints the type, then the user and the
 * message in parentheses, each only when it is non-null.
 */
package de.meltelin.irc;

public class ServerEvent {
  private final ServerEventType type;
  private final User who;
  private final String message;

  public ServerEvent(ServerEventType type, User who, String message) {
    this.type = type;
    this.who = who;
    this.message = message;
  }

  public ServerEventType type() {
    return type;
  }

  public User who() {
    return who;
  }

  public String message() {
    return message;
  }

  @Override
  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append(type);
    if (who != null) {
      result.append(' ').append(who);
    }
    if (message != null) {
      result.append(" (").append(message).append(')');
    }
    return result.toString();
  }
}
