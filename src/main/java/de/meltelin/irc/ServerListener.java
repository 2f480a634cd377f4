package de.meltelin.irc;

/**
 * Callbacks from Server; all are run on the thread that processes messages.
 */
public interface ServerListener {
  public void stateChange(Server client, ServerStateEvent e);

  public void channelJoined(Server client, Channel channel);
  public void channelParted(Server client, Channel channel);

  public void process(Server client, ServerEvent serverEvent);

  public void processProtocolMessage(Server client, Message msg);
}
