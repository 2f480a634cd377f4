/*
 * CONNECT is sent on the first non-control message, and DISCONNECT on a DISCONNECTED reply.
 */
package de.meltelin.irc;

public enum ServerStateEvent {
  CONNECT, DISCONNECT
}
