/*
 * Checks LoginHttpUtils.sendMsg against the test service. Each call returns a LoginMessage, which
 * is turned into a Gson JSON tree so its fields can be read by name. Every message posted to the
 * handler is recorded as "what obj" in the shared told list. The handler hears messages
 * asynchronously, so each test uses waitFor until its list reaches the expected size before
 * comparing. The failure cases swap the private static URL by reflection and restore it in
 * finally.
 */
package com.velroto.betterreader.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.GlobalConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class LoginHttpUtilsTest extends AppTest {
    /**
     * Filled by the handlers built in login(), one string per message, so its order is the order
     * the handler ran; the assertions compare the whole list at once.
     */
    final List<String> told = new ArrayList<>();

    /**
     * Builds a fresh LoginHttpUtils whose handler writes into told. A Handler made without a
     * looper binds to the calling thread's looper, so messages are only seen once that looper
     * runs.
     */
    LoginHttpUtils login() {
        LoginHttpUtils login = new LoginHttpUtils();
        login.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what + " " + msg.obj);
            }
        });
        return login;
    }

    /**
     * Reads the LoginMessage through Gson's reflective serialization, so fields are checked by
     * JSON name without getters. Gson leaves null fields out, which is why the refused result
     * shows only id and msg.
     */
    static JsonObject fields(LoginMessage m) {
        return new Gson().toJsonTree(m).getAsJsonObject();
    }

    @Test
    public void signsInAndARefusedSignInGivesTheFailure() throws Exception {
        JsonObject user = fields(login().sendMsg("t0001", "123456"));
        assertEquals(1, user.get("id").getAsInt());
        assertEquals("t0001 张三 teacher 2 教师", user.get("userName").getAsString() + " " + user.get("ucName").getAsString() + " "
                + user.get("userType").getAsString() + " " + user.get("roleId").getAsString() + " " + user.get("roleName").getAsString());

        JsonObject refused = fields(login().sendMsg("t0001", "wrong"));
        assertEquals("{\"id\":1,\"msg\":\"用户名或密码错误\"}", refused.toString());
        // Both calls post to told. Waiting for two entries keeps the comparison from racing the
        // handler, and the list order shows the success came before the refusal.
        waitFor(() -> told.size() == 2);
        assertEquals("[0 登录成功, 1 用户名或密码错误]", told.toString());
    }

    @Test
    public void unreachableOrFailingServiceGivesTheNetworkFailure() throws Exception {
        Field url = LoginHttpUtils.class.getDeclaredField("URL");
        url.setAccessible(true);
        // Saved so the finally block can put the real address back for later tests even if an
        // assertion fails.
        Object given = url.get(null);
        int closed;
        // Binding port 0 gets a free port from the OS; closing the socket at once leaves a port
        // that is most likely unbound, so a connection to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        try {
            url.set(null, "http://127.0.0.1:" + closed + "/user/user/v1/login/user");
            assertEquals("{\"id\":1,\"msg\":\"登录失败： 网络异常！\"}", fields(login().sendMsg("t0001", "123456")).toString());
            // A reachable service with an unknown path must give the same network-failure result
            // as a refused connection.
            url.set(null, GlobalConstants.SERVICE_ROOT + "/no/such/path");
            assertEquals("{\"id\":1,\"msg\":\"登录失败： 网络异常！\"}", fields(login().sendMsg("t0001", "123456")).toString());
        } finally {
            url.set(null, given);
        }
        // The two failing calls post three messages between them, in the order the assertion
        // lists.
        waitFor(() -> told.size() == 3);
        assertEquals("[-1 连接失败，网络异常！, 1 登录失败： 网络异常！, 1 登录失败： 网络异常！]", told.toString());
    }

    /** As callers must, a sign-in on a worker thread: the handler hears it on its own looper; the log shows no password. */
    @Test
    public void signInOnAWorkerTellsTheHandlersLooperAndLogsNoPassword() throws Exception {
        List<Boolean> onMain = new ArrayList<>();
        LoginHttpUtils login = new LoginHttpUtils();
        // Bound to the main looper explicitly, so handleMessage runs there whatever thread sends;
        // the list records whether that held.
        login.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        // join ensures sendMsg has returned and posted its message before the test waits on the
        // main looper.
        Thread worker = new Thread(() -> login.sendMsg("t0001", "123456"));
        worker.start();
        worker.join();
        waitFor(() -> onMain.size() == 1);
        assertEquals("[true]", onMain.toString());
        // Every line Robolectric captured from android.util.Log is scanned for the password text.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("123456"));
        }
    }
}
