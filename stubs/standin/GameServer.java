// A stand-in of the game's server for local runs and tests. It is not the real server: it keeps
// the contract written in shared/protocol.md (pairing, relaying questions and marks, scores, prize,
// category file), holds everything in memory and only listens on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameServer {

    private static final String SERVICES = "/trivia/services/";
    private static final String PICTURES = "/pictures/";
    private static final String TROPHY_TEXT = "Συγχαρητήρια! Κερδίσατε το χρυσό κύπελλο της γνώσης!";

    // ---- question bank (read once from questions.json) ----

    record Answer(String id, String text, int points) {}

    record Question(String id, String text, int difficulty, int teen, String category, List<Answer> answers) {
        Answer answer(String id) {
            for (Answer a : answers) if (a.id.equals(id)) return a;
            return null;
        }
    }

    record Category(String id, String name, List<Question> questions) {}

    // ---- game state ----

    static final class Player {
        final String id, name, color, picUrl;
        Player(String id, String name, String color, String picUrl) {
            this.id = id; this.name = name; this.color = color; this.picUrl = picUrl;
        }
    }

    /** One direction of the relay: the asking phone's question, the ids delivered, the marks. */
    static final class Slot {
        Question quiz;
        List<String> answerIds = new ArrayList<>();
        boolean delivered;
        List<String> marks;
    }

    static final class Game {
        String pin;
        Player host, join;
        String sound, rounds, duration, jokers, teen, language;
        List<String> categoryIds = new ArrayList<>();
        final Set<String> asked = new HashSet<>();
        boolean roundComplete, finished;
        int roundsCompleted;
        int hostLast, hostLastComplete, hostTotal, joinLast, joinLastComplete, joinTotal;
        final Slot hj = new Slot(); // host phone asks, join player answers
        final Slot jh = new Slot(); // join phone asks, host player answers
    }

    record Picture(String type, byte[] bytes) {}

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Category> categories = new ArrayList<>();
    private final Map<String, Question> questions = new HashMap<>();
    private final Map<String, Game> byPin = new HashMap<>();
    private final Map<String, Game> byPlayer = new HashMap<>();
    private final Map<String, Picture> pictures = new HashMap<>();
    private final Random random = new Random();
    private int nextPlayerId = 1;
    private int nextPictureId = 1;
    private volatile boolean prize = true;

    private GameServer(int port) throws IOException {
        loadBank();
        pictures.put("trophy.png", new Picture("image/png", trophyPng()));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-game-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext(SERVICES, this::handleService);
        server.createContext(PICTURES, this::handlePicture);
        TwitterStandIn.register(server);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public HttpServer httpServer() {
        return server;
    }

    /** Switches the prize of showGreekPrize on (default) or off (then it answers FAIL). */
    public void setPrize(boolean on) {
        prize = on;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    // ---- HTTP plumbing ----

    private void handleService(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(SERVICES.length());
        if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
        JSONObject reply;
        try {
            Request req = parseRequest(ex);
            synchronized (this) {
                reply = dispatch(name, req);
            }
        } catch (Exception e) {
            reply = fail(String.valueOf(e.getMessage()));
        }
        System.out.println("[standin] " + ex.getRequestMethod() + " " + name + " -> " + reply.optString("status"));
        byte[] body = ascii(reply.toString()).getBytes(StandardCharsets.US_ASCII);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private void handlePicture(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring(PICTURES.length());
        Picture p;
        synchronized (this) {
            p = pictures.get(id);
        }
        System.out.println("[standin] " + ex.getRequestMethod() + " picture " + id + " -> " + (p == null ? 404 : 200));
        if (p == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", p.type);
            ex.sendResponseHeaders(200, p.bytes.length);
            ex.getResponseBody().write(p.bytes);
        }
        ex.close();
    }

    /** Text parameters of a request, plus its non-empty multipart file parts by name. */
    static final class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        String get(String key, String fallback) {
            String v = get(key);
            return v.isEmpty() ? fallback : v;
        }
    }

    /** Query string first, then form or multipart fields, then a JSON body; later sources win. */
    static Request parseRequest(HttpExchange ex) throws IOException {
        Request req = new Request();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, req);
        } else if (text.startsWith("{")) {
            try {
                mergeJson(new JSONObject(text), req.params);
            } catch (JSONException e) {
                // not JSON after all: leave the parameters from the query string
            }
        } else if (!text.isEmpty()) {
            parseUrlEncoded(text, req.params);
        }
        for (String v : new ArrayList<>(req.params.values())) {
            if (v.trim().startsWith("{")) {
                try {
                    mergeJson(new JSONObject(v.trim()), req.params);
                } catch (JSONException e) {
                    // a text value that only looks like JSON
                }
            }
        }
        return req;
    }

    private static void mergeJson(JSONObject o, Map<String, String> into) {
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String k = keys.next();
            if (!o.isNull(k)) into.put(k, o.optString(k));
        }
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("(?i)[;\\s]name=\"?([^\";]*)\"?");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"?([^\";]*)\"?");

    /** multipart/form-data: text parts are read as UTF-8, file parts are kept as bytes. */
    private static void parseMultipart(byte[] body, String contentType, Request req) {
        Matcher b = BOUNDARY.matcher(contentType);
        if (!b.find()) return;
        byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] first = Arrays.copyOfRange(delim, 2, delim.length); // the first one may open the body
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headStart = pos + 2; // skip the CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) return;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) return;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            Matcher n = PART_NAME.matcher(head);
            if (n.find()) {
                String name = n.group(1);
                if (FILE_NAME.matcher(head).find()) {
                    if (content.length > 0) req.files.put(name, content);
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + delim.length;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Escapes every character outside printable ASCII as \\uXXXX (only strings can hold them). */
    static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x7f) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    // ---- the contract ----

    private JSONObject dispatch(String name, Request req) throws JSONException {
        switch (name) {
            case "addHostUserData": return addHost(req);
            case "addJoinUserData": return addJoin(req);
            case "checkHost": {
                Game g = byPin.get(req.get("userPinCode"));
                return g != null && g.join != null ? pairing(g) : fail(null);
            }
            case "hostQuestion": return hostQuestion(req);
            case "sendHostQuestion": return send(req, false);
            case "sendJoinQuestion": return send(req, true);
            case "receiveJoinQuestion": return receive(req, false);
            case "receiveHostQuestion": return receive(req, true);
            case "submitHostAnswer": return submit(req, false);
            case "submitJoinAnswer": return submit(req, true);
            case "showJoinAnswer": return showAnswer(req, false);
            case "showHostAnswer": return showAnswer(req, true);
            case "showScore": return showScore(req);
            case "showGreekPrize":
                return prize ? ok().put("trophyText", TROPHY_TEXT).put("trophyUrl", baseUrl() + PICTURES + "trophy.png")
                        : fail(null);
            case "showAllGreekRecords": return buildCategoryFile();
            default: return fail("Unknown service");
        }
    }

    private JSONObject addHost(Request req) {
        String pin = req.get("userCode");
        if (pin.isEmpty()) return fail("Invalid pin");
        Game old = byPin.get(pin);
        if (old != null && old.join != null) return fail("Pin already in use");
        if (old != null) byPlayer.remove(old.host.id);
        Game g = new Game();
        g.pin = pin;
        g.host = new Player(newPlayerId(), req.get("Name"), req.get("colorCode", "#ff0000"), keepPicture(req));
        g.sound = req.get("userSound");
        g.rounds = req.get("NoOfRound", "4");
        g.duration = req.get("TimeDuration", "30");
        g.jokers = req.get("JokerMode", "0");
        g.teen = req.get("TeenFriendly", "No");
        g.language = req.get("userLanguage", "gr");
        g.categoryIds = split(req.get("userCategory"));
        byPin.put(pin, g);
        byPlayer.put(g.host.id, g);
        return ok();
    }

    private JSONObject addJoin(Request req) throws JSONException {
        Game g = byPin.get(req.get("userCode"));
        if (g == null || g.finished) return fail("Invalid pin");
        if (g.join != null) return fail("Someone already join");
        g.join = new Player(newPlayerId(), req.get("Name"), req.get("colorCode", "#ff0000"), keepPicture(req));
        byPlayer.put(g.join.id, g);
        return pairing(g);
    }

    /** The pairing object P, the same for addJoinUserData and checkHost. */
    private static JSONObject pairing(Game g) throws JSONException {
        return ok()
                .put("hostId", g.host.id).put("hostName", g.host.name).put("hostColorCode", g.host.color)
                .put("hostPicUrl", g.host.picUrl == null ? JSONObject.NULL : g.host.picUrl)
                .put("joinId", g.join.id).put("joinName", g.join.name).put("joinColorCode", g.join.color)
                .put("joinPicUrl", g.join.picUrl == null ? JSONObject.NULL : g.join.picUrl)
                .put("SoundStatus", g.sound).put("NoOfRound", g.rounds).put("TimeDuration", g.duration)
                .put("JokerMode", g.jokers).put("Language", g.language).put("TeenFriendly", g.teen);
    }

    private String newPlayerId() {
        return String.valueOf(nextPlayerId++);
    }

    private String keepPicture(Request req) {
        byte[] image = req.files.get("image");
        if (image == null) return null;
        String id = "p" + nextPictureId++ + ".jpg";
        pictures.put(id, new Picture("image/jpeg", image));
        return baseUrl() + PICTURES + id;
    }

    /** The game whose two players are {hostId, joinId} in either order, or null. */
    private Game game(Request req) {
        String a = req.get("hostId"), b = req.get("joinId");
        Game g = byPlayer.get(a);
        if (g == null || g.join == null) return null;
        boolean match = (g.host.id.equals(a) && g.join.id.equals(b)) || (g.join.id.equals(a) && g.host.id.equals(b));
        return match ? g : null;
    }

    /** Never fails: falls back from unasked to asked questions and from the chosen to all categories. */
    private JSONObject hostQuestion(Request req) throws JSONException {
        Game g = game(req);
        String t = req.get("teenFriendly", g != null && g.teen.equalsIgnoreCase("Yes") ? "1" : "0");
        boolean teen = t.equals("1") || t.equalsIgnoreCase("true");
        Set<String> chosen = new HashSet<>(g == null ? List.of() : g.categoryIds);
        List<Question> fresh = new ArrayList<>(), any = new ArrayList<>(), anywhere = new ArrayList<>();
        for (Category c : categories) for (Question q : c.questions) {
            if (teen && q.teen == 0) continue;
            anywhere.add(q);
            if (!chosen.isEmpty() && !chosen.contains(q.category)) continue;
            any.add(q);
            if (g == null || !g.asked.contains(q.id)) fresh.add(q);
        }
        List<Question> from = !fresh.isEmpty() ? fresh : !any.isEmpty() ? any : !anywhere.isEmpty() ? anywhere
                : new ArrayList<>(questions.values());
        Question q = from.get(random.nextInt(from.size()));
        List<String> ids = new ArrayList<>();
        for (Answer a : q.answers) ids.add(a.id);
        return quiz(q, ids);
    }

    /** The question object Q with the given answers (in that order, at most 10). */
    private JSONObject quiz(Question q, List<String> answerIds) throws JSONException {
        JSONArray answers = new JSONArray();
        for (String id : answerIds) {
            Answer a = q.answer(id);
            if (a == null || answers.length() == 10) continue;
            answers.put(new JSONObject().put("QuizAnswer", new JSONObject()
                    .put("id", a.id).put("answer_option", a.text).put("answer_point", String.valueOf(a.points))));
        }
        String category = "";
        for (Category c : categories) if (c.id.equals(q.category)) category = c.name;
        return ok()
                .put("quizArray", new JSONObject().put("Quiz", new JSONObject()
                        .put("id", q.id).put("question", q.text).put("difficulties", String.valueOf(q.difficulty))))
                .put("answerArray", answers)
                .put("categoryName", new JSONArray().put(new JSONObject().put("category_name", category)));
    }

    private JSONObject send(Request req, boolean joinAsks) {
        Game g = game(req);
        if (g == null) return fail("Unknown players");
        Question q = questions.get(req.get("quizId"));
        if (q == null) return fail("Unknown quiz");
        List<String> ids = new ArrayList<>();
        for (String id : split(req.get("quizanswer"))) {
            if (q.answer(id) != null && !ids.contains(id) && ids.size() < 10) ids.add(id);
        }
        if (ids.isEmpty()) return fail("No answers");
        Slot s = joinAsks ? g.jh : g.hj;
        s.quiz = q;
        s.answerIds = ids;
        s.delivered = false;
        s.marks = null;
        g.asked.add(q.id);
        return ok();
    }

    private JSONObject receive(Request req, boolean joinAsks) throws JSONException {
        Game g = game(req);
        if (g == null) return fail(null);
        Slot s = joinAsks ? g.jh : g.hj;
        if (s.quiz == null || s.delivered) return fail(null);
        s.delivered = true;
        return quiz(s.quiz, s.answerIds);
    }

    /** The asking phone's ticks are the answering player's hits: host phone → join scores, and back. */
    private JSONObject submit(Request req, boolean joinAsks) {
        Game g = game(req);
        if (g == null) return fail("Unknown players");
        Slot s = joinAsks ? g.jh : g.hj;
        if (s.quiz == null) return fail("No question sent");
        if (s.marks != null) return ok(); // a second submit for the same question is ignored
        s.marks = new ArrayList<>();
        int got = 0, complete = 0;
        for (String id : new LinkedHashSet<>(split(req.get("answerIds")))) {
            if (s.answerIds.contains(id)) {
                s.marks.add(id);
                got += s.quiz.answer(id).points;
            }
        }
        for (String id : s.answerIds) complete += s.quiz.answer(id).points;
        if (joinAsks) {
            g.hostLast = got;
            g.hostLastComplete = complete;
            g.hostTotal += got;
            g.roundComplete = true;
            g.roundsCompleted++;
            if (g.roundsCompleted >= parseInt(g.rounds)) {
                g.finished = true; // frees the pin; the players' ids still reach the game
                if (byPin.get(g.pin) == g) byPin.remove(g.pin);
            }
        } else {
            g.joinLast = got;
            g.joinLastComplete = complete;
            g.joinTotal += got;
            g.roundComplete = false;
        }
        return ok();
    }

    private JSONObject showAnswer(Request req, boolean joinAsks) throws JSONException {
        Game g = game(req);
        if (g == null) return fail(null);
        Slot s = joinAsks ? g.jh : g.hj;
        if (s.marks == null) return fail(null);
        JSONArray right = new JSONArray();
        for (String id : s.marks) right.put(new JSONObject().put("QuizAnswer", new JSONObject().put("id", id)));
        return ok().put("rightAnswerArray", right);
    }

    private JSONObject showScore(Request req) throws JSONException {
        Game g = game(req);
        if (g == null || !g.roundComplete) return fail(null);
        return ok()
                .put("hostLastRoundScore", String.valueOf(g.hostLast))
                .put("hostLastRoundCompleteScore", String.valueOf(g.hostLastComplete))
                .put("hostTotalScore", String.valueOf(g.hostTotal))
                .put("joinLastRoundScore", String.valueOf(g.joinLast))
                .put("joinLastRoundCompleteScore", String.valueOf(g.joinLastComplete))
                .put("joinTotalScore", String.valueOf(g.joinTotal));
    }

    private static JSONObject ok() {
        try {
            return new JSONObject().put("status", "SUCCESS");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject fail(String message) {
        try {
            JSONObject o = new JSONObject().put("status", "FAIL");
            return message == null ? o : o.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE; // unknown round count: the game never ends by itself
        }
    }

    // ---- bank, category file, trophy ----

    private void loadBank() throws IOException {
        String text;
        try (InputStream in = GameServer.class.getResourceAsStream("questions.json")) {
            if (in == null) throw new IOException("questions.json not found beside standin.GameServer");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Set<String> answerIds = new HashSet<>();
        try {
            JSONArray cats = new JSONObject(text).getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) {
                JSONObject c = cats.getJSONObject(i);
                Category cat = new Category(c.getString("id"), c.getString("name"), new ArrayList<>());
                JSONArray qs = c.getJSONArray("questions");
                for (int j = 0; j < qs.length(); j++) {
                    JSONObject q = qs.getJSONObject(j);
                    List<Answer> answers = new ArrayList<>();
                    JSONArray as = q.getJSONArray("answers");
                    for (int k = 0; k < as.length(); k++) {
                        JSONArray a = as.getJSONArray(k);
                        Answer answer = new Answer(a.getString(0), a.getString(1), a.getInt(2));
                        if (!answerIds.add(answer.id)) throw new IOException("answer id twice: " + answer.id);
                        answers.add(answer);
                    }
                    Question question = new Question(q.getString("id"), q.getString("question"),
                            q.getInt("difficulties"), q.getInt("teenfriendly"), cat.id, answers);
                    if (answers.isEmpty() || answers.size() > 10) throw new IOException("1-10 answers: " + question.id);
                    if (questions.put(question.id, question) != null) throw new IOException("quiz id twice: " + question.id);
                    cat.questions.add(question);
                }
                categories.add(cat);
            }
        } catch (JSONException e) {
            throw new IOException("questions.json: " + e.getMessage(), e);
        }
    }

    /** The category file of protocol.md §4, in the bank's order. */
    private JSONObject buildCategoryFile() {
        try {
            JSONArray names = new JSONArray();
            JSONObject data = new JSONObject();
            for (Category c : categories) {
                names.put(new JSONObject().put("Category", new JSONObject().put("id", c.id).put("category_name", c.name)));
                JSONArray entries = new JSONArray();
                for (Question q : c.questions) {
                    JSONArray answers = new JSONArray();
                    for (Answer a : q.answers) {
                        answers.put(new JSONObject().put("id", a.id).put("answer_option", a.text)
                                .put("answer_point", String.valueOf(a.points)));
                    }
                    entries.put(new JSONObject()
                            .put("Quiz", new JSONObject().put("id", q.id).put("question", q.text)
                                    .put("difficulties", String.valueOf(q.difficulty))
                                    .put("teenfriendly", String.valueOf(q.teen)))
                            .put("QuizAnswer", answers));
                }
                data.put(c.name + "_eng", entries);
            }
            return ok().put("categoryName", names).put("dataArray", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small gold cup on a transparent square, drawn in code. */
    private static byte[] trophyPng() throws IOException {
        BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xFFC107));
        g.fillArc(24, -8, 80, 80, 180, 180);   // bowl
        g.fillRect(58, 70, 12, 26);             // stem
        g.fillRect(36, 96, 56, 12);             // base
        g.setColor(new Color(0xB8860B));
        g.drawRect(36, 96, 55, 11);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
