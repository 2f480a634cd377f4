/*
 * Callback for each parsed Message; Server implements it and also wraps one around its stream.
 */
package de.meltelin.irc;

public interface ProtocolListener {
  public void process(Message msg);
}
