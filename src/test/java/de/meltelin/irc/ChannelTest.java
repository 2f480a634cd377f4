/*
 * Drives a Channel's mode handling directly, without a connection. fill() gives it three members
 * of mixed case and a listener recording each change; list() renders members in the channel's
 * order with prefix characters; each test checks both.
 */
package de.meltelin.irc;

import static org.junit.Assert.assertEquals;

import de.meltelin.irc.impl.AwtMessageDispatcher;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

public class ChannelTest {
	private Channel channel;
	/**
	 * Each reported change as sign, letter and target, e.g. "+ocarl".
	 */
	private final ArrayList<String> modes = new ArrayList<String>();

	@Before
	public void fill() {
		Server server = new Server(new LocalUserInfo("me", "me", "Me"), new AwtMessageDispatcher(),
				new InetSocketAddress("localhost", 6667));
		channel = server.getChannel("#c");
		for (String nick : new String[] {"carl", "Bert", "anna"}) {
			channel.addUser(server.getUser(nick, "u", "h"));
		}
		channel.addChannelListener(new ChannelListener() {
			public void stateChange(Channel c, ChannelStateEvent e, User initiator, String message) {
			}
			public void userListChanged(Channel c) {
			}
			public void modeChange(Channel c, User user, char mode, String target, boolean on) {
				modes.add((on ? "+" : "-") + mode + target);
			}
			public void process(Channel c, ChannelEvent e) {
			}
		});
	}

	private String list() {
		StringBuffer result = new StringBuffer();
		for (User u : channel.getUsers()) {
			// A member with no prefix mode gets the blank default, so " anna" means anna without
			// one.
			result.append(channel.getPrefixModeChar(u, ' ')).append(u.getNick());
		}
		return result.toString();
	}

	@Test
	public void userModeWithNickResortsTheList() {
		assertEquals(" anna Bert carl", list());
		// Operator ranks above no mode, so carl moves first; after "-o" he sorts after Bert again,
		// since nicks compare ignoring case.
		channel.modeChange(null, "+o", new String[] {"carl"}, false);
		assertEquals("@carl anna Bert", list());
		channel.modeChange(null, "-o", new String[] {"carl"}, false);
		assertEquals(" anna Bert carl", list());
		assertEquals("[+ocarl, -ocarl]", modes.toString());
	}

	@Test
	public void severalLettersTakeTheirParametersInOrder() {
		channel.modeChange(null, "+ov", new String[] {"carl", "Bert"}, false);
		assertEquals("@carl+Bert anna", list());
		// m takes no parameter, so anna goes to v; both now voiced, anna sorts before Bert.
		channel.modeChange(null, "+mv", new String[] {"anna"}, false);
		assertEquals("@carl+anna+Bert", list());
		assertEquals("[+ocarl, +vBert, +m, +vanna]", modes.toString());
	}

	@Test
	public void channelModeLetters() {
		channel.modeChange(null, "+mix", new String[0], false);
		// Neither x above nor this call, with its last argument true, adds a recorded change.
		channel.modeChange(null, "-s", new String[0], true);
		channel.modeChange(null, "+k", new String[] {"secret"}, false);
		assertEquals("[+m, +i, +ksecret]", modes.toString());
		assertEquals(" anna Bert carl", list());
	}
}
