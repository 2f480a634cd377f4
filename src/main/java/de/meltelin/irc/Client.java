/*
 * Holds the local user's info and one dispatcher, shared by every Server it makes; dispatch hands
 * a server's message to that dispatcher. connect builds and records a Server, calls serverAdded on
 * each ClientListener and only then calls the server's connect.
 */
package de.meltelin.irc;

import java.net.InetSocketAddress;
import java.util.ArrayList;

public class Client {

	private LocalUserInfo info;
	private MessageDispatcher dispatcher;
	private final ArrayList<ClientListener> listeners = new ArrayList<ClientListener>();
	private final ArrayList<Server> servers = new ArrayList<Server>();

	public Client(LocalUserInfo info, MessageDispatcher dispatcher) {
		this.info = info;
		this.dispatcher = dispatcher;
	}

	void dispatch(Server server, Message message) {
		dispatcher.dispatch(server, message);
	}

	public LocalUserInfo getInfo() {
		return info;
	}

	public void addClientListener(ClientListener listener) {
		listeners.add(listener);
	}

	void serverAdded(Server server) {
		for (ClientListener listener : listeners) {
			listener.serverAdded(server);
		}
	}

	public void connect(String serverName, int serverPort) {
		// The host name is resolved here; a port outside 0 to 65535 throws
		// IllegalArgumentException.
		InetSocketAddress address = new InetSocketAddress(serverName, serverPort);
		Server server = new Server(info, dispatcher, address);
		servers.add(server);
		serverAdded(server);
		server.connect();
	}

}
