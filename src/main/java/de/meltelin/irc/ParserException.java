/*
 * Checked exception that parseMessage throws when a line fits none of the patterns it tries.
 */
package de.meltelin.irc;

public class ParserException extends Exception {
  private static final long serialVersionUID = 1L;

  public ParserException(String msg) {
    super(msg);
  }
}
