/*
 * Checks how Parser splits a raw line into prefix, command and arguments, and where its strict and
 * lenient modes differ; each test parses literal lines and asserts on parts of the returned
 * Message.
 */
package de.meltelin.irc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ParserTest {
	/**
	 * The flag picks the mode: false is strict and true lenient, the setting TcpIrcStream reads
	 * with.
	 */
	private final Parser strict = new Parser(false);
	private final Parser lenient = new Parser(true);

	@Test
	public void prefixForms() throws Exception {
		Prefix server = strict.parseMessage(":irc.example.net 001 bob :Hi").getPrefix();
		assertTrue(server.isServerName());
		assertEquals("irc.example.net", server.getHost());

		Prefix full = strict.parseMessage(":bob!~b@host.example.net JOIN #c").getPrefix();
		assertEquals("bob", full.getNick());
		assertEquals("~b", full.getUser());
		assertEquals("host.example.net", full.getHost());

		// Without "!" the prefix is nick@host and the user is null.
		Prefix noUser = strict.parseMessage(":[bob]@10.0.0.1 QUIT").getPrefix();
		assertEquals("[bob]", noUser.getNick());
		assertNull(noUser.getUser());
		assertEquals("10.0.0.1", noUser.getHost());

		// A line without a prefix still yields a Prefix, taken as a server name with a null host.
		Prefix none = strict.parseMessage("PING :x").getPrefix();
		assertTrue(none.isServerName());
		assertNull(none.getHost());
	}

	@Test
	public void trailingParameterKeepsSpacesAndColons() throws Exception {
		Message m = strict.parseMessage("PRIVMSG #c :hello: you there");
		assertSame(TextualCommand.PRIVMSG, m.getCommand());
		assertArrayEquals(new String[] {"#c", "hello: you there"}, m.getArguments());
		// An empty trailing parameter after the colon is kept as an empty last argument.
		assertArrayEquals(new String[] {"a", "b:c", ""}, strict.parseMessage("X a b:c :").getArguments());
	}

	@Test
	public void commandsByCode() throws Exception {
		assertSame(NumericReply.ERROR_NICKNAMEINUSE, strict.parseMessage("433 * bob :in use").getCommand());
		// A code no enum knows becomes a GenericCommand holding the word as read.
		Command unknown = strict.parseMessage("FOO bar").getCommand();
		assertTrue(unknown instanceof GenericCommand);
		assertEquals("FOO", unknown.getCode());
		assertEquals("FOO", unknown.toString());
	}

	@Test
	public void onlyLenientModeTakesTrailingSpacesAndOddHosts() throws Exception {
		String[] lines = {"PING x ", ":bob!~b@user/bob PRIVMSG #c :hi"};
		for (String line : lines) {
			try {
				strict.parseMessage(line);
				// Reached only if the strict parser accepts the line.
				fail(line);
			} catch (ParserException e) {
			}
		}
		assertArrayEquals(new String[] {"x"}, lenient.parseMessage(lines[0]).getArguments());
		assertEquals("user/bob", lenient.parseMessage(lines[1]).getPrefix().getHost());
	}

	@Test(expected = ParserException.class)
	public void lineThatFailsEvenLeniently() throws Exception {
		// Two spaces between command and parameter fail in both modes, while one trailing space
		// passes leniently.
		lenient.parseMessage("PRIVMSG  #c :two spaces");
	}
}
