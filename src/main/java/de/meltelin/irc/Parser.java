/*
 * Turns one IRC line into a Message. A regular expression built from grammar fragments checks the
 * whole line and captures the prefix, the command and the parameter text, and a second pattern
 * then splits the parameters. A parser made lenient retries a failed line with a looser pattern.
 * Known command words map through a static table to shared NumericReply or TextualCommand
 * constants, and others become a GenericCommand.
 */
package de.meltelin.irc;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parser {
  private static final String[] NO_PARAMS = new String[0];

  private static final String special = "[\\x5B-\\x60\\x7B-\\x7D]";
  private static final String shortname = "[a-zA-Z0-9][a-zA-Z0-9-]*";
  private static final String hostname = shortname + "(?:\\." + shortname + ")*";
  private static final String hostaddr = "[0-9a-fA-F:.]+";

  public static final String NICKNAME = "(?:[a-zA-Z" + special + "][a-zA-Z0-9-" + special + "]*)";
  private static final String user = "[^\\x00\\x0A\\x0D\\x20\\x40]+";
  private static final String host = "(?:" + hostname + "|" + hostaddr + ")";
  /**
   * Group 1 takes a bare server name, and groups 2 to 4 take the nick, user and host. A bare name
   * that also fits hostname syntax, such as a plain nick, lands in group 1 and so is read as a
   * server name.
   */
  private static final String prefix = "(?:(" + hostname + ")|(" + NICKNAME + ")(?:(?:!(" + user + "))?@(" + host + "))?)";
  private static final String command = "(?:[a-zA-Z]+|[0-9]{3})";
  private static final String nospcrlfcl = "[^\\x00\\x0A\\x0D\\x20\\x3A]+";
  private static final String middle = nospcrlfcl + "[:" + nospcrlfcl + "]*";
  /**
   * Allows at most MAX_PARAMS-1 middle parameters plus one trailing " :" parameter, which may hold
   * spaces and colons, so parseParams never fills more than MAX_PARAMS slots.
   */
  private static final String params = "(?: " + middle + "){0," + (Message.MAX_PARAMS-1) + "}(?: :[: " + nospcrlfcl + "]*)?";

  private static final String message = "(?::" + prefix + " )?(" + command + ")(" + params + ")";
  private static final Pattern MESSAGE_PATTERN = Pattern.compile(message);

  /**
   * Consumes one leading space and one parameter; the trailing form must run to the end of the
   * input.
   */
  private static final Pattern PARAM_PATTERN = Pattern.compile(" (?:(" + middle + ")|:([: " + nospcrlfcl + "]*)\\z)");

  /**
   * Differs from prefix only in taking any run of non-space, non-@ characters as the host;
   * lenientmessage also accepts trailing spaces.
   */
  private static final String lenientprefix = "(?:(" + hostname + ")|(" + NICKNAME + ")(?:(?:!(" + user + "))?@(" + user + "))?)";
  private static final String lenientmessage = "(?::" + lenientprefix + " )?(" + command + ")(" + params + ") *";
  private static final Pattern LENIENT_MESSAGE_PATTERN = Pattern.compile(lenientmessage);

  private static final HashMap<String, Command> cmdMap = createCommandMap();
  private final boolean lenient;

  /**
   * Textual commands are put in second, so they replace a numeric entry with the same code.
   * Lookups in the table are exact and case-sensitive.
   */
  private static HashMap<String, Command> createCommandMap() {
    HashMap<String, Command> result = new HashMap<String, Command>();
    for (NumericReply r : NumericReply.values()) {
      result.put(r.getCode(), r);
    }
    for (TextualCommand c : TextualCommand.values()) {
      result.put(c.getCode(), c);
    }
    return result;
  }

  public Parser(boolean lenient) {
    this.lenient = lenient;
  }

  private String[] parseParams(String s) {
    if ((s == null) || (s.length() == 0)) return NO_PARAMS;

    Matcher m = PARAM_PATTERN.matcher(s);
    String[] temp = new String[Message.MAX_PARAMS];
    int paramCount = 0;
    // Each lookingAt is anchored at the region start, and moving the region past the match steps
    // on to the next parameter. For example, " #chan :hi there" gives "#chan" and then "hi there",
    // while " :" gives one empty string.
    while (m.lookingAt()) {
      String param = m.group(1);
      if (param == null) param = m.group(2);
      temp[paramCount++] = param;
      m.region(m.end(), s.length());
    }
    String[] result = new String[paramCount];
    System.arraycopy(temp, 0, result, 0, paramCount);
    return result;
  }

  public Message parseMessage(CharSequence s) throws ParserException {
    Matcher m = MESSAGE_PATTERN.matcher(s);
    boolean matches = m.matches();
    if (!matches && lenient) {
      m.usePattern(LENIENT_MESSAGE_PATTERN);
      matches = m.matches();
    }
    if (!matches) throw new ParserException("Failed to parse \"" + s + "\"");

    Prefix pfix;
    String servername = m.group(1);
    if (servername != null) {
      pfix = new Prefix(null, null, servername);
    } else {
      pfix = new Prefix(m.group(2), m.group(3), m.group(4));
    }
    String cmdtext = m.group(5);
    Command cmd = cmdMap.get(cmdtext);
    if (cmd == null) {
      cmd = new GenericCommand(cmdtext);
    }
    return new Message(pfix, cmd, parseParams(m.group(6)));
  }
}
