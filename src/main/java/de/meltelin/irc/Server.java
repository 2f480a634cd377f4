/*
 * Keeps the client-side state of one IRC connection: the current nickname, the known channels and
 * users, and whether the connection is up and registered. The TcpIrcStream hands each incoming
 * message to the MessageDispatcher. process then sorts messages by command kind and prefix into
 * control, numeric, server, own or foreign handlers, which update the maps and notify
 * ServerListeners or Channels. Outgoing commands go through send. getChannel and getUser create
 * map entries on first lookup, keyed by exact, case-sensitive name.
 */
package de.meltelin.irc;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class Server implements ProtocolListener {
  private static final char LOCAL_CHANNEL_PREFIX = '&';
  private static final char GLOBAL_CHANNEL_PREFIX = '#';

  private final LocalUserInfo info;
  private final TcpIrcStream stream;

  private boolean connected;
  private boolean registered;
  private String nickname;

  private final ArrayList<ServerListener> listeners = new ArrayList<ServerListener>();
  private final HashMap<String, Channel> channels = new HashMap<String, Channel>();
  private final HashMap<String, User> users = new HashMap<String, User>();

  /**
   * Incoming messages go to the dispatcher together with this Server, not straight to process.
   */
  public Server(LocalUserInfo info, final MessageDispatcher dispatcher,
      InetSocketAddress address) {
    this.info = info;
    this.stream = new TcpIrcStream(
        new ProtocolListener() {
          @Override
          public void process(Message message) {
            dispatcher.dispatch(Server.this, message);
          }
        },
        address);
    // Starts as the configured nickname and is then changed by this client's own NICK echoes and
    // by nickname-in-use retries.
    this.nickname = info.nickname;
  }

  public String getNick() {
    return nickname;
  }

  public void addServerListener(ServerListener il) {
    listeners.add(il);
  }

  public void send(Message msg) {
    stream.send(msg);
  }

  public void changeNick(String newNick) {
    send(new Message(TextualCommand.NICK, newNick));
  }

  public void join(String channelName) {
    send(new Message(TextualCommand.JOIN, channelName));
  }

  /**
   * Any exception from sleeping or closing is printed and swallowed, so quit never throws it.
   */
  public void quit(String s) {
    send(new Message(TextualCommand.QUIT, s));
    try {
      // short pause before closing the stream after sending QUIT
      Thread.sleep(10L);
      stream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void dispatch(ServerEvent event) {
    for (ServerListener listener : listeners) {
      listener.process(this, event);
    }
  }

  /**
   * Only starts the stream; registration is sent later, when a START control token reaches
   * process.
   */
  public void connect() {
    stream.start();
  }

  private void disconnected() {
    connected = false;
    for (ServerListener listener : listeners) {
      listener.stateChange(this, ServerStateEvent.DISCONNECT);
    }
  }

  /**
   * True only for names beginning with '#' or '&'; an empty name is not a channel.
   */
  private boolean isChannel(String name) {
    if (name.length() < 1) return false;
    char prefix = name.charAt(0);
    if ((prefix != GLOBAL_CHANNEL_PREFIX) && (prefix != LOCAL_CHANNEL_PREFIX)) return false;
    return true;
  }

  /**
   * Returns the stored channel, or creates and stores one, so callers always get a non-null
   * Channel.
   */
  public Channel getChannel(String name) {
    if (channels.containsKey(name)) {
      return channels.get(name);

    } else {
      Channel ic = new Channel(this, name);
      channels.put(name, ic);
      return ic;
    }
  }

  /**
   * On a hit the stored User is returned as it is and the user and host arguments are ignored; on
   * a miss a new User is stored under name.
   */
  public User getUser(String name, String user, String host) {
    if (users.containsKey(name)) {
      return users.get(name);

    } else {
      User iu = new User(this, name, user, host);
      users.put(name, iu);
      return iu;
    }
  }

  public User getUser(Prefix prefix) {
    if (prefix.isServerName()) throw new IllegalArgumentException();

    return getUser(prefix.getNick(), prefix.getUser(), prefix.getHost());
  }

  /**
   * Unlike getUser, a miss yields a fresh User that is not stored, so the lookups for PART, KICK,
   * MODE, QUIT and INVITE never add users to the map.
   */
  public User findUser(String name) {
    if (users.containsKey(name)) return users.get(name);

    return new User(this, name);
  }

  public User findUser(Prefix prefix) {
    if (prefix.isServerName()) throw new IllegalArgumentException();

    return findUser(prefix.getNick());
  }

  /**
   * Only a PING with an argument is answered, by a PONG that echoes its first argument; other
   * server-prefixed commands are ignored.
   */
  private void processCommand(Message message) {
    Command command = message.getCommand();
    if ((command == TextualCommand.PING) && (message.getArguments().length > 0)) {
      send(new Message(TextualCommand.PONG, message.getArguments()[0]));
    }
  }

  /**
   * Handles echoes of this client's own commands. The cast holds because process routes only
   * TextualCommand messages here.
   */
  private void processOwnMessage(Message msg) {
    TextualCommand cmd = (TextualCommand)msg.getCommand();
    String[] params = msg.getArguments();

    switch (cmd) {
      case JOIN:
        if (params.length < 1) break;
        Channel chan = getChannel(params[0]);
        chan.joined();
        for (ServerListener listener : listeners) {
          listener.channelJoined(this, chan);
        }
        break;

      case PART:
        if (params.length < 1) break;
        chan = getChannel(params[0]);
        String note = params.length > 1 ? params[1] : "";
        chan.left(note);
        for (ServerListener listener : listeners) {
          listener.channelParted(this, chan);
        }
        break;

      // Own rename: nickname takes the new value and the users entry moves from the old key to the
      // new one. oldNick is read before u.nickname is overwritten, so the events carry the
      // previous name.
      case NICK:
        if (params.length < 1) break;
        User u = getUser(msg.getPrefix());
        String newnick = params[0];
        nickname = params[0];
        users.remove(u.getNick());
        users.put(newnick, u);

        String oldNick = u.getNick();
        u.nickname = newnick;
        dispatch(new ServerEvent(ServerEventType.NICK_CHANGE, u, oldNick));
        for (Channel channel : channels.values()) {
          if (channel.containsUser(u)) {
            channel.modifyUser(u);
            channel.dispatch(new ChannelEvent(ChannelEventType.NICK_CHANGE, u, oldNick));
          }
        }
        break;

      case MODE:
      case KICK:
      case TOPIC:
        // Echoes of our own changes take effect as anyone else's do.
        processForeignMessage(msg);
        break;

      // Other own echoes, such as PRIVMSG or QUIT, are only logged.
      default:
        System.out.println("ircClient.processOwnMessage: Unknown message type!");
        break;
    }
  }

  /**
   * Handles commands from other users; most cases drop messages that have too few parameters.
   */
  private void processForeignMessage(Message msg) {
    TextualCommand cmd = (TextualCommand)msg.getCommand();
    String[] params = msg.getArguments();

    switch (cmd) {
      case JOIN:
      {
        if (params.length < 1) break;
        Channel chan = getChannel(params[0]);
        // getUser stores a joining user, while PART below uses findUser and never adds one.
        User user = getUser(msg.getPrefix());
        chan.addUser(user);
        chan.dispatch(new ChannelEvent(ChannelEventType.JOIN, user, ""));
        break;
      }

      case PART:
      {
        if (params.length < 1) break;
        Channel chan = getChannel(params[0]);
        User user = findUser(msg.getPrefix());
        String quitmsg = params.length > 1 ? params[1] : "";
        chan.removeUser(user);
        chan.dispatch(new ChannelEvent(ChannelEventType.PART, user, quitmsg));
        break;
      }

      case NICK:
      {
        if (params.length < 1) break;
        User u = getUser(msg.getPrefix());
        String newnick = params[0];
        users.remove(u.getNick());
        users.put(newnick, u);

        String oldNick = u.getNick();
        u.nickname = newnick;
        dispatch(new ServerEvent(ServerEventType.NICK_CHANGE, u, oldNick));
        for (Channel channel : channels.values()) {
          if (channel.containsUser(u)) {
            channel.modifyUser(u);
            channel.dispatch(new ChannelEvent(ChannelEventType.NICK_CHANGE, u, oldNick));
          }
        }
        break;
      }

      case MODE:
        // Only channel modes are handled. For example, "MODE #c +o bob" gives the params [#c, +o,
        // bob], a pcount of 1 and the modeparams [bob].
        if ((params.length > 1) && isChannel(params[0])) {
          Channel chan = getChannel(params[0]);
          User user = findUser(msg.getPrefix());
          int pcount = params.length-2;
          String[] modeparams = new String[0];
          if (pcount > 0) {
            modeparams = new String[pcount];
            for (int k = 0; k < pcount; k++) {
              modeparams[k] = params[k+2];
            }
          }
          chan.modeChange(user, params[1], modeparams, false);
        }
        break;

      case KICK:
      {
        if (params.length < 2) break;
        Channel chan = getChannel(params[0]);
        User user = findUser(msg.getPrefix());
        User kicked = findUser(params[1]);
        String reason = params.length > 2 ? params[2] : "";
        chan.removeUser(kicked);
        chan.dispatch(new ChannelEvent(ChannelEventType.KICK, kicked, reason, user));
        // The kick target is compared exactly with this client's nickname; only on a match is
        // chan.kicked called with the kicker and the reason.
        if (nickname.equals(params[1])) chan.kicked(user, reason);
        break;
      }

      case QUIT:
      {
        // The quit is announced once as a server event, then as a channel event in each channel
        // that holds the user.
        User user = findUser(msg.getPrefix());
        String quitmsg = params.length > 0 ? params[0] : "";
        dispatch(new ServerEvent(ServerEventType.QUIT, user, quitmsg));
        for (Channel channel : channels.values()) {
          if (channel.containsUser(user)) {
            channel.removeUser(user);
            channel.dispatch(new ChannelEvent(ChannelEventType.QUIT, user, quitmsg));
          }
        }
        break;
      }

      case INVITE:
      {
        if (params.length < 2) break;
        User invitingUser = findUser(msg.getPrefix());
        dispatch(new ServerEvent(ServerEventType.INVITE, invitingUser, params[1]));
        break;
      }

      case PRIVMSG:
      {
        if (params.length < 2) break;
        String channame = params[0];
        // A target equal to our nickname, ignoring case, is a private message. Otherwise only a
        // channel already in the map receives it, though the sender is stored either way.
        if (channame.equalsIgnoreCase(nickname)) {
          // Private message
          User iu = getUser(msg.getPrefix());
          dispatch(new ServerEvent(ServerEventType.MESSAGE, iu, params[1]));

        } else {
          Channel ic = channels.get(channame);
          User iu = getUser(msg.getPrefix());
          if (ic != null) ic.messageReceived(iu, params[1]);

        }
        break;
      }

      case NOTICE:
      {
        if (params.length < 2) break;
        String channame = params[0];
        // The sender is stored even when the notice is then dropped.
        User iu = getUser(msg.getPrefix());
        if (isChannel(channame)) {
          // channel notices are ignored

        } else {
          dispatch(new ServerEvent(ServerEventType.NOTICE, iu, params[1]));
        }
        break;
      }

      case TOPIC:
        if (params.length < 2) break;
        Channel ic = getChannel(params[0]);
        User u = getUser(msg.getPrefix());
        ic.topicReply(u, params[1]);
        break;

      default:
        System.out.println("ircClient.processMessage: Internal Error!");
        break;
    }
  }

  private void serverMessage(Message msg) {
    for (int i=0; i<listeners.size(); i++) {
      ServerListener il = listeners.get(i);
      il.processProtocolMessage(this, msg);
    }
  }

  /**
   * Handles numeric replies. The affected channel, if any, is taken from the second parameter, or
   * else the third, when it starts with '#' or '&', because the first parameter is the target
   * nick.
   */
  private void processServerMessage(Message msg) {
    NumericReply command = (NumericReply)msg.getCommand();
    String[] params = msg.getArguments();


    Channel ic = null;
    if ((params.length > 1) && isChannel(params[1])) {
      ic = getChannel(params[1]);
    } else if ((params.length > 2) && isChannel(params[2])) {
      ic = getChannel(params[2]);
    }

    // Listeners receive every numeric reply raw before any state change below.
    serverMessage(msg);
    switch (command) {
      case DISCONNECTED:
        disconnected();
        break;

      case WELCOME:
        // Registration resets the user map so that it holds just this client, under its current
        // nickname.
        users.clear();
        users.put(nickname, new User(this, nickname));
        registered = true;
        break;

      case ERROR_NICKNAMEINUSE:
        if (!registered) {
          // Before registration a taken nick gets a numeric suffix and is sent again. Random
          // seeded with 500 yields the same number on every call, and nextInt()%200 lies in
          // -199..199, so the suffix may carry a minus sign. Each further rejection appends
          // another suffix.
          nickname = nickname+(new Random(500).nextInt()%200);
          changeNick(nickname);
        }
        break;

      case ENDOFWHO:
        if (ic != null) ic.endOfWho();
        break;

      case WHOREPLY:
        // Uses the WHO reply layout params[2] user, params[3] host, params[5] nick and params[6]
        // flags, so seven parameters are required.
        if ((ic == null) || (params.length < 7)) break;
        User iu = getUser(params[5], params[2], params[3]);
        ic.whoReply(iu, params[6]);
        break;

      case NOTOPIC:
        if (ic != null) ic.topicReply(null, "");
        break;

      case TOPIC:
        // A null user marks a topic reported by the server rather than one set by a user.
        if ((ic != null) && (params.length > 2)) ic.topicReply(null, params[2]);
        break;

      case CHANNELMODEIS:
        if ((ic != null) && (params.length > 2)) ic.channelModeIs(params[2]);
        break;
    }
  }

  private void processControlMessage(Message msg) {
    ControlToken command = (ControlToken)msg.getCommand();

    switch (command) {
      case START:
        // Registers by sending NICK with the configured nickname, then USER with the username,
        // mode 0, a filler and the real name.
        send(new Message(TextualCommand.NICK, info.nickname));
        send(new Message(TextualCommand.USER, info.username, "0", "unused", info.realname));
        break;

      default:
        break;
    }
  }

  /**
   * Control tokens bypass the connected state; the first other message, but for the DISCONNECTED
   * of a connection that never came up, marks the connection as up and notifies listeners once.
   */
  @Override
  public void process(Message message) {
    Command cmd = message.getCommand();
    if (cmd instanceof ControlToken) {
      processControlMessage(message);
      return;
    }

    if (!connected && (cmd != NumericReply.DISCONNECTED)) {
      for (ServerListener listener : listeners)  {
        listener.stateChange(this, ServerStateEvent.CONNECT);
      }
      connected = true;
    }

    // Numeric replies go to processServerMessage, and textual ones split by prefix into the
    // server, own and foreign handlers; any other command type is dropped.
    if (cmd instanceof NumericReply) {
      processServerMessage(message);
    } else if (cmd instanceof TextualCommand) {
      if (message.getPrefix().isServerName()) {
        processCommand(message);
      } else if (nickname.equals(message.getPrefix().getNick())) {
        processOwnMessage(message);
      } else {
        processForeignMessage(message);
      }
    }
  }
}
