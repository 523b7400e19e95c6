// Stand-in of Twitter's OAuth and status endpoints for this project's local runs and tests. It
// speaks just enough of OAuth 1.0a and of statuses/update_with_media.json for twitter4j 4.0.7.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Twitter's endpoints under PREFIX on the given server:
 * <ul>
 * <li>POST PREFIX/oauth/request_token: needs an OAuth Authorization header and an oauth_callback
 * (in the header or the form body); answers oauth_token, oauth_token_secret and oauth_callback_confirmed=true.</li>
 * <li>GET PREFIX/oauth/authorize?oauth_token=T: a small page with an approve form (a POST back to
 * the same address with oauth_token=T) and a deny link (?oauth_token=T&amp;deny=1). Approving
 * redirects (302) to the callback with oauth_token and oauth_verifier, denying with
 * denied=T.</li>
 * <li>POST PREFIX/oauth/access_token: for a request token (in the OAuth header) and the
 * oauth_verifier issued for it (in the header or the form body), answers
 * oauth_token, oauth_token_secret, user_id and screen_name; 401 otherwise.</li>
 * <li>POST PREFIX/1.1/statuses/update_with_media.json: a multipart tweet with a "status" and a
 * "media[]" part, from an access token issued here (401 otherwise); it is added to TWEETS and a
 * small status JSON comes back.</li>
 * </ul>
 * Signatures are not checked: the consumer secret is whatever the app was built with.
 */
public final class TwitterStandIn {

    /** Path prefix of every endpoint here. */
    public static final String PREFIX = "/twitter";

    private static final String SCREEN_NAME = "quizplayer";
    private static final long USER_ID = 1000001L;

    /** One received tweet. */
    public static final class Tweet {
        public final String text;
        public final int mediaLength;

        Tweet(String text, int mediaLength) {
            this.text = text;
            this.mediaLength = mediaLength;
        }

        @Override
        public String toString() {
            return "tweet \"" + text + "\" with " + mediaLength + " bytes of media";
        }
    }

    /** Every tweet received, oldest first. */
    public static final List<Tweet> TWEETS = Collections.synchronizedList(new ArrayList<Tweet>());

    private static final class Pending {
        final String secret;
        final String callback;
        volatile String verifier;

        Pending(String secret, String callback) {
            this.secret = secret;
            this.callback = callback;
        }
    }

    private static final Map<String, Pending> REQUEST_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private TwitterStandIn() {
    }

    public static void register(HttpServer server) {
        server.createContext(PREFIX + "/oauth/request_token", TwitterStandIn::requestToken);
        server.createContext(PREFIX + "/oauth/authorize", TwitterStandIn::authorize);
        server.createContext(PREFIX + "/oauth/access_token", TwitterStandIn::accessToken);
        server.createContext(PREFIX + "/1.1/statuses/update_with_media.json", TwitterStandIn::updateWithMedia);
    }

