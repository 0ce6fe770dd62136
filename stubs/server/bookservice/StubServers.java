// Stand-in for the school's book service and push service, as tests and the start use them: start()
// runs BookService (HTTP) and PushServer (WebSocket) on free 127.0.0.1 ports once and points
// GlobalConstants' server fields at them; reset() brings back the seed data of stubs/data/.
package bookservice;

import com.google.gson.JsonArray;
import com.velroto.betterreader.GlobalConstants;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class StubServers {
	static BookService service;
	public static int httpPort, socketPort;

	public static synchronized void start() {
		if (service == null) {
			// 在守护线程里启动：服务器的线程都继承守护状态，不挡住 JVM 退出
			FutureTask<BookService> task = new FutureTask<>(StubServers::launch);
			Thread t = new Thread(task, "stub-servers");
			t.setDaemon(true);
			t.start();
			try {
				service = task.get();
			} catch (Exception e) {
				throw new IllegalStateException("stub servers did not start", e);
			}
		}
		String base = "http://127.0.0.1:" + httpPort;
		GlobalConstants.SERVICE_SITE = base + "/site";
		GlobalConstants.SERVICE_ROOT = base + "/root";
		GlobalConstants.IMG_URL_HOST = base + "/root/resource/";
		GlobalConstants.RESOURCE_URL_HOST = base + "/root/resource/";
		GlobalConstants.DOWNLOAD_BOOK = base + "/storage/api/download/";
		GlobalConstants.SOCKET_ROOT = "ws://127.0.0.1:" + socketPort;
	}

	static BookService launch() throws Exception {
		BookService s = new BookService(new File(System.getProperty("stubs.data", "stubs/data")));
		ServerSocket http = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket c = http.accept();
					new Thread(() -> s.serve(c)).start();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}, "book-service");
		accept.start();
		s.push = new PushServer(s);
		s.push.start();
		if (!s.push.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("push server");
		httpPort = http.getLocalPort();
		socketPort = s.push.getPort();
		return s;
	}

	/** 回到种子数据（测试之间调用） */
	public static void reset() {
		start();
		service.push.users.keySet().forEach(c -> c.close()); // 上个测试的推送连接不再收消息
		try {
			service.reset();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 书城目录里的一张表（books、topics）本身：测试在其中上架新书、新专题，如同书城的后台 */
	public static JsonArray catalogue(String name) {
		return name.equals("books") ? service.books : service.topics;
	}

	/** 服务器里的一张表（comments、replies、favorites、opCounts、bookcase、readRecords、settings、bookmarks、notes、searchRecords、messages、inbox），供测试查看 */
	public static JsonArray table(String name) {
		synchronized (service) {
			return service.db.getAsJsonArray(name).deepCopy();
		}
	}
}
