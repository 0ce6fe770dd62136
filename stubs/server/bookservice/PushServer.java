// Stand-in for the school's push service: a Java-WebSocket server at
// SOCKET_ROOT + "/message/ebook_message/{userId}" that sends each user the MessageItem JSON of
// /message/msg/v2/sendMsg addressed to them, and on connecting the ones not yet acked.
package bookservice;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

class PushServer extends WebSocketServer {
	static final String PATH = "/message/ebook_message/";
	final BookService service;
	final Map<WebSocket, String> users = new ConcurrentHashMap<>();
	final CountDownLatch started = new CountDownLatch(1);

	PushServer(BookService service) {
		super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), Collections.<Draft>singletonList(new Draft_17()));
		this.service = service;
		setConnectionLostTimeout(0); // 不要它的非守护 Timer 线程
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		String p = handshake.getResourceDescriptor();
		String user = BookService.decode(p.startsWith(PATH) ? p.substring(PATH.length()) : p, false);
		synchronized (service) {
			users.put(conn, user);
			for (String m : service.unacked(user)) conn.send(m);
		}
	}

	void send(String user, String json) {
		users.forEach((conn, u) -> {
			if (u.equals(user) && conn.isOpen()) conn.send(json);
		});
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		users.remove(conn);
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
	}

	@Override
	public void onStart() {
		started.countDown();
	}
}
