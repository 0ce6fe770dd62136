package com.velroto.betterreader.fragment.slidingmenu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.velroto.betterreader.GlobalValues;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the drawer tests: the signed-in student, seed rows posted to the stand-in, drawn text. */
public class Drawer {

    public static void student() {
        GlobalValues.UserID = "s0001";
        GlobalValues.UserName = "李明";
        GlobalValues.UserRole = "student";
    }

    /** POST a JSON body to the stand-in, as the app's own calls do. */
    public static void post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new AssertionError(url);
    }

    /** A server on this machine that answers every request with this body; stop it when done. */
    public static HttpServer replying(String body) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        s.createContext("/", x -> {
            x.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        s.start();
        return s;
    }

    /** The texts a view draws. */
    public static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        v.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                l.add(text);
            }
        });
        return l;
    }
}
