package server;

import com.dradevel.wenduji.kit.Configkit;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: the server stand-in on a free loopback port, with the app's setting pointing at it. */
public final class TestServer {

    private TestServer() {
    }

    public static WendujiServer start() throws IOException {
        WendujiServer server = new WendujiServer(0, new File("stubs/server/topics.txt"));
        String host = "http://127.0.0.1:" + server.port();
        System.setProperty("wenduji.host", host);
        // Configkit reads the setting when it is loaded; one loaded earlier in this run is re-pointed.
        Configkit.HOST = host;
        Configkit.DOMAIN = host + "/wenduji";
        return server;
    }

    /** Sends a request through the app's code and returns the reply, its callback run on the main looper. */
    public static JSONObject reply(Consumer<AsyncHttpResponseHandler> request) throws Exception {
        final String[] body = new String[1];
        request.accept(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                body[0] = new String(bytes, StandardCharsets.UTF_8);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] bytes, Throwable error) {
                body[0] = "request failed: " + status + " " + error;
            }
        });
        for (int i = 0; i < 1000 && body[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return new JSONObject(String.valueOf(body[0]));
    }
}
