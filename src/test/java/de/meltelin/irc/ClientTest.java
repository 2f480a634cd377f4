package de.meltelin.irc;

import static org.junit.Assert.assertEquals;

import de.meltelin.irc.impl.AwtMessageDispatcher;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A Client connected as IrcFrame connects it, against a local socket playing the IRC server.
 */
public class ClientTest implements ClientListener, ServerListener, ChannelListener {
	private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
	private FakeIrcServer irc;
	private Server server;

	public void serverAdded(Server s) {
		server = s;
		s.addServerListener(this);
	}

	public void serverRemoved(Server s) {
	}

	public void stateChange(Server s, ServerStateEvent e) {
		events.add(e.toString());
	}

	public void channelJoined(Server s, Channel channel) {
		channel.addChannelListener(this);
		events.add("joined " + channel.name());
	}

	public void channelParted(Server s, Channel channel) {
	}

	public void process(Server s, ServerEvent e) {
		events.add(e.toString());
	}

	public void processProtocolMessage(Server s, Message msg) {
	}

	public void stateChange(Channel c, ChannelStateEvent e, User initiator, String message) {
	}

	public void userListChanged(Channel c) {
		StringBuffer list = new StringBuffer("users");
		for (User u : c.getUsers()) {
			list.append(' ').append(c.getPrefixModeChar(u, ' ')).append(u);
		}
		events.add(list.toString());
	}

	public void modeChange(Channel c, User user, char mode, String target, boolean on) {
	}

	public void process(Channel c, ChannelEvent e) {
		events.add(c.name() + " " + e);
	}

	private void await(String event) throws InterruptedException {
		String e;
		while ((e = events.poll(10, TimeUnit.SECONDS)) != null) {
			if (e.equals(event)) return;
		}
		assertEquals(event, null);
	}

	@Before
	public void connect() throws Exception {
		irc = new FakeIrcServer();
		Client client = new Client(new LocalUserInfo("alice", "al", "Alice A"), new AwtMessageDispatcher());
		client.addClientListener(this);
		client.connect("localhost", irc.port());
		irc.accept();
		assertEquals("NICK :alice", irc.expect(""));
		assertEquals("USER al 0 unused :Alice A", irc.expect(""));
		irc.send(":irc.test 001 alice :Welcome");
		await("CONNECT");
	}

	@After
	public void close() throws Exception {
		irc.close();
	}

	@Test
	public void pingIsAnsweredWithPong() throws Exception {
		irc.send("PING :irc.test");
		assertEquals("PONG :irc.test", irc.expect(""));
	}

	@Test
	public void joinAsksWhoAndListsMembersByLevel() throws Exception {
		irc.send(":alice!al@host JOIN #chat");
		await("joined #chat");
		assertEquals("WHO :#chat", irc.expect(""));
		irc.send(":irc.test 352 alice #chat b host irc.test bob H :0 Bob");
		irc.send(":irc.test 352 alice #chat c host irc.test Carol H+ :0 Carol");
		irc.send(":irc.test 352 alice #chat a host irc.test alice H :0 Alice A");
		irc.send(":irc.test 352 alice #chat d host irc.test dave H*@ :0 Dave");
		irc.send(":irc.test 315 alice #chat :End of WHO list");
		await("users @dave +Carol  alice  bob");
	}

	@Test
	public void messagesReachChannelAndServerListeners() throws Exception {
		irc.send(":alice!al@host JOIN #chat");
		await("joined #chat");
		irc.send(":bob!b@host PRIVMSG #chat :hello all");
		await("#chat MESSAGE bob (hello all)");
		irc.send(":bob!b@host PRIVMSG Alice :psst");
		await("MESSAGE bob (psst)");
	}

	@Test
	public void serverClosingGivesDisconnect() throws Exception {
		irc.close();
		await("DISCONNECT");
	}

	@Test
	public void linesThatFailToParseAreSkipped() throws Exception {
		irc.send("");
		irc.send(":bob!b@host PRIVMSG alice :still here");
		await("MESSAGE bob (still here)");
	}
}
