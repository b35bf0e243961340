// Stand-in for the app's HTTP server (every call of bll/Http.java, the pages CAEEXPO names) and for WeChat's two
// OAuth web calls (wxapi/WXInterface). JDK only, data kept in memory. Start (from the project folder):
//   java stubs/server/StubServer.java --port 8080 [--version NAME,URL,FORCED] [--ads FILE]
// --port 0 takes a free port. --version: the newest app version (e.g. 1.1.0,http://host/app.apk,false).
// --ads: adverts, one "slot,image,link" a line. An apk or image given as a file (of the working folder / beside
// the list) is served here; a URL starting with "/" is a path on this server. The route is line.csv.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import javax.imageio.ImageIO;

public class StubServer {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int PAGE = 10;

    static class User { int id, teamId; String mobile, qq, wechat, name, headerPic, province, city, gender;
        TreeSet<LocalDate> signIns = new TreeSet<>(); }
    static class Team { int id, createrId; String name, headerPic, qqGroup, desc, province, city; LocalDateTime created; }
    static class Run { int id, userId, teamId; LocalDateTime start, end; double miles; String detail; }
    static class Event { int id, teamId, userId; String content; LocalDateTime created;
        Set<Integer> zans = new HashSet<>(); List<String> comments = new ArrayList<>(); }
    static class Creative { int id, createrId, teamId; String name, headerPic, province, city, place, shortDesc;
        LocalDateTime start, end, created; }
    static class Point { String city; double latitude, longitude; }
    static class Reply { int status = 200; String type; byte[] body; }
    static class Refused extends RuntimeException { Refused(String reason) { super(reason); } }

    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<Integer, Team> teams = new LinkedHashMap<>();
    static final List<Run> runs = new ArrayList<>();
    static final Map<Integer, Event> events = new LinkedHashMap<>();
    static final Map<Integer, Creative> creatives = new LinkedHashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static final Map<String, String> wechatTokens = new HashMap<>();
    static int userSeq, teamSeq, runSeq, eventSeq, creativeSeq, smsSeq, fileSeq;
    static final Random random = new Random();

