package de.meltelin.irc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import de.meltelin.irc.impl.AwtMessageDispatcher;

import java.net.ServerSocket;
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
		events.add(c.name() + " " + e + " by " + initiator + " (" + message + ")");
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
	}

	private void welcome() throws Exception {
		irc.send(":irc.test 001 " + server.getNick() + " :Welcome");
		await("CONNECT");
	}

	private Channel join() throws Exception {
		welcome();
		irc.send(":alice!al@host JOIN #chat");
		await("joined #chat");
		assertEquals("WHO :#chat", irc.expect(""));
		return server.getChannel("#chat");
	}

	@After
	public void close() throws Exception {
		irc.close();
	}

	@Test
	public void pingIsAnsweredWithPong() throws Exception {
		welcome();
		irc.send("PING :irc.test");
		assertEquals("PONG :irc.test", irc.expect(""));
	}

	@Test
	public void joinAsksWhoAndListsMembersByLevel() throws Exception {
		join();
		irc.send(":irc.test 352 alice #chat b host irc.test bob H :0 Bob");
		irc.send(":irc.test 352 alice #chat c host irc.test Carol H+ :0 Carol");
		irc.send(":irc.test 352 alice #chat a host irc.test alice H :0 Alice A");
		irc.send(":irc.test 352 alice #chat d host irc.test dave H*@ :0 Dave");
		irc.send(":irc.test 315 alice #chat :End of WHO list");
		await("users @dave +Carol  alice  bob");
		irc.send(":dave!d@host PART #chat");
		irc.send(":dave!d@host JOIN #chat");
		await("#chat JOIN dave ()");
		assertEquals(' ', server.getChannel("#chat").getPrefixModeChar(server.findUser("dave"), ' '));
		// We rejoin; meanwhile dave left, Carol lost her voice and bob became an operator.
		irc.send(":alice!al@host PART #chat");
		irc.send(":alice!al@host JOIN #chat");
		assertEquals("WHO :#chat", irc.expect(""));
		irc.send(":irc.test 352 alice #chat b host irc.test bob H@ :0 Bob");
		irc.send(":irc.test 352 alice #chat c host irc.test Carol H :0 Carol");
		irc.send(":irc.test 352 alice #chat a host irc.test alice H :0 Alice A");
		irc.send(":irc.test 315 alice #chat :End of WHO list");
		await("users @bob  alice  Carol");
	}

	@Test
	public void messagesReachChannelAndServerListeners() throws Exception {
		join();
		irc.send(":bob!b@host PRIVMSG #chat :hello all");
		await("#chat MESSAGE bob (hello all)");
		irc.send(":bob!b@host PRIVMSG Alice :psst");
		await("MESSAGE bob (psst)");
	}

	@Test
	public void serverClosingGivesDisconnect() throws Exception {
		welcome();
		irc.close();
		await("DISCONNECT");
	}

	@Test
	public void refusedConnectionIsNotReportedAsConnected() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Client client = new Client(new LocalUserInfo("bob", "b", "Bob"), new AwtMessageDispatcher());
		client.addClientListener(this);
		client.connect("localhost", closed.getLocalPort());
		assertEquals("DISCONNECT", events.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void linesThatFailToParseAreSkipped() throws Exception {
		welcome();
		irc.send("");
		irc.send(":bob!b@host PRIVMSG alice :still here");
		await("MESSAGE bob (still here)");
	}

	@Test
	public void actionComesAsAction() throws Exception {
		join();
		irc.send(":bob!b@host PRIVMSG #chat :\u0001ACTION waves\u0001");
		await("#chat ACTION bob (waves)");
	}

	@Test
	public void ownNickChangeRenamesOurUser() throws Exception {
		join();
		irc.send(":alice!al@host NICK :alice2");
		await("NICK_CHANGE alice2 (alice)");
		assertEquals("alice2", server.getNick());
		irc.send(":alice2!al@host PART #chat");
		await("#chat PART by null ()");
	}

	@Test
	public void ownModeKickAndTopicTakeEffect() throws Exception {
		Channel chat = join();
		irc.send(":irc.test 352 alice #chat b host irc.test bob H :0 Bob");
		irc.send(":irc.test 352 alice #chat a host irc.test alice H :0 Alice");
		irc.send(":irc.test 315 alice #chat :End of WHO list");
		await("users  alice  bob");
		irc.send(":alice!al@host MODE #chat +o bob");
		await("users @bob  alice");
		irc.send(":alice!al@host KICK #chat bob :bye");
		await("#chat KICK bob (bye)");
		irc.send(":alice!al@host TOPIC #chat :new topic");
		await("#chat TOPIC_CHANGE alice (new topic)");
		assertEquals("new topic", chat.getTopic());
		assertEquals(1, chat.getUsers().length);
	}

	@Test
	public void nickInUseWhileRegisteringTakesASuffix() throws Exception {
		irc.send(":irc.test 433 * alice :Nickname is already in use");
		String nick = irc.expect("NICK :alice").substring("NICK :".length());
		assertNotEquals("alice", nick);
		irc.send(":irc.test 001 " + nick + " :Welcome");
		irc.send(":irc.test 433 " + nick + " bob :Nickname is already in use");
		irc.send("PING :x");
		assertEquals("PONG :x", irc.expect(""));
		assertEquals(nick, server.getNick());
	}

	@Test
	public void beingKickedLeavesTheChannel() throws Exception {
		Channel chat = join();
		irc.send(":bob!b@host KICK #chat alice :out");
		await("#chat KICK by bob (out)");
		assertEquals(false, chat.isJoined());
	}
}
