/*
 * Kinds of ServerEvent that Server hands to its listeners.
 */
package de.meltelin.irc;

public enum ServerEventType {
  QUIT,
  NICK_CHANGE,
  INVITE,
  MESSAGE,
  NOTICE
}