    static String lineName = "";
    static final List<Point> line = new ArrayList<>();
    static double lineDistance;
    static String[] version;
    static final List<String[]> adverts = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        int port = 8080;
        for (int i = 0; i < args.length - 1; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--version")) {
                version = args[i + 1].split(",", 3);
                version[1] = served(version[1], Paths.get("").toAbsolutePath());
            }
            else if (args[i].equals("--ads")) {
                Path ads = Paths.get(args[i + 1]).toAbsolutePath();
                for (String row : Files.readAllLines(ads, StandardCharsets.UTF_8)) {
                    if (row.isBlank() || row.startsWith("#")) continue;
                    String[] a = row.trim().split("\\s*,\\s*", 3);
                    a[1] = served(a[1], ads.getParent());
                    adverts.add(a);
                }
            } else throw new IllegalArgumentException("unknown option " + args[i]);
        }
        loadLine(ownFolder().resolve("line.csv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** A file (name under folder, or absolute) is served under /files/; a URL or a path on this server stays. */
    static String served(String value, Path folder) throws IOException {
        Path file = folder.resolve(value);
        if (value.matches("https?://.*") || !Files.isRegularFile(file)) return value;
        files.put(file.getFileName().toString(), Files.readAllBytes(file));
        return "/files/" + file.getFileName();
    }

    /** A path on this server answered with the root the app called. */
    static String onHost(String value, String host) {
        return value.startsWith("/") ? host + value : value;
    }

    /** The folder of this source file as the launcher was given it, else stubs/server under the working folder. */
    static Path ownFolder() {
        String command = System.getProperty("sun.java.command", "");
        for (String part : command.split(" "))
            if (part.endsWith("StubServer.java")) return Paths.get(part).toAbsolutePath().getParent();
        return Paths.get("stubs", "server");
    }

    /** Rows "city,latitude,longitude" of a closed route, after a "name,..." row; the distance closes the loop. */
    static void loadLine(Path file) throws IOException {
        for (String row : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] cells = row.trim().split("\\s*,\\s*");
            if (row.isBlank() || row.startsWith("#") || cells[0].equals("city")) continue;
            if (cells[0].equals("name")) { lineName = cells[1]; continue; }
            Point p = new Point();
            p.city = cells[0];
            p.latitude = Double.parseDouble(cells[1]);
            p.longitude = Double.parseDouble(cells[2]);
            line.add(p);
        }
        for (int i = 0; i < line.size(); i++)
            lineDistance += kilometres(line.get(i), line.get((i + 1) % line.size()));
    }

    static double kilometres(Point a, Point b) {
        double f1 = Math.toRadians(a.latitude), f2 = Math.toRadians(b.latitude);
        double df = f2 - f1, dl = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0088 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    // ---------------------------------------------------------------- dispatch

    static synchronized void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            decodeInto(p, ex.getRequestURI().getRawQuery(), false);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded"))
                decodeInto(p, new String(body, StandardCharsets.UTF_8), true);
            reply = route(ex.getRequestURI().getPath(), p, ex, type, body);
        } catch (Refused e) {
            reply = fail(e.getMessage(), null);
        } catch (Exception e) {
            System.out.println("bad request " + ex.getRequestURI() + ": " + e);
            reply = fail("参数错误", null);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static Reply route(String path, Map<String, String> p, HttpExchange ex, String type, byte[] body) throws Exception {
        String host = "http://" + Optional.ofNullable(ex.getRequestHeaders().getFirst("Host"))
                .orElse("127.0.0.1:" + ex.getLocalAddress().getPort());
        if (path.startsWith("/files/")) return file(path.substring(7));
        switch (path) {
            case "/users/sms_identifying_code": return smsCode(p);
            case "/users/login": return login(p);
            case "/users/save": return userSave(p);
            case "/users/info": return userInfo(p);
            case "/users/sign_in": return signIn(p);
            case "/users/sign_in_list": return signInList(p);
            case "/pao/running": return running(p);
            case "/pao/create": return teamCreate(p);
            case "/pao/edit": return teamEdit(p);
            case "/pao/search": return teamSearch(p);
            case "/pao/add": return teamJoin(p);
            case "/pao/del": return teamLeave(p);
            case "/pao/my": return ok(teamOf(user(p, "user_id")) == null ? null : teamJson(teamOf(user(p, "user_id"))));
            case "/pao/info": return teamInfo(p);
            case "/pao/search_members": return searchMembers(p);
            case "/pao/team_members": return teamMembers(p);
            case "/pao/paiming": return teamRank(p);
            case "/pao/line_process": return lineProcess(p);
            case "/event/list": return eventList(p);
            case "/event/add": return eventAdd(p);
            case "/event/zan": return eventZan(p);
            case "/event/comment": return eventComment(p);
            case "/creative/add": return creativeAdd(p);
            case "/creative/list": return creativeList(p);
            case "/creative/detail": return creativeDetail(p);
            case "/creative/del": return creativeDelete(p);
            case "/upload": case "/upload/": case "/upload/log": return upload(type, body, host);
            case "/version": return version(p, host);
            case "/ad": return ad(p, host);
            case "/sns/oauth2/access_token": return wechatToken(p);
            case "/sns/userinfo": return wechatUserInfo(p, host);
            case "/help/qa.html": return html("常见问题", QA);
            case "/help/licence.html": return html("使用条款和隐私政策", LICENCE);
            case "/creative/page": return creativePage(p);
            case "/pao/share": return teamPage(p);
        }
        Reply reply = fail("接口不存在", null);
        reply.status = 404;
        return reply;
    }

    // ---------------------------------------------------------------- users

    static Reply smsCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        if (mobile.isEmpty()) return fail("请输入手机号码", null);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        int id = ++smsSeq;
        System.out.println("SMS to " + mobile + ": 验证码 " + code);
        return ok(map("id", id, "xml", "<sms><id>" + id + "</id><mobile>" + escape(mobile) + "</mobile><status>sent</status></sms>"));
    }

    static Reply login(Map<String, String> p) {
        String key, value;
        if (p.containsKey("mobile")) {
            key = "mobile";
            value = p.get("mobile").trim();
            String code = smsCodes.get(value);
            if (code == null) return fail("请先获取验证码", null);
            if (!code.equals(p.getOrDefault("code", "").trim())) return fail("验证码错误", null);
        } else if (p.containsKey("qq")) {
            key = "qq";
            value = p.get("qq");
        } else if (p.containsKey("wechat")) {
            key = "wechat";
            value = p.get("wechat");
        } else return fail("请选择登录方式", null);
        if (value.isEmpty()) return fail("登录信息不完整", null);
        for (User u : users.values())
            if (value.equals(key.equals("mobile") ? u.mobile : key.equals("qq") ? u.qq : u.wechat)) return ok(userJson(u));
        User u = new User();
        u.id = ++userSeq;
        if (key.equals("mobile")) {
            u.mobile = value;
            u.name = "跑友" + value.substring(Math.max(0, value.length() - 4));
        } else {
            if (key.equals("qq")) u.qq = value; else u.wechat = value;
            u.name = p.getOrDefault("name", "");
        }
        u.province = p.getOrDefault("province", "");
        u.city = p.getOrDefault("city", "");
        u.gender = p.getOrDefault("gender", "");
        u.headerPic = p.getOrDefault("header_pic", "");
        users.put(u.id, u);
        return ok(userJson(u));
    }

    static Reply userSave(Map<String, String> p) {
        User u = user(p, "user_id");
        u.name = p.get("name");
        u.province = p.get("province");
        u.city = p.get("city");
        u.gender = p.get("gender");
        u.headerPic = p.get("header_pic");
        return ok(null);
    }

    static Reply userInfo(Map<String, String> p) {
        User u = user(p, "user_id");
        Map<String, Integer> months = new TreeMap<>(Comparator.reverseOrder());
        for (LocalDate d : u.signIns) months.merge(YearMonth.from(d).toString(), 1, Integer::sum);
        List<Object> signIn = new ArrayList<>();
        months.forEach((month, times) -> signIn.add(map("month", month, "sign_in_times", times)));
        Team team = teamOf(u);
        Map<String, Object> paotuan = team == null ? map("id", 0) : teamJson(team);
        List<Object> records = new ArrayList<>();
        for (Run r : runs)
            if (r.userId == u.id) records.add(0, map("id", r.id, "user_id", r.userId, "paotuan_id", r.teamId,
                    "start_run_time", text(r.start), "end_run_time", text(r.end), "run_miles", r.miles));
        paotuan.put("run_times", records.size());
        paotuan.put("run_miles", miles(0, u.id, 0));
        return ok(map("user_info", userJson(u), "sign_in", signIn, "paotuan", paotuan, "run_record", records));
    }

    static Reply signIn(Map<String, String> p) {
        User u = user(p, "user_id");
        boolean first = u.signIns.add(LocalDate.now());
        int times = 0;
        for (LocalDate d = LocalDate.now(); u.signIns.contains(d); d = d.minusDays(1)) times++;
        return first ? ok(map("sign_in_times", times)) : fail("今天已经签到过了", map("sign_in_times", times));
    }

    /** The asked month's dates and the other months' too: the calendar asks once and then switches months. */
    static Reply signInList(Map<String, String> p) {
        User u = user(p, "user_id");
        YearMonth.of(number(p, "year"), number(p, "month")); // a month out of 1..12 is refused
        List<Object> details = new ArrayList<>();
        for (LocalDate d : u.signIns) details.add(map("sign_in_date", d.toString()));
        return ok(map("sign_in_total_times", u.signIns.size(), "sign_in_details", details));
    }

    // ---------------------------------------------------------------- runs and teams

    static Reply running(Map<String, String> p) {
        User u = user(p, "user_id");
        Run r = new Run();
        r.id = ++runSeq;
        r.userId = u.id;
        r.teamId = u.teamId;
        r.start = LocalDateTime.parse(p.get("start_run_time"), TIME);
        r.end = LocalDateTime.parse(p.get("end_run_time"), TIME);
        r.miles = Double.parseDouble(p.get("run_miles"));
        r.detail = p.getOrDefault("detail", "");
        runs.add(r);
        return ok(map("user_run_detail_id", r.id));
    }

    static Reply teamCreate(Map<String, String> p) {
        User u = user(p, "creater_id");
        String name = p.getOrDefault("name", "").trim();
        if (name.isEmpty()) return fail("跑团名称不能为空", null);
        if (teamOf(u) != null) return fail("您已加入其他跑团，不能再创建跑团", null);
        Team t = new Team();
        t.id = ++teamSeq;
        t.createrId = u.id;
        t.created = LocalDateTime.now();
        fill(t, p, name);
        teams.put(t.id, t);
        u.teamId = t.id;
        return ok(map("paotuan_id", t.id));
    }

    static Reply teamEdit(Map<String, String> p) {
        Team t = team(p);
        if (t == null) return fail("跑团不存在", null);
        if (t.createrId != number(p, "creater_id")) return fail("只有跑团的创建者可以修改跑团信息", null);
        String name = p.getOrDefault("name", "").trim();
        if (name.isEmpty()) return fail("跑团名称不能为空", null);
        fill(t, p, name);
        return ok(map("paotuan_id", t.id));
    }

    static void fill(Team t, Map<String, String> p, String name) {
        t.name = name;
        t.qqGroup = p.getOrDefault("qq_group", "");
        t.desc = p.getOrDefault("desc", "");
        t.province = p.getOrDefault("province", "");
        t.city = p.getOrDefault("city", "");
        t.headerPic = p.getOrDefault("header_pic", "");
    }

    static Reply teamSearch(Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim().toLowerCase();
        List<Object> found = new ArrayList<>();
        for (Team t : teams.values())
            if (t.name.toLowerCase().contains(name)) found.add(t);
        return ok(page(found, p, t -> teamJson((Team) t)));
    }

    static Reply teamJoin(Map<String, String> p) {
        User u = user(p, "user_id");
        Team t = team(p);
        if (t == null) return fail("跑团不存在", null);
        if (u.teamId == t.id) return fail("您已经是该跑团的成员", null);
        if (teamOf(u) != null) return fail("您已加入其他跑团，不能再加入", null);
        u.teamId = t.id;
        return ok(null);
    }

    static Reply teamLeave(Map<String, String> p) {
        User u = user(p, "user_id");
        if (u.teamId == 0 || u.teamId != number(p, "paotuan_id")) return fail("您不是该跑团的成员", null);
        u.teamId = 0;
        return ok(null);
    }

    static Reply teamInfo(Map<String, String> p) {
        Team t = team(p);
        return t == null ? fail("跑团不存在", null) : ok(teamJson(t));
    }

    static Reply searchMembers(Map<String, String> p) {
        Team t = team(p);
        if (t == null) return fail("跑团不存在", null);
        return ok(page(new ArrayList<>(members(t, p.getOrDefault("name", ""))), p, o -> {
            User u = (User) o;
            Map<String, Object> m = userJson(u);
            Run last = null;
            for (Run r : runs)
                if (r.userId == u.id && r.teamId == t.id && (last == null || r.start.isAfter(last.start))) last = r;
            m.put("total_miles", miles(t.id, u.id, 0));
            m.put("start_run_time", last == null ? null : text(last.start));
            m.put("run_miles", last == null ? 0 : last.miles);
            return m;
        }));
    }

    static Reply teamMembers(Map<String, String> p) {
        Team t = team(p);
        if (t == null) return fail("跑团不存在", null);
        int days = days(p.get("orderby"));
        List<User> all = members(t, "");
        List<Object> chosen = new ArrayList<>(members(t, p.getOrDefault("name", "")));
        chosen.sort(Comparator.comparingDouble(o -> -miles(t.id, ((User) o).id, days)));
        return ok(page(chosen, p, o -> {
            User u = (User) o;
            Map<String, Object> m = userJson(u);
            m.put("total_miles", miles(t.id, u.id, -1));
            m.put("total_miles_7", miles(t.id, u.id, 7));
            m.put("total_miles_30", miles(t.id, u.id, 30));
            m.put("paiming", memberRank(all, t, u, 0));
            m.put("paiming_7", memberRank(all, t, u, 7));
            m.put("paiming_30", memberRank(all, t, u, 30));
            m.put("complete_process", Math.min(1, miles(t.id, u.id, 0) / lineDistance));
            return m;
        }));
    }

    static int memberRank(List<User> all, Team t, User u, int days) {
        double own = miles(t.id, u.id, days);
        int rank = 1;
        for (User other : all) {
            double m = miles(t.id, other.id, days);
            if (m > own || m == own && other.id < u.id) rank++;
        }
        return rank;
    }

    static Reply teamRank(Map<String, String> p) {
        return ok(page(new ArrayList<>(ranked(days(p.get("orderby")))), p, t -> teamJson((Team) t)));
    }

    static Reply lineProcess(Map<String, String> p) {
        if (team(p) == null) return fail("跑团不存在", null);
        List<Object> content = new ArrayList<>();
        StringBuilder route = new StringBuilder();
        for (Point point : line) {
            content.add(map("city", point.city, "latitude", point.latitude, "longitude", point.longitude));
            route.append(point.city).append(" → ");
        }
        route.append(line.get(0).city);
        String describe = String.format("%s：%s，全程约%.0f公里，途经%d座城市，跑团成员每跑一公里，跑团就沿线路前进一公里。",
                lineName, route, lineDistance, line.size());
        int top = number(p, "top");
        List<Object> paiming = new ArrayList<>();
        for (Team t : ranked(0)) {
            if (top > 0 && paiming.size() == top) break;
            Map<String, Object> m = teamJson(t);
            m.put("paiming", paiming.size() + 1);
            paiming.add(m);
        }
        return ok(map("line", map("id", 1, "name", lineName, "distance", lineDistance, "describe", describe,
                "content", content), "paiming", paiming));
    }

    /** Team or user miles over a period: days 0 all runs, -1 yesterday's, else the last `days` days up to today. */
    static double miles(int teamId, int userId, int days) {
        LocalDate today = LocalDate.now();
        double sum = 0;
        for (Run r : runs) {
            LocalDate d = r.start.toLocalDate();
            if (teamId != 0 && r.teamId != teamId || userId != 0 && r.userId != userId) continue;
            if (days == -1 ? !d.equals(today.minusDays(1)) : days > 0 && d.isBefore(today.minusDays(days - 1))) continue;
            sum += r.miles;
        }
        return sum;
    }

    static int days(String orderBy) {
        switch (String.valueOf(orderBy)) {
            case "paiming": return 0;
            case "paiming_7": return 7;
            case "paiming_30": return 30;
        }
        throw new IllegalArgumentException("orderby " + orderBy);
    }

    /** All teams by their miles over the period, most first; the position is the rank. */
    static List<Team> ranked(int days) {
        List<Team> list = new ArrayList<>(teams.values());
        list.sort(Comparator.comparingDouble((Team t) -> -miles(t.id, 0, days)).thenComparingInt(t -> t.id));
        return list;
    }

    static List<User> members(Team t, String name) {
        List<User> list = new ArrayList<>();
        for (User u : users.values())
            if (u.teamId == t.id && String.valueOf(u.name).toLowerCase().contains(name.trim().toLowerCase())) list.add(u);
        return list;
    }

    static Map<String, Object> teamJson(Team t) {
        double total = miles(t.id, 0, 0);
        return map("id", t.id, "name", t.name, "header_pic", t.headerPic, "province", t.province, "city", t.city,
                "desc", t.desc, "qq_group", t.qqGroup, "creater_id", t.createrId, "create_time", text(t.created),
                "member_count", members(t, "").size(), "total_miles", total,
                "total_miles_7", miles(t.id, 0, 7), "total_miles_30", miles(t.id, 0, 30),
                "paiming", ranked(0).indexOf(t) + 1, "paiming_7", ranked(7).indexOf(t) + 1,
                "paiming_30", ranked(30).indexOf(t) + 1, "line_id", 1, "line_name", lineName,
                "line_distance", lineDistance, "process", Math.min(1, total / lineDistance), "complete_rate", total / lineDistance);
    }

    static Map<String, Object> userJson(User u) {
        return map("id", u.id, "name", u.name, "header_pic", u.headerPic, "province", u.province, "city", u.city,
                "gender", u.gender, "paotuan_id", u.teamId);
    }

    // ---------------------------------------------------------------- team log

    static Reply eventList(Map<String, String> p) {
        int teamId = number(p, "paotuan_id");
        List<Object> list = new ArrayList<>();
        for (Event e : events.values())
            if (e.teamId == teamId) list.add(0, e);
        return ok(page(list, p, o -> {
            Event e = (Event) o;
            User u = users.get(e.userId);
            return map("id", e.id, "paotuan_id", e.teamId, "user_id", e.userId, "user_name", u == null ? "" : u.name,
                    "header_pic", u == null ? "" : u.headerPic, "content", e.content, "create_time", text(e.created),
                    "zans", e.zans.size(), "comments", e.comments.size());
        }));
    }

    static Reply eventAdd(Map<String, String> p) {
        Event e = new Event();
        e.id = ++eventSeq;
        e.userId = user(p, "user_id").id;
        e.teamId = number(p, "paotuan_id");
        e.content = p.getOrDefault("content", "");
        e.created = LocalDateTime.now();
        events.put(e.id, e);
        return ok(map("event_id", String.valueOf(e.id)));
    }

    static Reply eventZan(Map<String, String> p) {
        Event e = events.get(number(p, "event_id"));
        if (e == null) return fail("该日志不存在", null);
        e.zans.add(user(p, "user_id").id);
        return ok(map("zans", e.zans.size()));
    }

    static Reply eventComment(Map<String, String> p) {
        Event e = events.get(number(p, "event_id"));
        if (e == null) return fail("该日志不存在", null);
        e.comments.add(user(p, "user_id").id + ":" + p.getOrDefault("comment", ""));
        return ok(map("comments", e.comments.size()));
    }

    // ---------------------------------------------------------------- activities

    static Reply creativeAdd(Map<String, String> p) {
        Creative c = new Creative();
        User u = user(p, "creater_id");
        c.id = ++creativeSeq;
        c.createrId = u.id;
        c.teamId = u.teamId;
        c.name = p.getOrDefault("name", "");
        c.headerPic = p.getOrDefault("header_pic", "");
        c.province = p.getOrDefault("province", "");
        c.city = p.getOrDefault("city", "");
        c.place = p.getOrDefault("place", "");
        c.shortDesc = p.getOrDefault("short_desc", "");
        c.start = time(p.get("start_time"));
        c.end = time(p.get("end_time"));
        c.created = LocalDateTime.now();
        creatives.put(c.id, c);
        return ok(map("creative_id", c.id));
    }

    /** Accepts "yyyy-MM-dd HH:mm:ss" or a plain "yyyy-MM-dd" (the day's start). */
    static LocalDateTime time(String value) {
        return value.length() == 10 ? LocalDate.parse(value).atStartOfDay() : LocalDateTime.parse(value, TIME);
    }

    static Reply creativeList(Map<String, String> p) {
        int userId = number(p, "user_id");
        List<Object> list = new ArrayList<>();
        for (Creative c : creatives.values())
            if (userId == 0 || c.createrId == userId) list.add(0, c);
        return ok(page(list, p, c -> creativeJson((Creative) c)));
    }

    static Reply creativeDetail(Map<String, String> p) {
        Creative c = creatives.get(number(p, "creative_id"));
        return c == null ? fail("活动不存在", null) : ok(creativeJson(c));
    }

    static Reply creativeDelete(Map<String, String> p) {
        Creative c = creatives.get(number(p, "creative_id"));
        if (c == null) return fail("活动不存在", null);
        if (c.createrId != number(p, "creater_id")) return fail("只能删除自己创建的活动", null);
        creatives.remove(c.id);
        return ok(null);
    }

    /** state and leave_time from now against the dates; a team's activity counts the team's members. */
    static Map<String, Object> creativeJson(Creative c) {
        LocalDateTime now = LocalDateTime.now();
        String state, leave;
        if (now.isBefore(c.start)) {
            state = "报名中";
            leave = "距开始" + (ChronoUnit.DAYS.between(now.toLocalDate(), c.start.toLocalDate())) + "天";
        } else if (now.isBefore(c.end)) {
            state = "进行中";
            leave = "剩余" + Math.max(1, ChronoUnit.DAYS.between(now.toLocalDate(), c.end.toLocalDate())) + "天";
        } else {
            state = "已结束";
            leave = "已结束";
        }
        Team team = teams.get(c.teamId);
        return map("id", c.id, "name", c.name, "header_pic", c.headerPic, "province", c.province, "city", c.city,
                "place", c.place, "short_desc", c.shortDesc, "start_time", text(c.start), "end_time", text(c.end),
                "create_time", text(c.created), "creater_id", c.createrId, "paotuan_id", c.teamId,
                "members", team == null ? 1 : members(team, "").size(), "state", state, "leave_time", leave,
                "create_type", team == null ? "个人活动" : "跑团活动");
    }

    // ---------------------------------------------------------------- uploads, version, adverts

    /** A multipart form: each file part is kept and served under /files/NAME, the reply's path. */
    static Reply upload(String type, byte[] body, String host) {
        int at = type.indexOf("boundary=");
        if (at < 0) return fail("请上传文件", null);
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").split(";")[0]).getBytes(StandardCharsets.ISO_8859_1);
        String path = null;
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int nameAt = head.indexOf("filename=\"");
            if (nameAt >= 0) {
                String original = head.substring(nameAt + 10, head.indexOf('"', nameAt + 10));
                String name = ++fileSeq + "_" + original.replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
                System.out.println("upload stored: /files/" + name);
                path = host + "/files/" + name;
            }
            start = next;
        }
        return path == null ? fail("请上传文件", null) : ok(map("path", path));
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++)
                if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Reply file(String name) {
        byte[] data = files.get(name);
        if (data == null) {
            Reply reply = fail("文件不存在", null);
            reply.status = 404;
            return reply;
        }
        String lower = name.toLowerCase();
        Reply reply = new Reply();
        reply.type = lower.endsWith(".png") ? "image/png" : lower.matches(".*\\.jpe?g") ? "image/jpeg"
                : lower.endsWith(".gif") ? "image/gif" : lower.endsWith(".txt") || lower.endsWith(".log")
                ? "text/plain; charset=utf-8" : "application/octet-stream";
        reply.body = data;
        return reply;
    }

    static Reply version(Map<String, String> p, String host) {
        if (version == null || compareVersions(version[0], p.getOrDefault("ver", "")) <= 0) return ok(null);
        return ok(map("version", version[0], "url", onHost(version[1], host),
                "is_force", version.length > 2 && Boolean.parseBoolean(version[2].trim()) ? 1 : 0));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long m = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long n = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (m != n) return Long.compare(m, n);
        }
        return 0;
    }

    static Reply ad(Map<String, String> p, String host) {
        String slot = String.valueOf(number(p, "slot_id"));
        List<Object> list = new ArrayList<>();
        for (String[] a : adverts) {
            String link = a.length > 2 ? a[2] : "";
            if (a[0].equals(slot)) list.add(map("slot_id", Integer.parseInt(slot), "image", onHost(a[1], host),
                    "url", onHost(link, host)));
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- WeChat sign-in

    /** The code is "uid_random"; the uid is both openid and unionid. */
    static Reply wechatToken(Map<String, String> p) {
        // Unlike WeChat, appid, secret and grant_type are not checked; any code with text before
        // its first underscore is accepted, and that text becomes the openid.
        String code = p.getOrDefault("code", "");
        int cut = code.indexOf('_');
        if (cut <= 0) return json(map("errcode", 40029, "errmsg", "invalid code"));
        String openId = code.substring(0, cut);
        String token = "wx" + Long.toHexString(random.nextLong());
        wechatTokens.put(token, openId);
        return json(map("access_token", token, "expires_in", 7200, "refresh_token", "r" + token,
                "openid", openId, "scope", "snsapi_userinfo", "unionid", openId));
    }

    static Reply wechatUserInfo(Map<String, String> p, String host) throws IOException {
        String openId = wechatTokens.get(p.getOrDefault("access_token", ""));
        if (openId == null || !openId.equals(p.get("openid")))
            return json(map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid"));
        // WeChat answers with the user's own profile and avatar link; here the profile is fixed
        // apart from the nickname, and the avatar is a one-colour PNG made and served by this
        // server.
        String face = "wx_" + openId.replaceAll("[^A-Za-z0-9]", "") + ".png";
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x30A02E ^ openId.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        files.put(face, png.toByteArray());
        return json(map("openid", openId, "nickname", "微信用户" + openId.substring(Math.max(0, openId.length() - 4)),
                "sex", 1, "province", "广东", "city", "深圳", "country", "中国", "headimgurl", host + "/files/" + face,
                "privilege", new ArrayList<>(), "unionid", openId));
    }

    // ---------------------------------------------------------------- pages

    static final String QA = "<h3>怎样加入跑团？</h3><p>在“跑团”页搜索跑团名称，打开跑团主页后加入；也可以自己创建跑团。每人只能加入一个跑团。</p>"
            + "<h3>跑步里程怎样计算？</h3><p>在“跑步”页开始跑步，结束后里程上传到服务器，计入您和您所在跑团的里程，跑团沿赛道前进。</p>"
            + "<h3>排名怎样计算？</h3><p>跑团与成员按累计、近7日、近30日的里程排名。</p>"
            + "<h3>签到有什么规则？</h3><p>每天可签到一次，连续签到天数在“跑团”页显示，签到记录可在日历中查看。</p>";
    static final String LICENCE = "<h3>使用条款</h3><p>使用本应用即表示您同意如实填写个人信息，并对发布的内容负责。</p>"
            + "<h3>隐私政策</h3><p>我们仅保存为提供服务所需的信息：手机号码或第三方登录标识、昵称、头像、所在城市、跑步与签到记录。"
            + "这些信息不会提供给第三方。</p>";

    static Reply creativePage(Map<String, String> p) {
        Creative c = creatives.get(number(p, "creative_id"));
        if (c == null) return html("活动", "<p>活动不存在或已删除。</p>");
        Map<String, Object> m = creativeJson(c);
        User u = users.get(c.createrId);
        return html(c.name, image(c.headerPic, "style=\"max-width:100%\"")
                + "<p>状态：" + m.get("state") + "（" + m.get("leave_time") + "）</p>"
                + "<p>时间：" + text(c.start) + " 至 " + text(c.end) + "</p>"
                + "<p>地点：" + escape(c.province + c.city + c.place) + "</p>"
                + "<p>发起人：" + escape(u == null ? "" : u.name) + "（" + m.get("create_type") + "，" + m.get("members") + "人）</p>"
                + "<p>" + escape(c.shortDesc) + "</p>");
    }

    static Reply teamPage(Map<String, String> p) {
        Team t = team(p);
        if (t == null) return html("跑团", "<p>跑团不存在。</p>");
        Map<String, Object> m = teamJson(t);
        return html(t.name, image(t.headerPic, "width=\"96\"")
                + "<p>" + escape(t.province + " " + t.city) + " | 成员 " + m.get("member_count") + " 人 | QQ群 " + escape(t.qqGroup) + "</p>"
                + "<p>" + escape(t.desc) + "</p>"
                + String.format("<p>累计 %.2f 公里，近7日 %.2f 公里，总排名第 %s 名</p>", m.get("total_miles"), m.get("total_miles_7"), m.get("paiming"))
                + String.format("<p>%s 全程 %.0f 公里，已完成 %.2f%%</p>", escape(lineName), lineDistance, (double) m.get("complete_rate") * 100));
    }

    static String image(String url, String size) {
        return url == null || url.isEmpty() ? "" : "<img src=\"" + escape(url) + "\" " + size + ">";
    }

    static Reply html(String title, String content) {
        Reply reply = new Reply();
        reply.type = "text/html; charset=utf-8";
        reply.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body><h2>" + escape(title) + "</h2>" + content
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    // ---------------------------------------------------------------- helpers

    static User user(Map<String, String> p, String key) {
        User u = users.get(number(p, key));
        if (u == null) throw new Refused("用户不存在");
        return u;
    }

    static Team team(Map<String, String> p) {
        return teams.get(number(p, "paotuan_id"));
    }

    static Team teamOf(User u) {
        return teams.get(u.teamId);
    }

    static int number(Map<String, String> p, String key) {
        return Integer.parseInt(p.getOrDefault(key, "").trim());
    }

    static String text(LocalDateTime time) {
        return time == null ? null : time.format(TIME);
    }

    /** Page `page` (from 0) of 10. */
    static List<Object> page(List<Object> all, Map<String, String> p, java.util.function.Function<Object, Object> convert) {
        int from = Math.min(all.size(), number(p, "page") * PAGE);
        List<Object> list = new ArrayList<>();
        for (Object o : all.subList(from, Math.min(all.size(), from + PAGE))) list.add(convert.apply(o));
        return list;
    }

    /** Query strings keep a literal '+' (the app encodes a space as %20); forms encode a space as '+'. */
    static void decodeInto(Map<String, String> p, String raw, boolean form) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!form) value = value.replace("+", "%2B");
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static Reply ok(Object data) {
        return json(map("res", 1, "error_reason", "", "data", data));
    }

    static Reply fail(String reason, Object data) {
        return json(map("res", 0, "error_reason", reason, "data", data));
    }

    static Reply json(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        Reply reply = new Reply();
        reply.type = "application/json; charset=utf-8";
        reply.body = out.toString().getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    static void write(StringBuilder out, Object value) {
        if (value == null || value instanceof Double && !Double.isFinite((Double) value)) out.append("null");
        else if (value instanceof Number || value instanceof Boolean) out.append(value);
        else if (value instanceof Map) {
            out.append('{');
            String comma = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(comma);
                write(out, String.valueOf(e.getKey()));
                out.append(':');
                write(out, e.getValue());
                comma = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String comma = "";
            for (Object o : (List<?>) value) {
                out.append(comma);
                write(out, o);
                comma = ",";
            }
            out.append(']');
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
    }

    static String escape(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
