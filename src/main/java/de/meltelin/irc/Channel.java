package de.meltelin.irc;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;

/**
 * Tracks one channel on one server: its members kept in sorted order, per-user voice/op bits,
 * channel mode bits and topic.
 */
public class Channel {
	public static final char modeOnChar = '+';
	public static final char modeOffChar = '-';

	/**
	 * Indexed by user level, so getHighestLevel's result picks the prefix: 0 gives '+', 1 gives
	 * '@'.
	 */
	public static final char[] userPrefixModeChars = new char[] {'+', '@'};

	/**
	 * Same order as userPrefixModeChars; the index is the level stored in userModes, so a higher
	 * index outranks a lower one.
	 */
	public static final char[] userModeChars = new char[] {'v', 'o'};
	public static final int userModeVoice = 0;
	public static final int userModeOp = 1;

	/**
	 * Each index here is the bit position in channelModes; the constants below must match this
	 * order.
	 */
	public static final char[] channelModeChars = new char[] {'i', 'm', 's', 'p', 'c'};
	public static final int channelModeInviteOnly = 0;
	public static final int channelModeModerated = 1;
	public static final int channelModeSecret = 2;
	public static final int channelModePrivate = 3;
	public static final int channelModeNoColors = 4;

	private final Server server;
	private final String channelName;
	private ArrayList<User> users = new ArrayList<User>();
	private boolean joined = false;
	private ArrayList<ChannelListener> listeners = new ArrayList<ChannelListener>();
	private HashMap<User, BitSet> userModes = new HashMap<User, BitSet>();
	private BitSet channelModes = new BitSet(channelModeChars.length);
	private String topic;

	/**
	 * True from a WHO request until ENDOFWHO, while the member list is still being filled.
	 */
	private boolean waiting = false;

	Channel(Server server, String myChannelName) {
		this.server = server;
		channelName = myChannelName;
		topic = "";
	}

	public boolean isJoined() {
		return joined;
	}

	public boolean isWaiting() {
		return waiting;
	}

	public String name() {
		return channelName;
	}

	public Server getServer() {
		return server;
	}

	public void addChannelListener(ChannelListener listener) {
		listeners.add(listener);
	}

	public void removeChannelListener(ChannelListener listener) {
		listeners.remove(listener);
	}

	public User[] getUsers() {
		return users.toArray(new User[0]);
	}

	/** @return def if the user has neither "voice" nor "operator" status, '@' if he's an
	 * operator and '+' if he has voice.
	 */
	public char getPrefixModeChar(User u, char def) {
		int lvl = getHighestLevel(u);
		if (lvl < 0) return def;
		return userPrefixModeChars[lvl];
	}

	public void dispatch(ChannelEvent event) {
		for (ChannelListener listener : listeners)
			listener.process(this, event);
	}

	public boolean containsUser(User user) {
		return users.contains(user);
	}

	/**
	 * Duplicates are ignored. Inserts before the first member this user isGreater than, keeping
	 * the list ordered; appends when none is.
	 */
	void addUser(User user) {
		if (containsUser(user)) {
			return;
		}
		int i;
		for (i = 0; i < users.size(); i++) {
			if (user.isGreater(users.get(i), this)) {
				break;
			}
		}
		users.add(i, user);
	}

	/**
	 * A member who leaves loses his level here, as he does on the server.
	 */
	void removeUser(User user) {
		users.remove(user);
		userModes.remove(user);
	}

	/**
	 * Re-sorts a user whose nick or level changed.
	 */
	void modifyUser(User user) {
		users.remove(user);
		addUser(user);
	}

