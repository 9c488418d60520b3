package com.dradevel.wenduji.kit;

import static org.junit.Assert.assertEquals;

import com.dradevel.wenduji.App;
import com.dradevel.wenduji.R;
import com.dradevel.wenduji.listener.ApiCallBack;
import com.dradevel.wenduji.models.ApiMsg;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiKitTest {

    private HttpServer server;
    private final Object[] outcome = new Object[1];

    /** Answers /echo with an ApiMsg whose result is the form it got, anything else with 500. */
    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                String form = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                byte[] body = ("{\"stateCode\":200,\"message\":\"ok\",\"result\":\"" + form + "\"}").getBytes("UTF-8");
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/echo") ? 200 : 500, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsThePairsAndHandsOnTheParsedReply() throws Exception {
        ApiKit.post(url("/echo"), new Object[]{"uuid", "u1", "skipped", null}, new ApiCallBack() {
            @Override
            public synchronized void onSuccess(ApiMsg apiMsg) {
                outcome[0] = apiMsg;
            }
        });
        ApiMsg reply = (ApiMsg) await();
        assertEquals(200, reply.getStateCode());
        assertEquals("uuid=u1", reply.getResult());
    }

    @Test
    public void aFailedRequestShowsTheNetworkToast() throws Exception {
        ApiKit.post(url("/missing"), new Object[]{"uuid", "u1"}, new ApiCallBack() {
            @Override
            public void onFailure(Exception e, String s) {
                super.onFailure(e, s);
                outcome[0] = e;
            }
        });
        await();
        assertEquals(App.me().getString(R.string.strToastWithiInternetUnavailable), ShadowToast.getTextOfLatestToast());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until the callback has been called. */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 1000 && outcome[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return outcome[0];
    }
}
