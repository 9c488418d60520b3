/*
 * Stand-in for the app's web server (Configkit.DOMAIN, "http://203.0.113.20:8080/wenduji"), which cannot
 * be had. A small working server on loopback, plain JDK: it keeps users, temperature records and points
 * in memory and reads its topics (system messages and articles) from topics.txt beside this file, one
 * a line: id, add_time, title, cover, content (HTML), tab-separated.
 * Every reply is JSON {stateCode, message, result}: 200 on success, otherwise the codes models.ApiMsg
 * names (300 refused, 404 not found, 501 bad request, 502 not allowed). Parameters are read from the
 * query, a form or a multipart body, whatever the method.
 * Start: java -cp target/classes server.WendujiServer [port [topics file]] (defaults 8080 and
 * stubs/server/topics.txt); the app reaches it with -Dwenduji.host=http://127.0.0.1:<port>.
 * The SMS code of message_verify is checked by the SMS service (SMSSDK), not here.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WendujiServer implements HttpHandler {

    private static final int PAGE_SIZE = 10;
    /** 积分任务 {id, name, score, type (1 daily, 2 once, 3 high)}: the ids the app reports */
    private static final Object[][] TASKS = {
            {10, "Bind your phone", 20, 2}, {14, "Upload an avatar", 10, 2}, {15, "Set a nickname", 10, 2}};

    private final HttpServer http;
    private final List<Map<String, Object>> topics = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private int lastRecordId, lastIcon;

    static class User {
        int id, score;
        String uuid = UUID.randomUUID().toString(), username, password, openId, name, phone, sex, age;
        String imgurl = "", iconLink, bindPhone;
        byte[] icon;
        Set<Integer> done = new HashSet<>();
        List<Object> history = new ArrayList<>();

        Map<String, Object> json() {
            return map("id", id, "uuid", uuid, "name", name, "phone", phone, "sex", sex, "age", age,
                    "openId", openId, "imgurl", imgurl, "icon_link", iconLink, "bind_phone", bindPhone);
        }
    }

    static class Record {
        int id;
        User user;
        long time;
        String temp, maxTemp;

        Map<String, Object> json() {
            return map("id", id, "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)),
                    "temp", temp, "maxTemp", maxTemp);
        }
    }

    /** Serves on 127.0.0.1:port (0 takes a free port), with the topics of the given file. */
    public WendujiServer(int port, File topicFile) throws IOException {
        for (String line : Files.readAllLines(topicFile.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t", 5);
            if (f.length == 5 && !line.startsWith("#"))
                topics.add(map("id", Integer.parseInt(f[0]), "add_time", f[1], "title", f[2], "cover", f[3], "content", f[4]));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WendujiServer server = new WendujiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/topics.txt"));
        System.out.println("Serving http://127.0.0.1:" + server.port() + "/wenduji; start the app with -Dwenduji.host=http://127.0.0.1:" + server.port());
    }

    /** One request at a time: the server's default executor is a single thread. */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data"))
            multipart(body.toByteArray(), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
        else if (type.contains("urlencoded"))
            form(body.toString("ISO-8859-1"), p);
        String path = ex.getRequestURI().getPath().replaceFirst("^/wenduji", "").replaceAll("/+$", "");
        Object answer;
        try {
            answer = route(path, p, files, "http://" + ex.getRequestHeaders().getFirst("Host") + "/wenduji");
        } catch (NumberFormatException | NullPointerException | ParseException e) {
            answer = reply(501, "Bad request: " + e.getMessage(), null);
        }
        int status = answer == null ? 404 : 200;
        if (answer == null) answer = reply(404, "No such page", null);
        byte[] out = answer instanceof byte[] ? (byte[]) answer : (answer instanceof String ? answer : json(answer)).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/jpeg"
                : answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object route(String path, Map<String, String> p, Map<String, byte[]> files, String base) throws ParseException {
        User u = user(p);
        switch (path) {
            case "/api/user/reg":
                String username = p.get("username"), password = p.get("password");
                if (username == null || username.isEmpty() || password == null || password.isEmpty())
                    return reply(501, "User name and password are needed", null);
                if (!password.equals(p.get("password2")))
                    return reply(501, "The two passwords differ", null);
                for (User other : users)
                    if (username.equals(other.username)) return reply(300, "This user name is taken", null);
                User created = add(username);
                created.username = username;
                created.password = password;
                return reply(200, "Registered", created.json());
            case "/api/user/login":
                for (User other : users)
                    if (other.username != null && other.username.equals(p.get("username")) && other.password.equals(p.get("password")))
                        return reply(200, "Logged in", other.json());
                return reply(300, "Wrong user name or password", null);
            case "/api/user/thirdlogin":
                String openId = p.get("openId");
                if (openId == null || openId.isEmpty()) return reply(501, "openId is needed", null);
                for (User other : users)
                    if (openId.equals(other.openId)) return reply(200, "Logged in", other.json());
                User third = add(p.get("name"));
                third.openId = openId;
                if (p.get("imgUrl") != null) third.imgurl = p.get("imgUrl");
                return reply(200, "Logged in", third.json());
        }
        if (path.startsWith("/api/user/") && u == null)
            return reply(404, "No such user", null);
        switch (path) {
            case "/api/user/update_info":
                String value = p.get("value"), field = p.get("type_name");
                if (value == null || value.isEmpty()) return reply(501, "A value is needed", null);
                if ("name".equals(field)) u.name = value;
                else if ("sex".equals(field)) u.sex = "" + Integer.parseInt(value);
                else if ("age".equals(field)) u.age = "" + Integer.parseInt(value);
                else return reply(501, "No such field: " + field, null);
                return reply(200, "Saved", u.json());
            case "/api/user/upload_icon":
                if (files.get("file") == null) return reply(501, "No picture sent", null);
                u.icon = files.get("file");
                u.iconLink = base + "/icon/" + u.id + "/" + ++lastIcon + ".jpg";
                return reply(200, "Picture saved", u.json());
            case "/api/user/message_verify":
                String phone = p.get("phone");
                if (phone == null || phone.isEmpty() || p.get("code") == null || p.get("code").isEmpty())
                    return reply(501, "Phone number and code are needed", null);
                for (User other : users)
                    if (other != u && phone.equals(other.bindPhone)) return reply(300, "This phone is bound to another account", null);
                u.bindPhone = u.phone = phone;
                return reply(200, "Phone bound", u.json());
            case "/api/user/score_task":
                int taskId = Integer.parseInt(p.containsKey("task_id") ? p.get("task_id") : "-1");
                if (taskId == -1) return reply(200, "", tasks(u));
                for (Object[] task : TASKS)
                    if (task[0].equals(taskId)) {
                        if (task[3].equals(2) && !u.done.add(taskId)) return reply(300, "Task already done", tasks(u));
                        u.score += (Integer) task[2];
                        u.history.add(0, map("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                                "add_score", task[2], "desc_score", task[1]));
                        return reply(200, task[1] + " +" + task[2], tasks(u));
                    }
                return reply(404, "No such task", null);
            case "/api/user/score_list":
                return reply(200, "", map("score", "" + u.score, "score_list", u.history));
            case "/api/record/temp/add":
                if (u == null) return reply(404, "No such user", null);
                Record r = new Record();
                r.id = ++lastRecordId;
                r.user = u;
                r.temp = "" + Float.parseFloat(p.get("temp"));
                r.maxTemp = "" + Float.parseFloat(p.get("max_temp"));
                r.time = p.containsKey("timestamp") ? Long.parseLong(p.get("timestamp")) * 1000 : System.currentTimeMillis();
                records.add(r);
                return reply(200, "Record saved", r.json());
            case "/api/record/temp":
                return list(u, p, Long.MIN_VALUE, Long.MAX_VALUE);
            case "/api/record/temp/searchTemp":
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")) - 1, 1);
                long start = month.getTimeInMillis();
                month.add(Calendar.MONTH, 1);
                return list(u, p, start, month.getTimeInMillis());
            case "/api/record/temp/createlinechart":
                SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
                day.setLenient(false);
                Calendar to = Calendar.getInstance();
                to.setTime(day.parse(String.valueOf(p.get("date2"))));
                to.add(Calendar.DATE, 1);
                return list(u, p, day.parse(String.valueOf(p.get("date1"))).getTime(), to.getTimeInMillis());
            case "/api/record/temp/del":
                for (Record old : records)
                    if (old.user == u && String.valueOf(old.id).equals(p.get("id"))) {
                        records.remove(old);
                        return reply(200, "Deleted", null);
                    }
                return reply(404, "No such record", null);
            case "/api/record/temp/chartsShareLink":
            case "/share":
                List<Record> chosen = new ArrayList<>();
                StringBuilder page = new StringBuilder("<html><body><h3>Temperature chart</h3>");
                float max = 0;
                for (Record old : records)
                    if (Arrays.asList(String.valueOf(p.get("ids")).split("\\|")).contains("" + old.id)) {
                        chosen.add(old);
                        max = Math.max(max, Float.parseFloat(old.maxTemp));
                        page.append("<p>").append(old.json().get("date")).append(": ").append(old.maxTemp).append(" ℃</p>");
                    }
                if (path.equals("/share")) return page.append("</body></html>").toString();
                if (chosen.isEmpty()) return reply(404, "No such records", null);
                return reply(200, "", map("link", base + "/share?ids=" + p.get("ids").replace("|", "%7C"), "icon", "",
                        "title", "Temperature chart", "desc", chosen.size() + " records, highest " + max + " ℃"));
            case "/api/topic":
                return reply(200, "", page(topics, p));
            case "/api/topic/detail":
                for (Map<String, Object> topic : topics)
                    if (String.valueOf(topic.get("id")).equals(p.get("id"))) return reply(200, "", topic);
                return reply(404, "No such topic", null);
        }
        Matcher icon = Pattern.compile("/icon/(\\d+)/\\d+\\.jpg").matcher(path);
        for (User other : users)
            if (icon.matches() && icon.group(1).equals("" + other.id)) return other.icon;
        return null;
    }

    private User add(String name) {
        User u = new User();
        u.id = users.size() + 1;
        u.name = name;
        users.add(u);
        return u;
    }

    /** The user a request names: by uuid (with user_id, if also sent, matching), else by user_id. */
    private User user(Map<String, String> p) {
        String uuid = p.get("uuid"), id = p.get("user_id");
        for (User u : users)
            if (uuid != null ? uuid.equals(u.uuid) && (id == null || id.equals("" + u.id)) : ("" + u.id).equals(id))
                return u;
        return null;
    }

    /** The user's records timed in [from, to), newest first, one page. */
    private Map<String, Object> list(User u, Map<String, String> p, long from, long to) {
        if (u == null) return reply(404, "No such user", null);
        List<Record> mine = new ArrayList<>();
        for (Record r : records)
            if (r.user == u && r.time >= from && r.time < to) mine.add(r);
        mine.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
        List<Object> out = new ArrayList<>();
        for (Object r : page(mine, p)) out.add(((Record) r).json());
        return reply(200, "", out);
    }

    /** Page p.page (1-based, 1 if not sent) of PAGE_SIZE items. */
    private static List<Object> page(List<?> all, Map<String, String> p) {
        int from = (Integer.parseInt(p.containsKey("page") ? p.get("page") : "1") - 1) * PAGE_SIZE;
        return new ArrayList<>(all.subList(Math.max(0, Math.min(from, all.size())), Math.max(0, Math.min(from + PAGE_SIZE, all.size()))));
    }

    private static Map<String, Object> tasks(User u) {
        List<List<Object>> byType = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (Object[] t : TASKS)
            byType.get((Integer) t[3] - 1).add(map("id", t[0], "name", t[1], "desc", "+" + t[2] + " points", "url", "",
                    "icon_url", "", "score", t[2], "state", u.done.contains(t[0]) ? 1 : 0, "type", t[3]));
        return map("score", "" + u.score, "daily_tasks", byType.get(0), "once_tasks", byType.get(1), "high_tasks", byType.get(2));
    }

    private static Map<String, Object> reply(int stateCode, String message, Object result) {
        return map("stateCode", stateCode, "message", message, "result", result);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void form(String text, Map<String, String> p) throws IOException {
        if (text == null) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(head < 0 ? "" : part.substring(0, head));
            if (!m.find()) continue;
            byte[] value = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) files.put(m.group(1), value);
            else p.put(m.group(1), new String(value, StandardCharsets.UTF_8));
        }
    }

    static String json(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map || o instanceof List) {
            boolean isMap = o instanceof Map;
            for (Object e : isMap ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
                sb.append(sb.length() == 0 ? "" : ",");
                if (isMap) sb.append(json(((Map.Entry<?, ?>) e).getKey())).append(':').append(json(((Map.Entry<?, ?>) e).getValue()));
                else sb.append(json(e));
            }
            return isMap ? "{" + sb + "}" : "[" + sb + "]";
        }
        for (char c : o.toString().toCharArray())
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        return "\"" + sb + "\"";
    }
}