    private static void requestToken(HttpExchange exchange) throws IOException {
        Map<String, String> oauth = oauthParams(exchange);
        String callback = oauth == null ? null : oauth.get("oauth_callback");
        if (oauth == null || oauth.get("oauth_consumer_key") == null || callback == null) {
            send(exchange, 401, "text/plain", "OAuth header with oauth_consumer_key and oauth_callback needed");
            return;
        }
        String token = newToken("rt");
        String secret = newToken("rs");
        REQUEST_TOKENS.put(token, new Pending(secret, callback));
        send(exchange, 200, "application/x-www-form-urlencoded",
                "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
    }

    private static void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = GameServer.parseRequest(exchange).params;
        String token = query.get("oauth_token");
        Pending pending = token == null ? null : REQUEST_TOKENS.get(token);
        if (pending == null) {
            send(exchange, 400, "text/html; charset=utf-8",
                    "<!DOCTYPE html><html><body><p>Άγνωστο αίτημα σύνδεσης.</p></body></html>");
            return;
        }
        String separator = pending.callback.contains("?") ? "&" : "?";
        if (query.containsKey("deny")) {
            REQUEST_TOKENS.remove(token);
            redirect(exchange, pending.callback + separator + "denied=" + token);
        } else if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            pending.verifier = newToken("v");
            redirect(exchange, pending.callback + separator + "oauth_token=" + token
                    + "&oauth_verifier=" + pending.verifier);
        } else {
            String path = exchange.getRequestURI().getPath();
            send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>Twitter</title></head><body>"
                    + "<p>Να επιτραπεί στην εφαρμογή να δημοσιεύει στον λογαριασμό σας στο Twitter;</p>"
                    + "<form method=\"post\" action=\"" + path + "\">"
                    + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\">"
                    + "<input type=\"submit\" id=\"allow\" value=\"Εξουσιοδότηση εφαρμογής\"></form>"
                    + "<p><a id=\"deny\" href=\"" + path + "?oauth_token=" + token + "&amp;deny=1\">Άκυρο</a></p>"
                    + "</body></html>");
        }
    }

    private static void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> oauth = oauthParams(exchange);
        String token = oauth == null ? null : oauth.get("oauth_token");
        Pending pending = token == null ? null : REQUEST_TOKENS.get(token);
        if (pending == null || pending.verifier == null || !pending.verifier.equals(oauth.get("oauth_verifier"))) {
            send(exchange, 401, "text/plain", "Invalid request token or verifier");
            return;
        }
        REQUEST_TOKENS.remove(token);
        String accessToken = USER_ID + "-" + newToken("at");
        String accessSecret = newToken("as");
        ACCESS_TOKENS.put(accessToken, accessSecret);
        send(exchange, 200, "application/x-www-form-urlencoded", "oauth_token=" + accessToken
                + "&oauth_token_secret=" + accessSecret + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
    }

    private static void updateWithMedia(HttpExchange exchange) throws IOException {
        GameServer.Request request = GameServer.parseRequest(exchange);
        Map<String, String> oauth = oauthHeader(exchange);
        String token = oauth == null ? null : oauth.get("oauth_token");
        if (token == null || !ACCESS_TOKENS.containsKey(token)) {
            send(exchange, 401, "application/json",
                    "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod()) || contentType == null
                || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            send(exchange, 400, "application/json",
                    "{\"errors\":[{\"code\":44,\"message\":\"A multipart POST is needed.\"}]}");
            return;
        }
        String text = request.params.get("status");
        byte[] media = request.files.get("media[]");
        if (text == null || media == null) {
            send(exchange, 400, "application/json",
                    "{\"errors\":[{\"code\":44,\"message\":\"status and media[] are needed.\"}]}");
            return;
        }
        // Any status is accepted here, whether empty, overlong or a repeat of an earlier one,
        // whereas Twitter refuses overlong text and a duplicate of a recent tweet with an error.
        Tweet tweet = new Tweet(text, media.length);
        TWEETS.add(tweet);
        System.out.println("TwitterStandIn: " + tweet);
        // The id is a fixed base plus the number of tweets received so far, so the first tweet
        // gets 900000000001; Twitter assigns its own ids.
        long id = 900000000000L + TWEETS.size();
        // created_at is the same fixed value for every tweet and for the user, whereas Twitter
        // gives the real creation times.
        String createdAt = "Mon Jan 01 12:00:00 +0000 2018";
        send(exchange, 200, "application/json; charset=utf-8", "{\"created_at\":\"" + createdAt + "\",\"id\":" + id
                + ",\"id_str\":\"" + id + "\",\"text\":" + GameServer.ascii(JSONObject.quote(text)) + ",\"source\":\"web\","
                + "\"truncated\":false,\"favorited\":false,\"retweeted\":false,\"retweet_count\":0,"
                + "\"favorite_count\":0,\"entities\":{\"hashtags\":[],\"urls\":[],\"user_mentions\":[],\"symbols\":[]},"
                + "\"user\":{\"id\":" + USER_ID + ",\"id_str\":\"" + USER_ID + "\",\"name\":\"Quiz Player\","
                + "\"screen_name\":\"" + SCREEN_NAME + "\",\"created_at\":\"" + createdAt + "\","
                + "\"followers_count\":0,\"friends_count\":0,\"statuses_count\":" + TWEETS.size() + "}}");
    }

    /** The parameters of an "Authorization: OAuth k="v", ..." header, or null without one. */
    private static Map<String, String> oauthHeader(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        Matcher matcher = OAUTH_PARAM.matcher(header);
        while (matcher.find()) {
            params.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * The OAuth header's parameters plus the oauth_* ones of the request's fields (twitter4j sends
     * oauth_callback and oauth_verifier in a form body), or null without an OAuth header.
     */
    private static Map<String, String> oauthParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = oauthHeader(exchange);
        Map<String, String> fields = GameServer.parseRequest(exchange).params;
        if (params != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getKey().startsWith("oauth_")) {
                    params.putIfAbsent(field.getKey(), field.getValue());
                }
            }
        }
        return params;
    }

    private static String newToken(String kind) {
        byte[] bytes = new byte[12];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder(kind);
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        return token.toString();
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
