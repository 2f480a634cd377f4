/*
 * Runs the whole chat frame end to end: start() launches it through IrcApplication with system
 * properties aimed at a FakeIrcServer, and each test drives menus, dialogs, buttons and the input
 * line, then asserts on what the fake server reads and what the windows show. AWT state is touched
 * only inside edt(), which runs code on the event thread and waits; since server lines arrive
 * asynchronously, window checks poll with await().
 */
package net.zenvemex.irc.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.meltelin.irc.FakeIrcServer;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The chat frame as IrcApplication starts it, against a local socket playing the IRC server.
 */
public class IrcFrameTest {
	private FakeIrcServer irc;
	private IrcFrame frame;

	/**
	 * Runs call on the event thread and blocks until it is done; the FutureTask carries the result
	 * back, and get() rethrows a failure wrapped in an ExecutionException.
	 */
	static <T> T edt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		EventQueue.invokeAndWait(task);
		return task.get();
	}

	static void edt(Runnable run) throws Exception {
		EventQueue.invokeAndWait(run);
	}

	/**
	 * Re-evaluates condition on the event thread every 20 ms and fails once ten seconds pass with
	 * it still false; a condition that throws ends the wait at once.
	 */
	static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!edt(condition)) {
			if (System.currentTimeMillis() > end) fail("waited for " + what);
			Thread.sleep(20);
		}
	}

	/**
	 * Presses the button with this label inside c, as a click would.
	 */
	static void press(Container c, String label) throws Exception {
		Button b = find(c, Button.class, label);
		edt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
	}

	/**
	 * Paints c into an image of its size and returns the pixels.
	 */
	static int[] paint(Component c) {
		int width = c.getWidth(), height = c.getHeight();
		BufferedImage screen = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		c.paint(screen.getGraphics());
		return screen.getRGB(0, 0, width, height, null, 0, width);
	}

	/**
	 * Depth-first search for the first component of type whose label equals label, or null. The
	 * label is read as a Button's, else a Checkbox's, so type must be one of those two; for any
	 * other type the cast fails.
	 */
	static <T extends Component> T find(Container c, Class<T> type, String label) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && label.equals(child instanceof Button
					? ((Button)child).getLabel() : ((Checkbox)child).getLabel())) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container)child, type, label);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Waits for a visible dialog of this type and title; if several match, the last one listed
	 * wins. The one-slot array lets the lambda store it.
	 */
	static <T extends Dialog> T window(Class<T> type, String title) throws Exception {
		Dialog[] found = new Dialog[1];
		await(title, () -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isVisible() && title.equals(((Dialog)w).getTitle())) found[0] = (Dialog)w;
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	@Before
	public void start() throws Exception {
		irc = new FakeIrcServer();
		System.setProperty("server", "localhost");
		System.setProperty("port", "" + irc.port());
		System.setProperty("nick", "alice");
		IrcApplication.main(new String[0]);
		// Disposed frames of earlier tests are still listed, so only a displayable one is taken.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof IrcFrame && f.isDisplayable()) frame = (IrcFrame)f;
		}
		// The frame joins this channel by itself once welcomed; consuming that JOIN here keeps
		// later expect calls from matching it.
		irc.register("alice");
		irc.expect("JOIN :#cqs");
	}

	@After
	public void stop() throws Exception {
		edt(() -> frame.dispose());
		irc.close();
	}

	/**
	 * Fires the action of the first item with this label later and returns at once, so callers
	 * wait for the effect, as submit does through window().
	 */
	private void menu(String label) {
		MenuBar bar = frame.getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
				MenuItem item = bar.getMenu(i).getItem(j);
				if (item.getLabel().equals(label)) {
					// Later, because the action may open a modal dialog.
					EventQueue.invokeLater(() -> item.dispatchEvent(
							new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label)));
					return;
				}
			}
		}
		fail(label);
	}

	/**
	 * Fills the dialog's text fields in order from values; at least one value is needed, and any
	 * past the fourth are ignored.
	 */
	private void submit(String title, String... values) throws Exception {
		TextFieldDialog d = window(TextFieldDialog.class, title);
		edt(() -> {
			d.tf.setText(values[0]);
			if (values.length > 1) d.tf2.setText(values[1]);
			if (values.length > 2) d.tf3.setText(values[2]);
			if (values.length > 3) d.tf4.setText(values[3]);
		});
		// The OK button, added just before Cancel.
		edt(() -> d.getComponent(d.getComponentCount() - 2)
				.dispatchEvent(new ActionEvent(d, ActionEvent.ACTION_PERFORMED, "")));
	}

	private void type(String line) throws Exception {
		edt(() -> {
			frame.input.setText(line);
			frame.input.dispatchEvent(new ActionEvent(frame.input, ActionEvent.ACTION_PERFORMED, line));
		});
	}

	/**
	 * Hands a KEY_PRESSED event straight to each key listener of the input line and returns the
	 * field's text afterwards, both within one task on the event thread.
	 */
	private String key(int code) throws Exception {
		return edt(() -> {
			KeyEvent e = new KeyEvent(frame.input, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
			for (KeyListener l : frame.input.getKeyListeners()) l.keyPressed(e);
			return frame.input.getText();
		});
	}

	/**
	 * One line per message: nick field, space, text; tests search this dump with contains, so a
	 * line need only appear as a substring.
	 */
	static String text(IrcWindow w) {
		StringBuffer result = new StringBuffer();
		for (Object o : w.data) {
			IrcWindow.Message m = (IrcWindow.Message)o;
			result.append(m.nick).append(' ').append(m.text).append('\n');
		}
		return result.toString();
	}

	/**
	 * Polls the frame's window buttons for a window with exactly this title, such as "Q: bob".
	 */
	private IrcWindow window(String title) throws Exception {
		IrcWindow[] found = new IrcWindow[1];
		await(title, () -> {
			for (Object o : frame.windowButtons.values()) {
				if (((IrcWindow)o).title.equals(title)) found[0] = (IrcWindow)o;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private void awaitLine(IrcWindow w, String line) throws Exception {
		await(line, () -> text(w).contains(line));
	}

	/**
	 * Our JOIN echoed: the channel window opens and asks WHO.
	 */
	private IrcWindow join(String channel) throws Exception {
		// Plays the server's JOIN for our own nick; expect then skips any other lines until the
		// WHO the frame sends for the channel.
		irc.send(":alice!al@host JOIN " + channel);
		irc.expect("WHO :" + channel);
		return window(channel);
	}

	@Test
	public void startConnectsAndJoinsCqs() throws Exception {
		// The connect lines come before the welcome, so once the welcome shows they are checked
		// without waiting.
		awaitLine(frame.statusWindow, "WELCOME Welcome");
		assertTrue(text(frame.statusWindow).contains("Connect to localhost:" + irc.port() + " ..."));
		assertTrue(text(frame.statusWindow).contains("Connected."));
	}

	@Test
	public void connectMenuWelcomeDialogAndInvites() throws Exception {
		FakeIrcServer other = new FakeIrcServer();
		try {
			menu("Connect");
			// 99999 is above the highest TCP port, 65535, so this attempt fails, and no text
			// dialog may stay visible afterwards.
			submit("Connect to server", "localhost", "99999");
			awaitLine(frame.statusWindow, "Connect to localhost:99999 failed");
			assertFalse(edt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isVisible() && w instanceof TextFieldDialog)));
			menu("Connect");
			submit("Connect to server", "localhost", "" + other.port());
			other.register("alice");
			other.expect("JOIN :#cqs");
			// Fields of the dialog shown after welcome: nick, channel, account and password; the
			// expect calls below require the three lines to follow in this order.
			submit("Congratualations, you are connected!", "al2", "#w", "an", "pw");
			assertEquals("NICK :al2", other.expect("NICK"));
			assertEquals("PRIVMSG authserv@services.chathub.example :AUTH an pw", other.expect("PRIVMSG"));
			assertEquals("JOIN :#w", other.expect("JOIN"));
			other.send(":bob!b@h INVITE alice :#elsewhere");
			other.send(":bob!b@h INVITE alice :#w");
			// expect returns the first JOIN it meets, so a JOIN for #elsewhere would fail here;
			// only the invite to #w is answered.
			assertEquals("JOIN :#w", other.expect("JOIN"));
			awaitLine(frame.statusWindow, "You have been invited to #w by bob");
		} finally {
			other.close();
		}
	}

	@Test
	public void disconnectSendsQuit() throws Exception {
		menu("Disconnect");
		assertEquals("QUIT :CqS IRC Client 0.3", irc.expect("QUIT"));
		awaitLine(frame.statusWindow, "Connection closed.");
	}

	@Test
	public void closingTheWindowSendsQuit() throws Exception {
		edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertEquals("QUIT :CqS IRC Client 0.3", irc.expect("QUIT"));
		assertFalse(frame.isDisplayable());
	}

	@Test
	public void joinChannelShowsTopicAndMembers() throws Exception {
		menu("Join channel...");
		submit("Channel", "#x");
		assertEquals("JOIN :#x", irc.expect("JOIN"));
		IrcWindow w = join("#x");
		irc.send(":irc.test 332 alice #x :All about x");
		irc.send(":irc.test 352 alice #x b h irc.test bob H :0 Bob");
		irc.send(":irc.test 352 alice #x c h irc.test carl H+ :0 Carl");
		irc.send(":irc.test 352 alice #x a h irc.test alice H@ :0 Alice");
		irc.send(":irc.test 315 alice #x :End of WHO list");
		// WHO flags after H mark the level, @ for operator and + for voice; the list shows the
		// operator first, then the voiced member, then the plain one with a blank prefix.
		await("members", () -> frame.userList.getItemCount() == 3);
		assertEquals("[@alice, +carl,  bob]", edt(() -> java.util.Arrays.toString(frame.userList.getItems())));
		assertEquals("All about x", frame.topic.getText());
		assertEquals("#x", edt(() -> w.button.getLabel()));
		assertTrue(frame.userList.isVisible());
	}

	@Test
	public void chatInChannel() throws Exception {
		IrcWindow w = join("#x");
		type("hello all");
		assertEquals("PRIVMSG #x :hello all", irc.expect("PRIVMSG"));
		// A doubled slash sends the rest as text starting with one slash, not as a command.
		type("//slash");
		assertEquals("PRIVMSG #x :/slash", irc.expect("PRIVMSG"));
		// The channel comes from the current window; only the nick is typed.
		type("/kick bob");
		assertEquals("KICK #x :bob", irc.expect("KICK"));
		type("/topic");
		assertEquals("TOPIC :#x", irc.expect("TOPIC"));
		type("/topic new topic");
		assertEquals("TOPIC #x :new topic", irc.expect("TOPIC"));
		type("/leave bye");
		assertEquals("PART #x :bye", irc.expect("PART"));
		// The fake server never echoes the PART, so the window stays in the channel and shows the
		// events below.
		irc.send(":bob!b@h JOIN #x");
		irc.send(":bob!b@h PRIVMSG #x :hi alice");
		irc.send(":bob!b@h MODE #x +v carl");
		irc.send(":bob!b@h TOPIC #x :Bob's topic");
		irc.send(":dave!d@h JOIN #x");
		irc.send(":bob!b@h KICK #x dave :go");
		irc.send(":carl!c@h PART #x :later");
		irc.send(":bob!b@h QUIT :gone");
		// QUIT is the last event sent; once its line shows, the earlier ones are checked as
		// substrings.
		awaitLine(w, "<-- bob has quit (gone).");
		String lines = text(w);
		for (String line : new String[] {"<alice> hello all\n<alice> /slash\n", "--> bob has joined the channel.", "<bob> hi alice", "** bob sets mode +v carl",
				"--- bob sets topic to \"Bob's topic\".", "<-! dave was kicked (go)", "<-- carl has left the channel (later)."}) {
			assertTrue(line, lines.contains(line));
		}
		press(frame, "Status");
		irc.send(":eve!e@h PRIVMSG #x :hey");
		// With Status in front, an ordinary message in the channel turns its button red.
		await("highlight", () -> w.button.getForeground().equals(Color.red));
	}

	@Test
	public void queriesFromMessagesAndFromTheMemberList() throws Exception {
		irc.send(":bob!b@h PRIVMSG alice :psst");
		IrcWindow q = window("Q: bob");
		awaitLine(q, "<bob> psst");
		IrcWindow w = join("#x");
		irc.send(":irc.test 352 alice #x b h irc.test bob H :0 Bob");
		irc.send(":irc.test 315 alice #x :End of WHO list");
		await("members", () -> frame.userList.getItemCount() == 1);
		MenuItem query = frame.wndUserPopupMenu.getItem(0);
		edt(() -> {
			frame.userList.select(0);
			query.dispatchEvent(new ActionEvent(query, ActionEvent.ACTION_PERFORMED, "Query"));
		});
		// Status, #x and the earlier query: the Query item reuses bob's window rather than adding
		// one, and its button reads just bob.
		assertEquals(3, frame.windowButtons.size());
		press(frame, "bob");
		type("hi there");
		assertEquals("PRIVMSG bob :hi there", irc.expect("PRIVMSG"));
		awaitLine(q, "<alice> hi there");
	}

	@Test
	public void leaveCloseButtonAndCloseCommandPart() throws Exception {
		join("#a");
		menu("Leave channel");
		assertEquals("PART :#a", irc.expect("PART"));
		join("#b");
		press(frame, "x");
		assertEquals("PART :#b", irc.expect("PART"));
		join("#c");
		type("/close");
		assertEquals("PART :#c", irc.expect("PART"));
		// Only the status window remains, though the server echoed none of the three PARTs.
		assertEquals(1, frame.windowButtons.size());
		assertEquals(1, frame.windowPanel.getComponentCount());
		assertEquals(frame.statusWindow, frame.currentWindow);
	}

	@Test
	public void toolsMenus() throws Exception {
		menu("Change nick...");
		submit("Change nickname", "alice2");
		assertEquals("NICK :alice2", irc.expect("NICK"));
		menu("Authorize...");
		submit("Authorize", "an", "pw");
		assertEquals("PRIVMSG authserv@services.chathub.example :AUTH an pw", irc.expect("PRIVMSG"));
		menu("Register...");
		submit("Register a new account", "an", "pw");
		assertEquals("PRIVMSG authserv@services.chathub.example :REGISTER an pw", irc.expect("PRIVMSG"));
		menu("Invite to channel...");
		submit("Invite to channel", "alice", "#c");
		assertEquals("PRIVMSG ChanServ :INVITE #c", irc.expect("PRIVMSG"));
		menu("Invite to channel...");
		// Inviting our own nick and inviting another nick send different requests; only the second
		// carries the nick after the channel.
		submit("Invite to channel", "bob", "#c");
		assertEquals("PRIVMSG ChanServ :INVITE2 #c bob", irc.expect("PRIVMSG"));
	}

	@Test
	public void preferencesTakeEffectOnApplyAndOk() throws Exception {
		// TIMESTAMP is static and outlives this test, so its value is restored in finally.
		boolean timestamps = RichTextArea.TIMESTAMP;
		try {
			menu("Preferences...");
			OptionsDialog d = window(OptionsDialog.class, "Preferences");
			edt(() -> {
				find(d, Checkbox.class, "Auto-Join on Invite").setState(true);
				find(d, Checkbox.class, "Show Timestamps").setState(!timestamps);
			});
			// Apply takes effect with the dialog still open; Ok then applies the rest and hides
			// it.
			press(d, "Apply");
			assertTrue(frame.autojoin);
			assertEquals(!timestamps, RichTextArea.TIMESTAMP);
			edt(() -> find(d, Checkbox.class, "Use Antialiasing (only Java >= 1.4)").setState(false));
			press(d, "Ok");
			assertFalse(frame.textArea.useAntialiasing);
			assertFalse(d.isVisible());
			// With auto-join now on, the invite is answered with a JOIN.
			irc.send(":bob!b@h INVITE alice :#party");
			assertEquals("JOIN :#party", irc.expect("JOIN"));
		} finally {
			RichTextArea.TIMESTAMP = timestamps;
		}
	}

	@Test
	public void historyPerWindowAndNickCompletion() throws Exception {
		IrcWindow w = join("#x");
		irc.send(":bob!b@h JOIN #x");
		await("bob", () -> w.channel.getUsers().length == 1);
		type("one");
		type("two");
		// The history of #x is [one, two] with the position past the end: Up gives two, then one;
		// a third Up stays on the oldest; Down gives two and then empty text past the newest.
		assertEquals("two", key(KeyEvent.VK_UP));
		assertEquals("one", key(KeyEvent.VK_UP));
		assertEquals("one", key(KeyEvent.VK_UP));
		assertEquals("two", key(KeyEvent.VK_DOWN));
		assertEquals("", key(KeyEvent.VK_DOWN));
		press(frame, "Status");
		// The status window has its own history, still empty.
		assertEquals("", key(KeyEvent.VK_UP));
		press(frame, "#x");
		edt(() -> {
			frame.input.setText("Bo");
			frame.input.setCaretPosition(2);
		});
		// Tab completes "Bo" to the member bob regardless of case, adding a colon and a space.
		assertEquals("bob: ", key(KeyEvent.VK_TAB));
	}

	@Test
	public void topicFieldSendsTopic() throws Exception {
		join("#x");
		edt(() -> {
			frame.topic.setText("fresh topic");
			frame.topic.dispatchEvent(new ActionEvent(frame.topic, ActionEvent.ACTION_PERFORMED, "fresh topic"));
		});
		assertEquals("TOPIC #x :fresh topic", irc.expect("TOPIC"));
	}

	@Test
	public void rawCommandsGoOutWithoutPrefix() throws Exception {
		type("/nick alice2");
		// The command word goes out in the case typed, with the rest as the trailing parameter.
		assertEquals("nick :alice2", irc.expect("nick"));
	}

	@Test
	public void nickChangeShowsInChannelAndQuery() throws Exception {
		IrcWindow w = join("#x");
		irc.send(":bob!b@h JOIN #x");
		irc.send(":bob!b@h PRIVMSG alice :psst");
		IrcWindow q = window("Q: bob");
		irc.send(":bob!b@h NICK :bobby");
		// The query retitles itself for the new nick, while the channel shows its own line for the
		// change.
		awaitLine(q, "--- bob is now known as bobby");
		assertEquals("Q: bobby", q.title);
		awaitLine(w, "--- NICKCHANGE bobby");
	}

	@Test
	public void beingKickedShowsInTheChannel() throws Exception {
		IrcWindow w = join("#x");
		irc.send(":bob!b@h KICK #x alice :out");
		awaitLine(w, "<-- alice was kicked by bob (out).");
	}

	@Test
	public void ownLinesCarryTheNickWeHaveNow() throws Exception {
		IrcWindow w = join("#x");
		irc.send(":bob!b@h PRIVMSG alice :psst");
		IrcWindow q = window("Q: bob");
		press(frame, "Status");
		irc.send(":alice!al@host NICK :carol");
		irc.send(":bob!b@h PRIVMSG #x :carol: hey");
		// A message naming our new nick turns the button blue, not the red of an ordinary message.
		await("highlight", () -> w.button.getForeground().equals(Color.blue));
		press(frame, "#x");
		type("hi");
		// Own lines carry the nick after the rename, in the channel and in the query alike.
		awaitLine(w, "<carol> hi");
		press(frame, "bob");
		type("hello");
		awaitLine(q, "<carol> hello");
	}
}
