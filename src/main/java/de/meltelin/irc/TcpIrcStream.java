package de.meltelin.irc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One connection to an IRC server. start() connects and reads on a thread of its own; the
 * listener gets START once connected, every line that parses, and DISCONNECTED at the end.
 */
public class TcpIrcStream {
	private final ProtocolListener listener;
	private final InetSocketAddress address;
	/**
	 * Created unconnected, so close() has a socket to close even before start().
	 */
	private final Socket socket = new Socket();
	private Writer writer;

	public TcpIrcStream(ProtocolListener listener, InetSocketAddress address) {
		this.listener = listener;
		this.address = address;
	}

	public void start() {
		new Thread("irc " + address) {
			@Override
			public void run() {
				read();
			}
		}.start();
	}

	private void read() {
		try {
			// Blocks until connected; a refused connection goes straight to the IOException
			// handler, so START is never sent.
			socket.connect(address);
			// writer is set under the same lock as send(), so a send on another thread sees either
			// null or the finished writer.
			synchronized (this) {
				writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			}
			listener.process(new Message(ControlToken.START));
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			// Lenient: it takes trailing spaces and hosts such as user/bob that the strict parser
			// rejects.
			Parser parser = new Parser(true);
			String line;
			while ((line = reader.readLine()) != null) {
				try {
					listener.process(parser.parseMessage(line));
				} catch (ParserException e) {
					System.out.println(e.getMessage());
				}
			}
		} catch (IOException e) {
			System.out.println("Connection to " + address + ": " + e.getMessage());
		}
		// Reached after end of stream or any IOException, a failed connect included.
		listener.process(new Message(NumericReply.DISCONNECTED));
	}

	/**
	 * A message sent before the connection is up, or after it is closed, is reported and lost.
	 */
	public synchronized void send(Message message) {
		try {
			if (writer == null) throw new IOException("not connected");
			// IRC lines end in CR LF.
			writer.write(message.toWireFormat() + "\r\n");
			writer.flush();
		} catch (IOException e) {
			System.out.println("Not sent: " + message.toWireFormat() + " (" + e.getMessage() + ")");
		}
	}

	public void close() throws IOException {
		// The blocking readLine in read() then fails, which ends that thread and reports
		// DISCONNECTED.
		socket.close();
	}
}