	/**
	 * Listeners see JOIN first, then a WHO is sent to fill the member list.
	 */
	void joined() {
		joined = true;
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).stateChange(this, ChannelStateEvent.JOIN, null, "");
		}
		who();
		waiting = true;
	}

	void left(String reason) {
		joined = false;
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).stateChange(this, ChannelStateEvent.PART, null, reason);
		}
	}

	void kicked(User user, String reason) {
		joined = false;
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).stateChange(this, ChannelStateEvent.KICK, user, reason);
		}
	}

	void userListUpdated() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).userListChanged(this);
		}
	}

	public int getUserPrefixMode(char c) {
		for (int i = 0; i < userPrefixModeChars.length; i++) {
			if (c == userPrefixModeChars[i]) {
				return i;
			}
		}
		return -1;
	}

	public int getUserMode(char c) {
		for (int i = 0; i < userModeChars.length; i++) {
			if (c == userModeChars[i]) {
				return i;
			}
		}
		return -1;
	}

	public int getChannelMode(char c) {
		for (int i = 0; i < channelModeChars.length; i++) {
			if (c == channelModeChars[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A user without an entry gets a new BitSet even when clearing, so after this call the user
	 * always has one.
	 */
	private void changeLevel(User u, int lvl, boolean on) {
		if (userModes.containsKey(u)) {
			if (on) {
				userModes.get(u).set(lvl);
			} else {
				userModes.get(u).clear(lvl);
			}
		} else {
			BitSet bs = new BitSet(userModeChars.length);
			if (on) {
				bs.set(lvl);
			}
			userModes.put(u, bs);
		}
	}

	/**
	 * Scans from the top bit down, so an op with voice reports 1 (op). BitSet.size() is at least
	 * 64, which covers both levels.
	 */
	public int getHighestLevel(User u) {
		if (!userModes.containsKey(u)) return -1;
		BitSet bs = userModes.get(u);
		for (int i = bs.size() - 1; i > -1; i--)
			if (bs.get(i)) return i;
		return -1;
	}

	void setSingleMode(User user, char modeChar, boolean on, boolean silent) {
		int mode = getChannelMode(modeChar);
		if (mode == -1) return;
		if (on) {
			channelModes.set(mode);
		} else {
			channelModes.clear(mode);
		}
		if (!silent) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).modeChange(this, user, modeChar, "", on);
			}
		}
	}

	/**
	 * For v/o, param is a nick: that user's level bit changes and the user is re-inserted so the
	 * list order follows the new rank.
	 */
	void setSingleMode(User user, char modeChar, String param, boolean on, boolean silent) {
		int lvl = getUserMode(modeChar);
		if (lvl != -1) {
			User changedUser = server.findUser(param);
			changeLevel(changedUser, lvl, on);
			modifyUser(changedUser);
			if (!silent) {
				for (int i = 0; i < listeners.size(); i++) {
					ChannelListener listener = listeners.get(i);
					listener.modeChange(this, user, modeChar, changedUser.getNick(), on);
					listener.userListChanged(this);
				}
			}
		} else {
			if (!silent) {
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).modeChange(this, user, modeChar, param, on);
				}
			}
		}
	}

	/**
	 * Needs at least two chars, sign first: charAt(1) throws on "+" alone. Any sign but '+' counts
	 * as off. With more letters than params, channel flag letters go through the parameterless form
	 * and every other letter takes the next param while any is left, e.g. "+mo" with {"a"} ops a;
	 * otherwise param i-1 goes with letter i, e.g. "+ov" with {"a","b"} ops a and voices b.
	 */
	void modeChange(User by, String modeString, String[] modeParams, boolean silent) {
		boolean on = modeString.charAt(0) == modeOnChar;
		if (modeString.length() > 2) {
			if (modeString.length() - 1 > modeParams.length) {
				int p = 0;
				for (int i = 1; i < modeString.length(); i++) {
					if ((getChannelMode(modeString.charAt(i)) == -1) && (p < modeParams.length)) {
						setSingleMode(by, modeString.charAt(i), modeParams[p++], on, silent);
					} else {
						setSingleMode(by, modeString.charAt(i), on, silent);
					}
				}
			} else {
				for (int i = 1; i < modeString.length(); i++) {
					setSingleMode(by, modeString.charAt(i), modeParams[i-1], on, silent);
				}
			}
		} else {
			if (modeParams.length == 0) {
				setSingleMode(by, modeString.charAt(1), on, silent);
			} else {
				setSingleMode(by, modeString.charAt(1), modeParams[0], on, silent);
			}
		}
	}

	public void sendMessage(String message) {
		server.send(new Message(TextualCommand.PRIVMSG, channelName, message));
	}

	public void join() {
		server.send(new Message(TextualCommand.JOIN, channelName));
	}

	public void part() {
		server.send(new Message(TextualCommand.PART, channelName));
	}

	public void part(String reason) {
		server.send(new Message(TextualCommand.PART, channelName, reason));
	}

	/**
	 * A CTCP ACTION, "ACTION waves" between two \001 characters, is dispatched as its body alone.
	 */
	public void messageReceived(User user, String msg) {
		if (msg.startsWith("\u0001ACTION ")) {
			String action = msg.substring("\u0001ACTION ".length()).replace("\u0001", "");
			dispatch(new ChannelEvent(ChannelEventType.ACTION, user, action));
		} else {
			dispatch(new ChannelEvent(ChannelEventType.MESSAGE, user, msg));
		}
	}

	void topicReply(User u, String newTopic) {
		topic = newTopic;
		dispatch(new ChannelEvent(ChannelEventType.TOPIC_CHANGE, u, newTopic));
	}

	public String getTopic() {
		return topic;
	}

	public void requestTopic() {
		server.send(new Message(TextualCommand.TOPIC, channelName));
	}

	public void setTopic(String newTopic) {
		server.send(new Message(TextualCommand.TOPIC, channelName, newTopic));
	}

	/**
	 * modes is the WHO status field; chars 1 and 2 may hold '@' or '+', e.g. "H@+" gives both op
	 * and voice. Char 0 is skipped. The levels given replace those the user had.
	 */
	void whoReply(User user, String modes) {
		userModes.remove(user);
		int lvl;
		if (modes.length() > 1) {
			lvl = getUserPrefixMode(modes.charAt(1));
			if (lvl != -1) {
				changeLevel(user, lvl, true);
			}
		}
		int secondLvl;
		if (modes.length() > 2) {
			secondLvl = getUserPrefixMode(modes.charAt(2));
			if (secondLvl != -1) {
				changeLevel(user, secondLvl, true);
			}
		}
		modifyUser(user);
	}

	/**
	 * Listeners get a single userListChanged for the whole WHO batch.
	 */
	void endOfWho() {
		userListUpdated();
		waiting = false;
	}

	/**
	 * The member list and levels are filled anew from the replies, so members who left and levels
	 * that changed while we were away do not stay.
	 */
	public void who() {
		waiting = true;
		users.clear();
		userModes.clear();
		server.send(new Message(TextualCommand.WHO, channelName));
	}

	// Handlers
	void channelModeIs(String modes) {
		// TODO: Handle, this!
	}
}
