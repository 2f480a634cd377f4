/*
 * Callbacks a Server makes: connection state changes, its own channel joins and parts, server
 * events, and every numeric reply as a raw message.
 */
package de.meltelin.irc;

public interface ServerListener {
  public void stateChange(Server server, ServerStateEvent e);

  public void channelJoined(Server server, Channel channel);
  public void channelParted(Server server, Channel channel);

  public void process(Server server, ServerEvent serverEvent);

  public void processProtocolMessage(Server server, Message msg);
}
