package com.lorrobex.zhixiaoer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.lorrobex.zhixiaoer.app.VolleyRequestManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in (stubs/backend/server.py) when it is not up, and waits for replies. */
public final class TestBackend {

    public static final String HOST = "http://127.0.0.1:8765/";

    private static Process sProcess;

    private TestBackend() {
    }

    public static synchronized void ensureUp() throws Exception {
        if (isUp()) {
            return;
        }
        sProcess = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", "8765")
                .directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true).redirectOutput(new File(System.getProperty("java.io.tmpdir"), "backend.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> sProcess.destroy()));
        for (int i = 0; i < 100 && !isUp(); i++) {
            Thread.sleep(100);
        }
        if (!isUp()) {
            throw new IllegalStateException("backend stand-in did not start, see backend.log in the temp dir");
        }
    }

    private static boolean isUp() {
        try (Socket socket = new Socket("127.0.0.1", 8765)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Calls a stand-in URL directly (its /_stub/ helpers or a static page) and returns the body. */
    public static String call(String method, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HOST + path).openConnection();
        connection.setRequestMethod(method);
        try (InputStream in = connection.getResponseCode() < 400
                ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** Runs the main looper until the condition holds (Volley delivers replies there), 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for the backend reply");
    }

    /** A request queue that fails every request as with no network, keeping each request's body. */
    public static RequestQueue offlineQueue(List<String> sent) {
        RequestQueue offline = new RequestQueue(new NoCache(), request -> {
            sent.add(new String(request.getBody(), StandardCharsets.UTF_8));
            throw new NoConnectionError();
        });
        offline.start();
        return offline;
    }

    /** Puts the queue in the app's place and returns the one it had. */
    public static RequestQueue swapQueue(RequestQueue queue) throws Exception {
        Field field = VolleyRequestManager.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        RequestQueue old = (RequestQueue) field.get(null);
        field.set(null, queue);
        return old;
    }
}
