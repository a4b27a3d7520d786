// Stands in for the app's servers: one HTTPS server on loopback for the resort API, feeds, Strava, Google Drive and push history.
package server;

import com.sun.net.httpserver.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class LocalServer {
    static final File feeds = new File(System.getProperty("localserver.feeds", "stubs/server/feeds"));
    static final Pattern TEMPLATE = Pattern.compile("\\{\\{(NOW|DAY([+-]\\d+)?(?::([^}]+))?)\\}\\}");
    static final DateTimeFormatter PUSH_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private final File stateFile;
    final Map<String, Object> state;
    private final Map<String, Object[]> uploads = new HashMap<>();
    private final Api api = new Api(this);
    private HttpsServer http;

    private LocalServer(File stateDir) throws IOException {
        stateDir.mkdirs();
        stateFile = new File(stateDir, "state.json");
        state = stateFile.isFile() ? map(Json.parse(Files.readString(stateFile.toPath()))) : new LinkedHashMap<>();
    }

    /** Serves on 127.0.0.1:port with the key in javax.net.ssl.keyStore (or the trust store), keeping state in stateDir. */
    public static LocalServer start(int port, File stateDir) throws Exception {
        String path = System.getProperty("javax.net.ssl.keyStore", System.getProperty("javax.net.ssl.trustStore"));
        char[] pw = System.getProperty("javax.net.ssl.keyStorePassword", System.getProperty("javax.net.ssl.trustStorePassword", "")).toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File(path), pw), pw);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        LocalServer s = new LocalServer(stateDir);
        s.http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        return s;
    }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443, new File(args.length > 1 ? args[1] : "target/local-server/state"));
    }

    static final class Req {
        final String method, host, authority, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final byte[] body;
        final Headers headers;

        Req(HttpExchange ex) throws IOException {
            headers = ex.getRequestHeaders();
            String override = headers.getFirst("X-HTTP-Method-Override");
            method = override != null ? override : ex.getRequestMethod();
            authority = String.valueOf(headers.getFirst("Host"));
            host = authority.replaceAll(":\\d+$", "");
            path = ex.getRequestURI().getPath();
            query(ex.getRequestURI().getRawQuery(), params);
            body = ("gzip".equals(headers.getFirst("Content-Encoding")) ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody()).readAllBytes();
        }

        String header(String name) { return headers.getFirst(name); }
        String text() { return new String(body, UTF_8); }
        Map<String, Object> json() { return text().isBlank() ? new LinkedHashMap<>() : map(Json.parse(text())); }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        Res header(String k, String v) { headers.put(k, v); return this; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res r;
        try {
            Req req = new Req(ex);
            synchronized (this) {
                r = route(req);
                if (!req.method.equals("GET") && r.status < 400) save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = error(400, "Bad request: " + e);
        }
        r.headers.forEach(ex.getResponseHeaders()::set);
        ex.getResponseHeaders().set("Connection", "close"); // a fresh connection a request: a reused TLS connection could stall the JDK server until the client timed out
        if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(r.body); }
    }

    private Res route(Req req) throws IOException {
        switch (req.host) {
            case "api.skiapp.example": case "api.service.example": return api.handle(req);
            case "config.skiapp.example": return req.path.equals("/getResortConfig") ? feed("resort_config.json", req) : error(404, "Not found");
            case "notices.example": return feed(req.path.equals("/getNoticeDictionary") ? "notice.json" : req.path, req);
            case "webcams.example": return feed(req.path.equals("/getWebcamFeed") ? "webcams.json" : req.path, req);
            case "feeds.skiapp.example": return feed(req.path, req);
            case "www.strava.com": return strava(req);
            case "www.googleapis.com": return drive(req);
            case "cp.pushwoosh.com": return push(req);
            default: return error(404, "Unknown host " + req.host);
        }
    }

    // ---- feeds: files from the feeds folder with {{NOW}} / {{DAY+n[:pattern]}} filled in, ETags, and drawn images

    Res feed(String name, Req req) throws IOException {
        File f = new File(feeds, name);
        if (!req.method.equals("GET")) return error(405, "Method not allowed");
        if (name.contains("..") || !f.isFile()) return name.matches(".*\\.(png|jpe?g|gif)") ? image(name) : error(404, "No feed " + name);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        byte[] body = render(Files.readString(f.toPath())).getBytes(UTF_8);
        String etag = "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"";
        if (etag.equals(req.header("If-None-Match"))) return new Res(304, null, new byte[0]).header("ETag", etag);
        String type = Map.of("json", "application/json", "xml", "text/xml", "ics", "text/calendar", "html", "text/html",
                "m3u8", "application/vnd.apple.mpegurl").getOrDefault(ext, "text/plain");
        return new Res(200, type + "; charset=utf-8", body).header("ETag", etag);
    }

    String file(String name) throws IOException { return render(Files.readString(new File(feeds, name).toPath())); }

    static String render(String text) {
        Matcher m = TEMPLATE.matcher(text);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String v = m.group(1).equals("NOW") ? iso(System.currentTimeMillis())
                    : LocalDate.now().plusDays(m.group(2) == null ? 0 : Long.parseLong(m.group(2)))
                    .format(DateTimeFormatter.ofPattern(m.group(3) == null ? "yyyy-MM-dd" : m.group(3)));
            m.appendReplacement(b, Matcher.quoteReplacement(v));
        }
        return m.appendTail(b).toString();
    }

    /** A picture drawn per path (cams, badges, popups); cam pictures shift with the minute. */
    static Res image(String name) throws IOException {
        int w = name.matches(".*\\.jpe?g") ? 1280 : 160, h = w == 1280 ? 720 : 120; // cam stills have a webcam's size
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillRect(0, h * 2 / 3, w, h / 3);
        g.fillRect((int) (System.currentTimeMillis() / 60000 % 15 * w / 16), h / 6, w / 16, w / 16);
        g.dispose();
        String ext = name.matches(".*\\.jpe?g") ? "jpg" : "png";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, ext, out);
        return new Res(200, "image/" + ext.replace("jpg", "jpeg"), out.toByteArray());
    }

    // ---- Strava: OAuth code, token exchange and refresh, GPX uploads

    private Res strava(Req req) {
        Map<String, Object> codes = table("strava_codes"), tokens = table("strava_tokens");
        long nowS = System.currentTimeMillis() / 1000;
        // Unlike Strava, which first shows the athlete an authorization page and returns the
        // client's state value in the redirect, this stub issues a code and redirects at once, and
        // always sends an empty state.
        if (req.path.matches("/oauth(/mobile)?/authorize")) {
            String redirect = req.params.get("redirect_uri");
            if (redirect == null || req.params.get("client_id") == null) return stravaError(400, "redirect_uri");
            String code = newId();
            codes.put(code, map("client_id", req.params.get("client_id"), "scope", req.params.get("scope")));
            return new Res(302, null, new byte[0]).header("Location", redirect + (redirect.contains("?") ? "&" : "?")
                    + "state=&code=" + code + "&scope=" + URLEncoder.encode(String.valueOf(req.params.get("scope")), UTF_8));
        }
        if (req.path.equals("/oauth/token") && req.method.equals("POST")) {
            Map<String, String> p = new LinkedHashMap<>(req.params);
            if (String.valueOf(req.header("Content-Type")).contains("form-urlencoded")) query(req.text(), p);
            else req.json().forEach((k, v) -> p.put(k, String.valueOf(v)));
            // The client secret only has to be non-blank here; Strava rejects a secret that does
            // not match the registered application.
            if (blank(p.get("client_id")) || blank(p.get("client_secret"))) return stravaError(400, "client_id");
            Object athlete;
            // Any code issued by the authorize step above works once for the same client_id, and
            // each exchange creates a new athlete id from the shared sequence rather than one
            // athlete per account.
            if ("authorization_code".equals(p.get("grant_type"))) {
                Map<String, Object> c = map(codes.remove(String.valueOf(p.get("code"))));
                if (c == null || !c.get("client_id").equals(p.get("client_id"))) return stravaError(400, "code");
                athlete = next();
            } else if ("refresh_token".equals(p.get("grant_type"))) {
                String old = tokens.entrySet().stream().filter(e -> map(e.getValue()).get("refresh_token").equals(p.get("refresh_token")))
                        .map(Map.Entry::getKey).findFirst().orElse(null);
                if (old == null) return stravaError(400, "refresh_token");
                athlete = map(tokens.remove(old)).get("athlete_id");
            } else return stravaError(400, "grant_type");
            String access = newId(), refresh = newId();
            tokens.put(access, map("refresh_token", refresh, "expires_at", nowS + 21600, "athlete_id", athlete));
            return json(200, map("token_type", "Bearer", "access_token", access, "refresh_token", refresh,
                    "expires_at", nowS + 21600, "expires_in", 21600, "athlete", map("id", athlete)));
        }
        // This stub never checks the token's scope, while Strava refuses uploads without
        // activity:write. It also never finishes processing: activity_id stays null, and polling
        // an upload's status falls through to the 404 below, while Strava serves GET
        // /api/v3/uploads/{id}.
        if (req.path.equals("/api/v3/uploads") && req.method.equals("POST")) {
            Map<String, Object> t = map(tokens.get(String.valueOf(req.header("Authorization")).replaceFirst("^Bearer ", "")));
            if (t == null || ((Number) t.get("expires_at")).longValue() < nowS) return stravaError(401, "access_token");
            Map<String, String> parts = multipart(req);
            if (parts.get("file") == null || blank(parts.get("data_type"))) return stravaError(400, "file");
            Object id = next();
            Map<String, Object> up = new LinkedHashMap<>(parts);
            up.put("file", parts.get("file").length() + " bytes, " + parts.get("file").split("<trkpt").length + " parts");
            up.put("athlete_id", t.get("athlete_id"));
            table("strava_uploads").put(String.valueOf(id), up);
            return json(201, map("id", id, "id_str", String.valueOf(id), "external_id", parts.get("external_id"),
                    "status", "Your activity is still being processed.", "activity_id", null));
        }
        return stravaError(404, "path");
    }

    private static Res stravaError(int status, String field) {
        return json(status, map("message", status == 401 ? "Authorization Error" : "Bad Request",
                "errors", List.of(map("resource", "Application", "field", field, "code", "invalid"))));
    }

    static Map<String, String> multipart(Req req) {
        String boundary = String.valueOf(req.header("Content-Type")).replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Map<String, String> parts = new LinkedHashMap<>();
        for (String part : req.text().split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"?([^\";\r\n]+)").matcher(h < 0 ? "" : part.substring(0, h));
            if (m.find()) parts.put(m.group(1), part.substring(h + 4).replaceAll("\r\n$", ""));
        }
        return parts;
    }

    // ---- Google Drive v3: list, resumable create/update, download (also under /download/), delete

    private Res drive(Req req) {
        String auth = req.header("Authorization");
        // Any non-empty bearer token is accepted, unlike Google Drive, which validates the token
        // and its scopes.
        if (auth == null || !auth.matches("Bearer \\S+")) return driveError(401, "Request is missing required authentication credential.");
        Matcher m = Pattern.compile("/(upload/|download/)?drive/v3/files(?:/([^/]+))?").matcher(req.path);
        if (!m.matches()) return driveError(404, "Not found: " + req.path);
        Map<String, Object> files = table("drive_files");
        String id = m.group(2);
        Map<String, Object> f = id == null ? null : map(files.get(id));
        if (id != null && f == null) return driveError(404, "File not found: " + id);
        if ("upload/".equals(m.group(1))) {
            String session = req.params.get("upload_id");
            if (session == null) {
                // Only resumable uploads are accepted, while Google Drive also accepts
                // uploadType=media and uploadType=multipart.
                if (!"resumable".equals(req.params.get("uploadType"))) return driveError(400, "Only resumable uploads are served");
                session = newId();
                uploads.put(session, new Object[] {id, req.json(), new ByteArrayOutputStream()});
                return new Res(200, null, new byte[0]).header("Location", "https://" + req.authority + req.path + "?uploadType=resumable&upload_id=" + session);
            }
            Object[] up = uploads.get(session);
            if (up == null) return driveError(404, "No upload session " + session);
            ByteArrayOutputStream data = (ByteArrayOutputStream) up[2];
            // Each chunk is appended in arrival order. The start offset in Content-Range is not
            // used to place the bytes.
            data.writeBytes(req.body);
            Matcher range = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(String.valueOf(req.header("Content-Range")));
            if (range.find() && Long.parseLong(range.group(2)) + 1 < Long.parseLong(range.group(3)))
                return new Res(308, null, new byte[0]).header("Range", "bytes=0-" + range.group(2));
            uploads.remove(session);
            if (f == null) files.put(String.valueOf(up[0] = newId()), f = map("id", up[0], "name", "Untitled", "mimeType", "application/octet-stream", "parents", List.of("root")));
            for (String k : new String[] {"name", "mimeType", "parents"}) if (map(up[1]).get(k) != null) f.put(k, map(up[1]).get(k));
            f.put("data", Base64.getEncoder().encodeToString(data.toByteArray()));
            f.put("modifiedTime", iso(System.currentTimeMillis()));
            return json(200, driveView(f));
        }
        // Listing ignores q, pageSize, pageToken, orderBy and fields, which Google Drive honours.
        // It returns every stored file in one page, filtered only by whether its parents include
        // appDataFolder.
        if (id == null && req.method.equals("GET")) {
            boolean appData = String.valueOf(req.params.get("spaces")).contains("appDataFolder");
            List<Object> list = new ArrayList<>();
            for (Object o : files.values())
                if (((List<?>) map(o).get("parents")).contains("appDataFolder") == appData) list.add(driveView(map(o)));
            return json(200, map("kind", "drive#fileList", "incompleteSearch", false, "files", list));
        }
        // A file id is found under /files/, /upload/ and /download/ alike. Metadata replies always
        // carry the same four fields, whatever fields value was requested.
        if (id != null && req.method.equals("GET"))
            return "media".equals(req.params.get("alt")) ? new Res(200, (String) f.get("mimeType"), Base64.getDecoder().decode((String) f.get("data")))
                    : json(200, driveView(f));
        if (id != null && req.method.equals("DELETE")) {
            files.remove(id);
            return new Res(204, null, new byte[0]);
        }
        return driveError(405, "Method not allowed");
    }

    private static Map<String, Object> driveView(Map<String, Object> f) {
        return map("kind", "drive#file", "id", f.get("id"), "name", f.get("name"), "mimeType", f.get("mimeType"));
    }

    private static Res driveError(int code, String message) { return json(code, map("error", map("code", code, "message", message))); }

    // ---- Pushwoosh remote API: message history (seeded from push_history.json) and created messages

    private Res push(Req req) throws IOException {
        Map<String, Object> r = map(req.json().get("request"));
        // Any non-blank auth value passes, unlike the Pushwoosh API, which checks the access token
        // against the application.
        if (!req.method.equals("POST") || r == null || blank((String) r.get("auth")))
            return json(400, map("status_code", 210, "status_message", "Access denied or application not found"));
        List<Object> sent = list("push_messages");
        if (req.path.equals("/json/1.3/createMessage")) {
            List<Object> ids = new ArrayList<>();
            for (Object n : (List<?>) r.get("notifications")) {
                Map<String, Object> msg = new LinkedHashMap<>(map(n));
                String id = String.valueOf(next());
                ids.add(id);
                msg.put("id", id);
                msg.put("application", r.get("application"));
                msg.put("send_date", PUSH_DATE.format(Instant.now()));
                sent.add(msg);
            }
            return json(200, map("status_code", 200, "status_message", "OK", "response", map("Messages", ids)));
        }
        if (req.path.equals("/json/1.3/getPushHistory")) {
            List<Map<String, Object>> rows = new ArrayList<>();
            // The seeded rows from push_history.json are not filtered by application. Only
            // messages created through this stub are matched against the requested value.
            for (Object o : (List<?>) Json.parse(file("push_history.json"))) rows.add(map(o));
            for (Object o : sent) if (String.valueOf(r.get("value")).equals(map(o).get("application"))) rows.add(map(o));
            rows.sort((a, b) -> String.valueOf(b.get("send_date")).compareTo(String.valueOf(a.get("send_date"))));
            int limit = r.get("limitMessages") == null ? 100 : ((Number) r.get("limitMessages")).intValue();
            return json(200, map("status_code", 200, "status_message", "OK", "response", map("rows", rows.subList(0, Math.min(limit, rows.size())))));
        }
        return json(404, map("status_code", 210, "status_message", "Unknown method " + req.path));
    }

    // ---- state and helpers

    @SuppressWarnings("unchecked")
    Map<String, Object> table(String name) { return (Map<String, Object>) state.computeIfAbsent(name, k -> new LinkedHashMap<>()); }

    @SuppressWarnings("unchecked")
    List<Object> list(String name) { return (List<Object>) state.computeIfAbsent(name, k -> new ArrayList<>()); }

    long next() {
        long n = state.get("seq") == null ? 100 : ((Number) state.get("seq")).longValue() + 1;
        state.put("seq", n);
        return n;
    }

    private void save() throws IOException {
        File tmp = new File(stateFile.getPath() + ".tmp");
        Files.writeString(tmp.toPath(), Json.write(state));
        Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static String newId() { return UUID.randomUUID().toString().replace("-", ""); }

    static String iso(long ms) { return DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochMilli(ms).truncatedTo(ChronoUnit.SECONDS)); }

    static boolean blank(String s) { return s == null || s.isBlank(); }

    static void query(String raw, Map<String, String> into) {
        if (raw != null) for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (!kv.isEmpty()) into.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Res json(int status, Object body) { return new Res(status, "application/json; charset=utf-8", Json.write(body).getBytes(UTF_8)); }

    static Res error(int status, String message) { return json(status, map("error", message)); }
}
