package com.dradevel.wenduji.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import server.TestServer;
import server.WendujiServer;

/** The app's requests (HttpClient as the screens call it, ThirdLoginHttp) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {

    private WendujiServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** As ListFragment and AddTemperatureActivity send them: empty header, fields as params. */
    private static JSONObject getEx(final String url, Object... fields) throws Exception {
        final JSONObject params = fields(fields);
        return TestServer.reply(h -> HttpClient.getEx(url, new JSONObject(), params, h));
    }

    private static JSONObject postEx(final String url, Object... fields) throws Exception {
        final JSONObject params = fields(fields);
        return TestServer.reply(h -> HttpClient.postEx(url, new JSONObject(), params, h));
    }

    private static JSONObject fields(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** Registers and logs in as ListFragment does; returns the user. */
    private static JSONObject user(String name) throws Exception {
        getEx("/api/user/reg?", "username", name, "password", "secret1", "password2", "secret1");
        return getEx("/api/user/login?", "username", name, "password", "secret1").getJSONObject("result");
    }

    private static long seconds(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 8, 30);
        return c.getTimeInMillis() / 1000;
    }

    private static void addRecord(JSONObject user, float maxTemp, long timestamp) throws Exception {
        // as MyTempDataActivity.addRecord sends a record kept by hand
        postEx("/api/record/temp/add?", "user_id", user.getInt("id"), "temp", maxTemp, "max_temp", maxTemp,
                "uuid", user.getString("uuid"), "timestamp", timestamp, "user_custom", 1);
    }

    private static JSONArray list(JSONObject user, int page) throws Exception {
        return getEx("/api/record/temp/?", "user_id", user.getInt("id"), "page", page).getJSONArray("result");
    }

    @Test
    public void registerThenLoginChecksThePassword() throws Exception {
        JSONObject reg = getEx("/api/user/reg?", "username", "张小明abc", "password", "secret1", "password2", "secret1");
        assertEquals(200, reg.getInt("stateCode"));
        assertEquals(300, getEx("/api/user/reg?", "username", "张小明abc", "password", "other12", "password2", "other12").getInt("stateCode"));

        JSONObject login = getEx("/api/user/login?", "username", "张小明abc", "password", "secret1");
        assertEquals(200, login.getInt("stateCode"));
        // the name arrives as typed, not encoded twice
        assertEquals("张小明abc", login.getJSONObject("result").getString("name"));

        JSONObject wrong = getEx("/api/user/login?", "username", "张小明abc", "password", "secret2");
        assertEquals(300, wrong.getInt("stateCode"));
        assertEquals("Wrong user name or password", wrong.getString("message"));
    }

    @Test
    public void thirdLoginKeepsOneAccountPerOpenId() throws Exception {
        JSONObject first = TestServer.reply(h -> ThirdLoginHttp.getThirdLogin("qq-42", "Ann", "http://img.example/a.png", h));
        assertEquals(200, first.getInt("stateCode"));
        JSONObject user = first.getJSONObject("result");
        assertEquals("Ann", user.getString("name"));
        assertEquals("http://img.example/a.png", user.getString("imgurl"));

        JSONObject again = TestServer.reply(h -> ThirdLoginHttp.getThirdLogin("qq-42", "Ann", null, h));
        assertEquals(user.getString("uuid"), again.getJSONObject("result").getString("uuid"));
        assertNotEquals(user.getString("uuid"), TestServer.reply(h -> ThirdLoginHttp.getThirdLogin("qq-43", "Bob", null, h))
                .getJSONObject("result").getString("uuid"));
    }

    @Test
    public void recordsAreKeptPerUserTenToAPageAndDeleted() throws Exception {
        JSONObject ann = user("annabel"), bob = user("bobby1");
        for (int day = 1; day <= 11; day++)
            addRecord(ann, 37f, seconds(2024, 3, day));
        // as WorkFragment.getSaveMyTemp sends a finished measurement: no timestamp, a low reading as -1
        assertEquals(200, postEx("/api/record/temp/add?", "user_id", ann.getInt("id"), "temp", -1f, "max_temp", 38.2f,
                "uuid", ann.getString("uuid")).getInt("stateCode"));

        JSONArray page1 = list(ann, 1);
        assertEquals(10, page1.length());
        assertEquals("38.2", page1.getJSONObject(0).getString("maxTemp"));
        assertEquals(-1f, Float.parseFloat(page1.getJSONObject(0).getString("temp")), 0f);
        assertEquals(2, list(ann, 2).length());
        assertEquals(0, list(bob, 1).length());

        int id = page1.getJSONObject(1).getInt("id");
        assertEquals(404, postEx("/api/record/temp/del?", "uuid", bob.getString("uuid"), "id", id).getInt("stateCode"));
        assertEquals(200, postEx("/api/record/temp/del?", "uuid", ann.getString("uuid"), "id", id).getInt("stateCode"));
        assertNotEquals(id, list(ann, 1).getJSONObject(1).getInt("id"));
        assertEquals(1, list(ann, 2).length());
    }

    @Test
    public void recordsAreFilteredByMonthAndByDateRange() throws Exception {
        JSONObject ann = user("annabel");
        for (int[] d : new int[][]{{2, 29}, {3, 1}, {3, 5}, {3, 31}, {4, 1}})
            addRecord(ann, 37.1f, seconds(2024, d[0], d[1]));

        JSONArray march = postEx("/api/record/temp/searchTemp/?", "user_id", ann.getInt("id"), "page", 1, "year", 2024, "month", 3)
                .getJSONArray("result");
        assertEquals(3, march.length());
        assertEquals("2024-03-31 08:30:00", march.getJSONObject(0).getString("date"));
        assertEquals("2024-03-01 08:30:00", march.getJSONObject(2).getString("date"));

        // ListFragment's date form, not zero-padded; both days included
        JSONArray range = postEx("/api/record/temp/createlinechart/?", "user_id", ann.getInt("id"), "page", 1,
                "date1", "2024-2-29", "date2", "2024-3-5").getJSONArray("result");
        assertEquals(3, range.length());
        assertEquals("2024-02-29 08:30:00", range.getJSONObject(2).getString("date"));
    }

    @Test
    public void topicsAreListedTenToAPageAndOpenedById() throws Exception {
        JSONArray first = getEx("/api/topic/", "page", 1).getJSONArray("result");
        assertEquals(10, first.length());
        assertEquals(2, getEx("/api/topic/", "page", 2).getJSONArray("result").length());

        JSONObject topic = first.getJSONObject(3);
        JSONObject detail = getEx("/api/topic/detail?", "id", topic.getInt("id"));
        assertEquals(200, detail.getInt("stateCode"));
        assertEquals(topic.getString("content"), detail.getJSONObject("result").getString("content"));
        assertEquals(404, getEx("/api/topic/detail?", "id", 999).getInt("stateCode"));
    }
}
