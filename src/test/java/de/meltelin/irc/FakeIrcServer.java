package de.meltelin.irc;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: plays the IRC server for one client on a local port.
 */
public class FakeIrcServer {
	private final ServerSocket serverSocket;
	private Socket socket;
	private BufferedReader in;
	private Writer out;

	public FakeIrcServer() throws IOException {
		// Port 0 picks a free port; backlog 1 for the single client, on loopback only.
		serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// accept() gives up after 10 seconds instead of hanging the test.
		serverSocket.setSoTimeout(10000);
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public void accept() throws IOException {
		socket = serverSocket.accept();
		// Reads time out as well, so expect() fails after 10 seconds of silence.
		socket.setSoTimeout(10000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
	}

	/**
	 * Accepts the client and answers its registration with a WELCOME for nick.
	 */
	public void register(String nick) throws IOException {
		accept();
		expect("NICK :" + nick);
		// Only the start is checked; the rest of the USER line carries the client's user and real
		// names.
		expect("USER ");
		send(":irc.test 001 " + nick + " :Welcome");
	}

	public void send(String line) throws IOException {
		out.write(line + "\r\n");
		out.flush();
	}

	/**
	 * Reads lines until one starts with start and returns it; fails on end of stream or timeout.
	 */
	public String expect(String start) throws IOException {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith(start)) return line;
			}
		} catch (SocketTimeoutException e) {
		}
		// Reached on end of stream or read timeout; an empty start matches any line.
		fail("no line starting with \"" + start + "\"");
		// fail() throws; the return only completes the method.
		return null;
	}

	public void close() throws IOException {
		if (socket != null) socket.close();
		serverSocket.close();
	}
}
