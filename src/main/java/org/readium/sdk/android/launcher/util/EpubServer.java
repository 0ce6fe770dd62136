/*
 * Serves the files of an opened EPUB package over plain HTTP/1.1 sockets so the reader page can
 * load them by URL. startServer binds the socket and starts a daemon acceptor thread, which hands
 * each connection to its own thread running serve. stop closes the socket; that makes accept throw
 * and ends the acceptor. serve reads one request, maps its path onto the package, picks a MIME
 * type from the extension table or the manifest, and lets the DataPreProcessor replace the bytes.
 * It then writes a single response and closes the connection.
 */
package org.readium.sdk.android.launcher.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.readium.sdk.android.ManifestItem;
import org.readium.sdk.android.Package;

/**
 * A small HTTP server for the reader page: GET http://host:port/<path in the .epub> answers the
 * file of the opened book, passed through the DataPreProcessor. One thread per connection.
 */
public class EpubServer {

    /**
     * handle is called on the connection's own thread for each file that is found, so it can run
     * on several threads at once.
     */
    public interface DataPreProcessor {
        /** @return the data to serve, or null to serve it unchanged */
        byte[] handle(byte[] data, String mime, String uriPath, ManifestItem item);
    }

    /** 扩展名（小写）→ MIME；调用方用 == 比较这些常量 */
    public static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        // Keys are lower-case extensions without the dot. serve lower-cases the requested
        // extension before the lookup, so CH1.XHTML maps to application/xhtml+xml.
        MIME_TYPES.put("html", "text/html");
        MIME_TYPES.put("htm", "text/html");
        MIME_TYPES.put("xhtml", "application/xhtml+xml");
        MIME_TYPES.put("xml", "application/xml");
        MIME_TYPES.put("opf", "application/oebps-package+xml");
        MIME_TYPES.put("ncx", "application/x-dtbncx+xml");
        MIME_TYPES.put("css", "text/css");
        MIME_TYPES.put("js", "text/javascript");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("svg", "image/svg+xml");
        MIME_TYPES.put("ttf", "application/x-font-ttf");
        MIME_TYPES.put("otf", "application/vnd.ms-opentype");
        MIME_TYPES.put("woff", "application/font-woff");
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("smil", "application/smil+xml");
    }

    private static final String TAG = "EpubServer";

    private final String mHost;
    private final int mPort;
    private final Package mPackage;
    private final boolean mQuiet;
    private final DataPreProcessor mDataPreProcessor;
    /**
     * Assigned by startServer before bind, so after a failed bind stop still closes that unbound
     * socket. The field stays null if startServer was never called, which stop checks for.
     */
    private ServerSocket mServerSocket;

    public EpubServer(String host, int port, Package pckg, boolean quiet, DataPreProcessor dataPreProcessor) {
        mHost = host;
        mPort = port;
        mPackage = pckg;
        mQuiet = quiet;
        mDataPreProcessor = dataPreProcessor;
    }

    public void startServer() {
        try {
            mServerSocket = new ServerSocket();
            // setReuseAddress only takes effect before bind. It lets a restart bind the same port
            // while an old connection is still in TIME_WAIT.
            mServerSocket.setReuseAddress(true);
            mServerSocket.bind(new InetSocketAddress(mHost, mPort));
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage(), e);
            return;
        }
        // The acceptor captures this socket rather than reading the field, so it keeps using the
        // socket it was started with.
        final ServerSocket server = mServerSocket;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    }
                } catch (IOException e) {
                    // stop() 关闭了 socket
                }
            }
        }, TAG);
        // As a daemon thread, the acceptor does not keep the JVM alive on its own.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String request = in.readLine();           // GET /OEBPS/Text/ch1.xhtml HTTP/1.1
            // Reads and discards header lines up to the blank line that ends them. The loop starts
            // from the request line, so a null request leaves the loop at once.
            for (String line = request; line != null && line.length() > 0; ) {
                line = in.readLine();                 // 读完请求头
            }
            if (request == null) {
                return;
            }
            if (!mQuiet) {
                Log.d(TAG, request);
            }
            // Drops the query and fragment, then turns '+' into %2B so that URLDecoder keeps it as
            // a literal plus instead of a space. For example, "GET /OEBPS/a+b%20c.xhtml?x=1
            // HTTP/1.1" yields /OEBPS/a+b c.xhtml.
            String path = URLDecoder.decode(request.split(" ")[1].replaceAll("[?#].*", "").replace("+", "%2B"), "UTF-8");
            String base = mPackage.getBasePath();
            // A path under the package's base path loses that prefix; any other path loses only
            // its leading slash. For example, with base "/OEBPS/", the path /OEBPS/Text/ch1.xhtml
            // gives Text/ch1.xhtml.
            String relativePath = path.startsWith(base) ? path.substring(base.length()) : path.substring(1);
            byte[] data = mPackage.getContent(relativePath);
            OutputStream out = socket.getOutputStream();
            // A file the package does not have gets an empty 404 response instead of an exception.
            if (data == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
            } else {
                ManifestItem item = mPackage.getManifestItem(relativePath);
                int dot = relativePath.lastIndexOf('.');
                // The extension table is tried first. The manifest item's media type is the
                // fallback, then application/octet-stream; a name without a dot goes straight to
                // the fallbacks.
                String mime = dot < 0 ? null : MIME_TYPES.get(relativePath.substring(dot + 1).toLowerCase());
                if (mime == null) {
                    mime = item != null && item.getMediaType() != null ? item.getMediaType() : "application/octet-stream";
                }
                byte[] processed = mDataPreProcessor.handle(data, mime, relativePath, item);
                if (processed != null) {
                    data = processed;
                }
                // Content-Length is taken after preprocessing, so it matches the bytes actually
                // written.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + mime + "\r\nContent-Length: " + data.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(data);
            }
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage(), e);
        } finally {
            try {
                // The socket is closed on every path, including the early return for an empty
                // request, which matches the Connection: close header each response sends.
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage(), e);
            }
        }
    }
}
