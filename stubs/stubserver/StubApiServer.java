// Stands in for the company's server (the lending app's API under /webservice/), which can't be had here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A small working server for every call the app makes under /webservice/ (the API, the pay form,
 * the crash report, receipts, the refinance PDFs, images and avatars). Answers are computed from
 * the request and from the data file stubs/stubserver/data.json (system property stub.data names
 * another), read afresh on each start and changed in memory by the update calls. Error codes: 1
 * bad or missing parameter, 2 wrong password, 3 not found, 4 already taken, 5 wrong or expired OTP
 * code, 6 not allowed now.
 */
public class StubApiServer {

    private static final String DATA_FILE = "stubs/stubserver/data.json";
    private static final long OTP_LIFETIME_MS = 5 * 60 * 1000;

    private final HttpServer mServer;
    private final JsonObject mData;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, JsonObject> mOtps = new HashMap<>();
    private final Map<Integer, JsonObject> mRevolves = new HashMap<>();
    private final Map<Integer, byte[]> mAvatars = new HashMap<>();
    /** Reports kept as received (audit, consent, feedback, bankpayment, crash), each with its kind. */
    private final List<Map<String, String>> mReceived = new ArrayList<>();
    private String mLastOtpCode;
    private int mNextId = 1;
    /** The address the current request was sent to, put in front of the data's own paths. */
    private String mBase;

    /** A refusal: its code and message go into responseCode. */
    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubApiServer(int port) throws IOException {
        String path = System.getProperty("stub.data", DATA_FILE);
        try (Reader reader = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubApiServer start(int port) throws IOException {
        StubApiServer server = new StubApiServer(port);
        server.mServer.start();
        return server;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The last OTP code sent (to the phone, which tests can't read). */
    public synchronized String lastOtpCode() {
        return mLastOtpCode;
    }

    /** The parameters of the reports of this kind (audit, consent, feedback, bankpayment, crash) received, oldest first. */
    public synchronized List<Map<String, String>> received(String kind) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> report : mReceived) {
            if (kind.equals(report.get("kind"))) found.add(report);
        }
        return found;
    }

    public static void main(String[] args) throws IOException {
        StubApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub API server at " + server.url());
    }

    // ---- HTTP ----

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            mBase = host != null ? "http://" + host : url();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            readBody(exchange, params, files);

            if (path.startsWith("/webservice/api/")) {
                sendJson(exchange, api(path.substring(16).replace("/", ""), params, files));
            } else if (path.startsWith("/webservice/crash/report")) {
                keep("crash", params);
                sendJson(exchange, answer(0, "Success", new JsonObject()));
            } else if (path.startsWith("/webservice/payments/payform/")) {
                send(exchange, 200, "text/html; charset=utf-8", payForm(path.substring(29).split("/"), exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/webservice/revolve/pdf/")) {
                String[] parts = path.substring(24).split("/");
                send(exchange, 200, "application/pdf", refinancePdf(parts[0], parts.length > 1 ? parts[1] : ""));
            } else if (path.equals("/webservice/receipt")) {
                send(exchange, 200, "application/pdf", pdf(receipt(String.valueOf(params.get("ref_id")), String.valueOf(params.get("receipt_running")))));
            } else if (path.startsWith("/webservice/pdfviewer/viewers/")) {
                // {ref}/{running}/{month}/{description}: the receipt as a page, for a WebView.
                String[] parts = path.split("/", 8);
                List<String> lines = receipt(parts[4], parts[5]);
                lines.add("Month: " + parts[6]);
                lines.add("Description: " + parts[7]);
                send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + lines.get(0)
                        + "</title></head><body><p>" + String.join("<br>", lines) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/webservice/images/")) {
                send(exchange, 200, "image/png", image(path.substring(19)));
            } else if (path.equals("/assets/data/aboutus.png")) {
                send(exchange, 200, "image/png", image("aboutus-wide.png"));
            } else if (path.startsWith("/assets/data/avatars/")) {
                byte[] avatar = mAvatars.get(Integer.parseInt(path.substring(21).replace(".png", "")));
                if (avatar == null) throw new ApiError(3, "No avatar");
                send(exchange, 200, "image/png", avatar);
            } else if (path.startsWith("/webservice/news/") || path.startsWith("/webservice/products/")) {
                send(exchange, 200, "text/html; charset=utf-8", itemPage(path).getBytes(StandardCharsets.UTF_8));
            } else {
                throw new ApiError(3, "Not found: " + path);
            }
        } catch (ApiError e) {
            send(exchange, 404, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(out(answer)).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.length() == 0) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Reads a url-encoded form or a multipart form (fields into params, files into files). */
    private static void readBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            // Bytes kept one to one as ISO-8859-1 characters while splitting at the boundary.
            String body = new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) continue;
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
                String name = headerValue(headers, "name");
                if (name == null) continue;
                if (headerValue(headers, "filename") != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            parseForm(new String(buffer.toByteArray(), StandardCharsets.UTF_8), params);
        }
    }

    private static String headerValue(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) at = headers.indexOf(";" + key + "=\"");
        if (at < 0) return null;
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    /** A copy for the answer: keys starting with _ left out, the data's own paths made absolute. */
    private JsonElement out(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) copy.add(entry.getKey(), out(entry.getValue()));
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) copy.add(out(item));
            return copy;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/webservice/") || s.startsWith("/assets/")) return new JsonPrimitive(mBase + s);
        }
        return e;
    }

    private static JsonObject answer(int code, String message, JsonObject data) {
        JsonObject responseCode = new JsonObject();
        responseCode.addProperty("errorCode", code);
        responseCode.addProperty("errorMessage", message);
        JsonObject answer = new JsonObject();
        answer.add("responseCode", responseCode);
        answer.add("responseData", data);
        return answer;
    }

    // ---- API ----

    private JsonObject api(String name, Map<String, String> p, Map<String, byte[]> files) {
        try {
            return answer(0, "Success", call(name, p, files));
        } catch (ApiError e) {
            return answer(e.code, e.getMessage(), new JsonObject());
        }
    }

    private JsonObject call(String name, Map<String, String> p, Map<String, byte[]> files) throws ApiError {
        JsonObject data = new JsonObject();
        JsonObject m;
        JsonObject c;
        switch (name) {
            case "login":
                m = find(members(), "username", need(p, "username"));
                if (m == null) throw new ApiError(3, "This username is not registered.");
                if (!sha256(need(p, "password")).equals(str(m, "_password_sha256"))) {
                    throw new ApiError(2, "The password is incorrect. Do you want to set a new one?");
                }
                m.addProperty("session", newToken());
                data.add("user", user(m));
                data.add("settings", mData.get("settings"));
                break;
            case "logout":
                m = member(need(p, "memberid"));
                m.addProperty("session", "");
                m.remove("_pushtoken");
                break;
            case "audit":
                if (p.containsKey("member_id") && !p.get("member_id").equals("0")) member(p.get("member_id"));
                need(p, "event");
                keep("audit", p);
                data.add("settings", mData.get("settings"));
                break;
            case "getSettings":
                data.add("settings", mData.get("settings"));
                break;
            case "syncAccount":
                data.add("user", user(member(need(p, "memberid"))));
                data.add("settings", mData.get("settings"));
                break;
            case "putEreceipt":
                m = member(need(p, "memberid"));
                int ereceipt = number(p, "enabled", 0, 1);
                if (ereceipt == 1 && str(m, "email").length() == 0) {
                    throw new ApiError(6, "Add an email address to your profile to get e-receipts.");
                }
                m.addProperty("ereceipt", ereceipt);
                data.add("user", user(m));
                break;
            case "putPushToken":
                m = member(need(p, "memberid"));
                int push = number(p, "enabled", 1, 2);
                m.addProperty("_pushtoken", p.containsKey("token") ? p.get("token") : "");
                m.addProperty("_devicepushstatus", push);
                data.addProperty("devicepushstatus", push);
                break;
            case "registerStep1":
                c = unregisteredCustomer(need(p, "idcard"), need(p, "phone"));
                data.add("registerstep1", accountInfo(c, null));
                break;
            case "prepare_loan_all":
                c = find(customers(), "idcard", need(p, "idcard"));
                if (c == null) throw new ApiError(3, "We have no customer with this ID card number.");
                data.add("contracts", contractPages(c));
                break;
            case "checkUserName":
                if (find(members(), "username", need(p, "username")) != null) {
                    throw new ApiError(4, "This username is already taken. Please choose another.");
                }
                break;
            case "forgotStep1":
                m = memberByCard(need(p, "idcard"), need(p, "phone"));
                data.add("forgotstep1", accountInfo(find(customers(), "idcard", str(m, "idcard")), m));
                break;
            case "requestOTP":
                data.addProperty("OTP_REF_CODE", requestOtp(p));
                break;
            case "verifyOTP":
                JsonObject otp = checkOtp(p);
                if (str(otp, "purpose").equals("revolve")) {
                    JsonObject loan = revolve(need(p, "revol_id"));
                    if (!steps(loan).contains(12)) throw new ApiError(6, "Confirm the contract first.");
                    loan.addProperty("step_sts", "14");
                    loan.addProperty("_closed", true);
                    data.add("loan", loan);
                } else if (str(otp, "purpose").equals("register")) {
                    data.add("user", user(register(p, otp)));
                } else {
                    m = memberByCard(need(p, "idcard"), need(p, "phone"));
                    m.addProperty("_password_sha256", sha256(password(p)));
                    m.addProperty("session", "");
                    data.add("user", user(m));
                }
                mOtps.remove(p.get("reference"));
                break;
            case "getNewsList":
                List<JsonObject> news = list(mData.getAsJsonArray("news"));
                Collections.sort(news, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return str(b, "created").compareTo(str(a, "created"));
                    }
                });
                data.add("newsitems", page(news, p, 25));
                break;
            case "getNewsArticle":
                JsonObject article = find(mData.getAsJsonArray("news"), "newsid", need(p, "id"));
                if (article == null) throw new ApiError(3, "This article is no longer available.");
                data.add("newsitem", article);
                break;
            case "getProductsList":
                String type = need(p, "type").toUpperCase(Locale.ROOT);
                if (!type.equals("CREDIT") && !type.equals("INSURANCE")) throw new ApiError(1, "Unknown product type: " + type);
                JsonArray products = new JsonArray();
                for (JsonObject product : list(mData.getAsJsonArray("products"))) {
                    if (str(product, "_type").equals(type)) products.add(product);
                }
                data.add("products", products);
                break;
            case "getProduct":
                JsonObject product = find(mData.getAsJsonArray("products"), "productid", need(p, "product_id"));
                if (product == null) throw new ApiError(3, "This product is no longer offered.");
                data.add("product", product);
                break;
            case "getUserLoanData":
                c = find(customers(), "idcard", need(p, "idcard"));
                if (c == null) throw new ApiError(3, "No contracts were found for this ID card number.");
                data.add("contracts", contractPages(c));
                break;
            case "getLocationList":
                data.add("branches", branches(p));
                break;
            case "getNotifications":
                m = member(need(p, "member_id"));
                if (!str(m, "idcard").equals(need(p, "idcard"))) throw new ApiError(3, "Unknown member.");
                List<JsonObject> notes = list(m.getAsJsonArray("_notifications").deepCopy());
                Collections.sort(notes, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return str(b, "created").compareTo(str(a, "created"));
                    }
                });
                JsonArray notifications = new JsonArray();
                for (JsonObject note : notes) notifications.add(note);
                // Listed once, they count as read from the next call on.
                for (JsonElement note : m.getAsJsonArray("_notifications")) note.getAsJsonObject().addProperty("read", 1);
                data.add("notifications", notifications);
                break;
            case "getFaqList":
                data.add("faq", mData.get("faq"));
                break;
            case "putConsentStatus":
                need(p, "uuid");
                int accept = number(p, "accept", 0, 1);
                if (p.containsKey("member_id") && !p.get("member_id").equals("0")) {
                    member(p.get("member_id")).addProperty("_consent", accept);
                }
                keep("consent", p);
                break;
            case "feedback":
                double rating = decimal(need(p, "rating"));
                if (rating < 1 || rating > 5) throw new ApiError(1, "The rating must be from 1 to 5.");
                if (p.containsKey("member_id") && !p.get("member_id").equals("0")) member(p.get("member_id"));
                keep("feedback", p);
                break;
            case "putUserProfile":
                data.add("user", user(updateProfile(p)));
                break;
            case "putProfileImage":
                m = member(need(p, "memberid"));
                if (!str(m, "idcard").equals(need(p, "idcard"))) throw new ApiError(3, "Unknown member.");
                byte[] image = files.get("userfile");
                if (image == null || image.length == 0) throw new ApiError(1, "Missing parameter: userfile");
                mAvatars.put(m.get("memberid").getAsInt(), image);
                break;
            case "initBangkokBankPayment":
                data.add("bangkokbank", initBankPayment(p));
                break;
            case "revolve":
                data.add("loan", revolveCall(p));
                break;
            default:
                throw new ApiError(3, "Unknown service: " + name);
        }
        return data;
    }

    // ---- members and customers ----

    private JsonArray members() {
        return mData.getAsJsonArray("members");
    }

    private JsonArray customers() {
        return mData.getAsJsonArray("customers");
    }

    private JsonObject member(String memberid) throws ApiError {
        JsonObject m = find(members(), "memberid", memberid);
        if (m == null) throw new ApiError(3, "Unknown member.");
        return m;
    }

    /** The member with this ID card, checked against the phone number given. */
    private JsonObject memberByCard(String idcard, String phone) throws ApiError {
        JsonObject m = find(members(), "idcard", idcard);
        if (m == null) throw new ApiError(3, "No account is registered with this ID card number.");
        if (!digits(phone).equals(digits(str(m, "phone")))) throw new ApiError(3, "The phone number does not match our records.");
        return m;
    }

    /** The customer with this ID card and phone who has no account yet. */
    private JsonObject unregisteredCustomer(String idcard, String phone) throws ApiError {
        JsonObject c = find(customers(), "idcard", idcard);
        if (c == null) throw new ApiError(3, "We have no customer with this ID card number.");
        if (!digits(phone).equals(digits(str(c, "phone")))) throw new ApiError(3, "The phone number does not match our records.");
        if (find(members(), "idcard", idcard) != null) {
            throw new ApiError(4, "This ID card number is already registered. Please log in or set a new password.");
        }
        return c;
    }

    private JsonObject accountInfo(JsonObject c, JsonObject m) {
        JsonObject info = new JsonObject();
        info.addProperty("idcard", str(c, "idcard"));
        info.addProperty("name", m != null ? str(m, "firstname") + " " + str(m, "lastname") : str(c, "name"));
        info.addProperty("phone", str(m != null ? m : c, "phone"));
        info.addProperty("email", str(m != null ? m : c, "email"));
        if (m != null) info.addProperty("username", str(m, "username"));
        return info;
    }

    /** The member as models.User, with the count of unread notifications. */
    private JsonObject user(JsonObject m) {
        JsonObject user = m.deepCopy();
        int unread = 0;
        for (JsonElement note : m.getAsJsonArray("_notifications")) {
            if (note.getAsJsonObject().get("read").getAsInt() == 0) unread++;
        }
        user.addProperty("notificationscount", unread);
        return user;
    }

    private JsonObject register(Map<String, String> p, JsonObject otp) throws ApiError {
        JsonObject c = unregisteredCustomer(need(p, "idcard"), need(p, "phone"));
        if (!str(otp, "idcard").equals(str(c, "idcard"))) throw new ApiError(5, "The code was sent for another ID card number.");
        String username = need(p, "username");
        if (find(members(), "username", username) != null) throw new ApiError(4, "This username is already taken. Please choose another.");
        String email = p.containsKey("email") ? p.get("email") : "";
        checkEmail(email);

        String name = p.containsKey("name") && p.get("name").trim().length() > 0 ? p.get("name").trim() : str(c, "name");
        int space = name.indexOf(' ');
        int memberid = 1000;
        for (JsonElement other : members()) memberid = Math.max(memberid, other.getAsJsonObject().get("memberid").getAsInt());

        JsonObject m = new JsonObject();
        m.addProperty("memberid", memberid + 1);
        m.addProperty("ereceipt", 0);
        m.addProperty("username", username);
        m.addProperty("session", "");
        m.addProperty("gender", "");
        m.addProperty("firstname", space < 0 ? name : name.substring(0, space));
        m.addProperty("lastname", space < 0 ? "" : name.substring(space + 1));
        m.addProperty("idcard", str(c, "idcard"));
        m.addProperty("phone", str(c, "phone"));
        m.addProperty("email", email);
        m.addProperty("birthdate", "");
        m.addProperty("_password_sha256", sha256(password(p)));
        JsonObject welcome = new JsonObject();
        welcome.addProperty("notificationid", 900 + memberid);
        welcome.addProperty("created", now());
        welcome.addProperty("title", "Welcome");
        welcome.addProperty("body", "Your account " + username + " is ready.");
        welcome.addProperty("read", 0);
        welcome.addProperty("type", "news");
        welcome.addProperty("foreignid", 0);
        JsonArray notes = new JsonArray();
        notes.add(welcome);
        m.add("_notifications", notes);
        members().add(m);
        return m;
    }

    private JsonObject updateProfile(Map<String, String> p) throws ApiError {
        JsonObject m = member(need(p, "memberid"));
        if (!str(m, "idcard").equals(need(p, "idcard"))) throw new ApiError(3, "Unknown member.");
        if (p.containsKey("email")) checkEmail(p.get("email"));
        if (p.containsKey("phone") && digits(p.get("phone")).length() != 10) throw new ApiError(1, "The phone number needs 10 digits.");
        if (p.containsKey("password")) {
            m.addProperty("_password_sha256", sha256(password(p)));
            m.addProperty("session", newToken());
        }
        for (String key : new String[]{"firstname", "email", "phone", "gender", "birthdate"}) {
            if (p.containsKey(key)) m.addProperty(key, p.get(key).trim());
        }
        return m;
    }

    private static void checkEmail(String email) throws ApiError {
        if (email.length() > 0 && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(1, "The email address is not valid.");
    }

    private static String password(Map<String, String> p) throws ApiError {
        String password = need(p, "password");
        if (password.length() < 8) throw new ApiError(1, "The password needs at least 8 characters.");
        return password;
    }

    // ---- OTP ----

    /** Sends a code to the account's phone (here: keeps it) and answers its reference. */
    private String requestOtp(Map<String, String> p) throws ApiError {
        String purpose = need(p, "type");
        String idcard = need(p, "idcard");
        String phone = need(p, "phone");
        JsonObject otp = new JsonObject();
        if (purpose.equals("register")) {
            unregisteredCustomer(idcard, phone);
        } else if (purpose.equals("reset")) {
            memberByCard(idcard, phone);
        } else if (purpose.equals("revolve")) {
            memberByCard(idcard, phone);
        } else {
            throw new ApiError(1, "Unknown purpose: " + purpose);
        }

        String ref = "";
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (ref.length() < 6) ref += letters.charAt(mRandom.nextInt(letters.length()));
        mLastOtpCode = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
        otp.addProperty("code", mLastOtpCode);
        otp.addProperty("purpose", purpose);
        otp.addProperty("idcard", idcard);
        otp.addProperty("expires", System.currentTimeMillis() + OTP_LIFETIME_MS);
        mOtps.put(ref, otp);
        return ref;
    }

    /** The stored request for the reference, when the code matches it. */
    private JsonObject checkOtp(Map<String, String> p) throws ApiError {
        JsonObject otp = mOtps.get(need(p, "reference"));
        String code = need(p, "code");
        if (otp == null || otp.get("expires").getAsLong() < System.currentTimeMillis()) {
            throw new ApiError(5, "The code has expired. Please ask for a new one.");
        }
        if (!str(otp, "code").equals(code)) throw new ApiError(5, "The code is incorrect.");
        return otp;
    }

    // ---- contracts, payments and refinance ----

    /** The profile pager's pages: one per open contract (type 1), insurance (901 PA, 902 car), old contracts (903). */
    private JsonArray contractPages(JsonObject c) {
        JsonArray pages = new JsonArray();
        JsonArray old = new JsonArray();
        for (JsonObject contract : list(c.getAsJsonArray("contracts").deepCopy())) {
            JsonArray payments = contract.getAsJsonArray("payment_data");
            JsonObject last = payments.size() > 0 ? payments.get(payments.size() - 1).getAsJsonObject() : null;
            int current = last != null ? last.get("installment").getAsInt() : 0;
            int paid = current * contract.get("mperdamt").getAsInt();
            contract.addProperty("type", 1);
            contract.addProperty("installmentcurrent", current);
            contract.addProperty("installmentsleft", contract.get("mperd").getAsInt() - current);
            contract.addProperty("pamt", paid);
            contract.addProperty("amountleft", Math.max(0, contract.get("mprice").getAsInt() - paid));
            contract.addProperty("lastpayment", last != null ? str(last, "date_pay") + " 00:00:00" : "0000-00-00 00:00:00");
            contract.addProperty("date_update", now());
            if (!contract.has("date_close")) contract.addProperty("date_close", "0000-00-00");
            if (contract.get("status").getAsInt() == 1) pages.add(contract);
            else old.add(contract);
        }
        JsonArray pa = new JsonArray();
        JsonArray car = new JsonArray();
        for (JsonObject insurance : list(c.getAsJsonArray("insurances"))) {
            (str(insurance, "_kind").equals("PA") ? pa : car).add(insurance);
        }
        if (pa.size() > 0) pages.add(groupPage(901, "Personal accident insurance", pa.size() + " policies", pa));
        if (car.size() > 0) pages.add(groupPage(902, "Car insurance", car.size() + " policies", car));
        if (old.size() > 0) pages.add(groupPage(903, "Old contracts", old.size() + " contracts", old));
        return pages;
    }

    private JsonObject groupPage(int type, String title, String subtitle, JsonArray items) {
        JsonObject page = new JsonObject();
        page.addProperty("type", type);
        page.addProperty("title", title);
        page.addProperty("subtitle", subtitle);
        page.addProperty("date_update", now());
        page.addProperty("reference", "");
        page.addProperty("barcode", "0");
        page.addProperty("status_re_loan", 0);
        page.add("payment_data", new JsonArray());
        page.add("data", items);
        return page;
    }

    /** An open contract of the member, found by its reference. */
    private JsonObject openContract(JsonObject m, String reference) throws ApiError {
        JsonObject c = find(customers(), "idcard", str(m, "idcard"));
        JsonObject contract = c == null ? null : find(c.getAsJsonArray("contracts"), "reference", reference);
        if (contract == null || contract.get("status").getAsInt() != 1) throw new ApiError(3, "No open contract has this reference.");
        return contract;
    }

    private JsonObject initBankPayment(Map<String, String> p) throws ApiError {
        JsonObject m = member(need(p, "member_id"));
        JsonObject contract = openContract(m, need(p, "reference"));
        if (mData.getAsJsonObject("settings").get("pay_enable_bbl").getAsInt() != 1) {
            throw new ApiError(6, "Payment through Bangkok Bank is not available now.");
        }
        int amount = number(p, "amount", 1, contract.get("amount_balance").getAsInt());
        String id = "BBL" + new SimpleDateFormat("yyMMddHHmmss", Locale.ROOT).format(new Date()) + (mNextId++);
        p.put("paymentRequestId", id);
        keep("bankpayment", p);
        JsonObject bank = new JsonObject();
        bank.addProperty("paymentRequestId", id);
        bank.addProperty("bankAppUrl", "bblpay://payment?requestId=" + id + "&ref=" + str(contract, "reference") + "&amount=" + amount);
        return bank;
    }

    /** The pay form page; posting it records the payment on the contract. */
    private String payForm(String[] parts, String method) throws ApiError {
        if (parts.length < 5) throw new ApiError(3, "Incomplete pay form address.");
        JsonObject m = member(parts[0]);
        JsonObject contract = openContract(m, parts[1]);
        Map<String, String> p = new HashMap<>();
        p.put("amount", parts[2]);
        int amount = number(p, "amount", 1, contract.get("amount_balance").getAsInt());
        if (!digits(parts[4]).equals(digits(str(m, "phone")))) throw new ApiError(3, "The phone number does not match our records.");

        String head = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay installment</title></head><body>"
                + "<h1>Pay installment</h1><p>Contract " + str(contract, "reference") + " (" + str(contract, "title") + ")</p>"
                + "<p>Amount: " + amount + " baht</p><p>Channel: " + parts[3] + "</p>";
        if (!method.equals("POST")) {
            return head + "<form method=\"post\"><button type=\"submit\">Pay " + amount + " baht</button></form></body></html>";
        }
        JsonArray payments = contract.getAsJsonArray("payment_data");
        JsonObject payment = new JsonObject();
        payment.addProperty("date_pay", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
        payment.addProperty("amount_pay", amount);
        int last = payments.size() > 0 ? payments.get(payments.size() - 1).getAsJsonObject().get("installment").getAsInt() : 0;
        payment.addProperty("installment", last + 1);
        payment.addProperty("freeremain", 0);
        payment.addProperty("url_receipt", "");
        payments.add(payment);
        contract.addProperty("amount_balance", contract.get("amount_balance").getAsInt() - amount);
        return head + "<p>Payment received. Thank you.</p></body></html>";
    }

    private JsonObject revolveCall(Map<String, String> p) throws ApiError {
        String method = need(p, "method");
        if (method.equals("revol_info")) {
            String idcard = need(p, "idcard");
            String ref = need(p, "ref_id");
            JsonObject c = find(customers(), "idcard", idcard);
            JsonObject contract = c == null ? null : find(c.getAsJsonArray("contracts"), "reference", ref);
            JsonObject offer = c == null ? null : find(c.getAsJsonArray("loans"), "ref_id", ref);
            if (contract == null || offer == null || contract.get("status").getAsInt() != 1 || contract.get("status_re_loan").getAsInt() != 1) {
                throw new ApiError(3, "This contract cannot be refinanced now.");
            }
            int id = mNextId++;
            JsonObject loan = offer.deepCopy();
            int outstanding = contract.get("tupaid").getAsInt() + contract.get("feeremain").getAsInt();
            loan.addProperty("revol_id", id);
            loan.addProperty("ref_id_new", ref + "-R" + id);
            loan.addProperty("customer_name", str(c, "name"));
            loan.addProperty("amount", contract.get("amount").getAsInt());
            loan.addProperty("amount_balance", contract.get("amount_balance").getAsInt());
            loan.addProperty("ton_balance", contract.get("ton_balance").getAsFloat());
            loan.addProperty("feeremain", contract.get("feeremain").getAsInt());
            loan.addProperty("outstanding_balance", outstanding);
            loan.addProperty("principle_pay", contract.get("amount_balance").getAsInt());
            loan.addProperty("money_received", loan.get("ton").getAsInt() - contract.get("amount_balance").getAsInt() - outstanding - loan.get("stamp_duty").getAsInt());
            loan.addProperty("step_sts", "0");
            loan.addProperty("idcard", idcard);
            loan.addProperty("device_id", p.containsKey("device_id") ? p.get("device_id") : "");
            for (Map.Entry<String, JsonElement> field : c.getAsJsonObject("address").entrySet()) loan.add(field.getKey(), field.getValue());
            String pdf = "/webservice/revolve/pdf/" + id + "/";
            loan.addProperty("contract_url", pdf + "contract.pdf");
            loan.addProperty("contract_url_id", pdf + "contract.pdf");
            loan.addProperty("installment_url", pdf + "installments.pdf");
            loan.addProperty("installment_url_id", pdf + "installments.pdf");
            loan.add("_steps", new JsonArray());
            mRevolves.put(id, loan);
            return loan;
        }

        JsonObject loan = revolve(need(p, "revol_id"));
        if (!str(loan, "ref_id").equals(need(p, "ref_id")) || !str(loan, "idcard").equals(need(p, "idcard"))) {
            throw new ApiError(3, "Unknown refinance request.");
        }
        if (loan.has("_closed")) throw new ApiError(6, "This refinance request is closed.");
        int step = number(p, "step_sts", 1, 13);
        if (method.equals("update_addr")) {
            Map<String, String> address = new LinkedHashMap<>();
            for (String key : new String[]{"address_cur", "subdistrict_cur", "district_cur", "province_cur", "postcode_cur"}) {
                address.put(key, need(p, key).trim());
            }
            if (!address.get("postcode_cur").matches("\\d{5}")) throw new ApiError(1, "The postcode needs 5 digits.");
            JsonObject saved = find(customers(), "idcard", str(loan, "idcard")).getAsJsonObject("address");
            for (Map.Entry<String, String> field : address.entrySet()) {
                loan.addProperty(field.getKey(), field.getValue());
                saved.addProperty(field.getKey(), field.getValue());
            }
        } else if (method.equals("step_return")) {
            // 12 confirms the new contract, which needs both documents read (10 and 11) first.
            if (step == 12 && !(steps(loan).contains(10) && steps(loan).contains(11))) {
                throw new ApiError(6, "Please read the contract and the installment table first.");
            }
            // 2, 4, 6, 8 and 13 are the ways out of the flow.
            if (step == 2 || step == 4 || step == 6 || step == 8 || step == 13) loan.addProperty("_closed", true);
        } else {
            throw new ApiError(1, "Unknown method: " + method);
        }
        loan.addProperty("step_sts", String.valueOf(step));
        loan.getAsJsonArray("_steps").add(step);
        return loan;
    }

    private JsonObject revolve(String revolId) throws ApiError {
        JsonObject loan = null;
        try {
            loan = mRevolves.get(Integer.parseInt(revolId));
        } catch (NumberFormatException ignored) {}
        if (loan == null) throw new ApiError(3, "Unknown refinance request.");
        return loan;
    }

    private static List<Integer> steps(JsonObject loan) {
        List<Integer> steps = new ArrayList<>();
        for (JsonElement step : loan.getAsJsonArray("_steps")) steps.add(step.getAsInt());
        return steps;
    }

    // ---- branches ----

    /** Branches matching q, nearest first when lat and lon are given, paged by offset and perPage. */
    private JsonArray branches(Map<String, String> p) throws ApiError {
        String q = p.containsKey("q") ? p.get("q").trim().toLowerCase(Locale.ROOT) : "";
        boolean located = p.containsKey("lat") && p.containsKey("lon");
        double lat = located ? decimal(p.get("lat")) : 0;
        double lon = located ? decimal(p.get("lon")) : 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : list(mData.getAsJsonArray("branches").deepCopy())) {
            String text = (str(b, "name") + " " + str(b, "address") + " " + str(b, "landmark")).toLowerCase(Locale.ROOT);
            if (!text.contains(q)) continue;
            b.addProperty("distance", located ? (float) distanceKm(lat, lon, b.get("lat").getAsDouble(), b.get("lon").getAsDouble()) : 0f);
            found.add(b);
        }
        if (located) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Float.compare(a.get("distance").getAsFloat(), b.get("distance").getAsFloat());
                }
            });
        }
        return page(found, p, 20);
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }

    // ---- documents and images ----

    private byte[] refinancePdf(String revolId, String document) throws ApiError {
        JsonObject loan = revolve(revolId);
        List<String> lines = new ArrayList<>();
        if (document.startsWith("contract")) {
            lines.add("Loan contract " + str(loan, "ref_id_new"));
            lines.add("");
            lines.add("Borrower: " + str(loan, "customer_name") + ", ID card " + str(loan, "idcard"));
            lines.add("Address: " + str(loan, "address_cur") + ", " + str(loan, "subdistrict_cur") + ", "
                    + str(loan, "district_cur") + ", " + str(loan, "province_cur") + " " + str(loan, "postcode_cur"));
            lines.add("Loan type: " + str(loan, "type_name") + ", purpose: " + str(loan, "purpose_type"));
            lines.add("Loan amount: " + str(loan, "ton") + " baht, interest " + str(loan, "rate_eir") + " % a year (EIR)");
            lines.add("Pays off contract " + str(loan, "ref_id") + ": " + str(loan, "principle_pay") + " baht");
            lines.add("Stamp duty: " + str(loan, "stamp_duty") + " baht");
            lines.add("Paid to the borrower: " + str(loan, "money_received") + " baht");
            lines.add("Repayment: " + str(loan, "mperd") + " monthly installments of " + str(loan, "mperdamt") + " baht");
        } else if (document.startsWith("installments")) {
            lines.add("Installment table, contract " + str(loan, "ref_id_new"));
            lines.add("");
            int installments = loan.get("mperd").getAsInt();
            for (int i = 1; i <= installments; i++) lines.add("Installment " + i + ": " + str(loan, "mperdamt") + " baht");
        } else {
            throw new ApiError(3, "Unknown document: " + document);
        }
        return pdf(lines);
    }

    /** The lines of a receipt: its number, who paid, the contract, the installment and the amount. */
    private List<String> receipt(String ref, String running) throws ApiError {
        for (JsonObject c : list(customers())) {
            JsonObject contract = find(c.getAsJsonArray("contracts"), "reference", ref);
            if (contract == null) continue;
            for (JsonObject payment : list(contract.getAsJsonArray("payment_data"))) {
                if (str(payment, "url_receipt").contains("receipt_running=" + running + "&")) {
                    List<String> lines = new ArrayList<>();
                    lines.add("Receipt " + running);
                    lines.add("");
                    lines.add("Received from: " + str(c, "name"));
                    lines.add("Contract: " + ref + " (" + str(contract, "title") + ")");
                    lines.add("Installment " + str(payment, "installment") + " of " + str(contract, "mperd"));
                    lines.add("Paid on: " + str(payment, "date_pay"));
                    lines.add("Amount: " + str(payment, "amount_pay") + " baht, fee " + str(payment, "freeremain") + " baht");
                    return lines;
                }
            }
        }
        throw new ApiError(3, "No receipt " + running + " for contract " + ref);
    }

    /** A one-page PDF (Helvetica 9 pt) with the given lines; characters outside ASCII become '?'. */
    private static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 9 Tf 11 TL 50 750 Td\n");
        for (String line : lines) {
            text.append('(').append(line.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A plain PNG in a colour taken from its name; names with "wide" are 16:9, the rest square. */
    private static byte[] image(String name) throws IOException {
        boolean wide = name.contains("wide");
        BufferedImage image = new BufferedImage(wide ? 640 : 320, wide ? 360 : 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The page a news or product link opens. */
    private String itemPage(String path) throws ApiError {
        boolean news = path.startsWith("/webservice/news/");
        String id = path.substring(path.lastIndexOf('/') + 1);
        JsonObject item = find(mData.getAsJsonArray(news ? "news" : "products"), news ? "newsid" : "productid", id);
        if (item == null) throw new ApiError(3, "Not found: " + path);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(item, news ? "header" : "name") + "</title></head><body><h1>"
                + str(item, news ? "header" : "name") + "</h1><p>" + str(item, "content") + "</p></body></html>";
    }

    // ---- small helpers ----

    private void keep(String kind, Map<String, String> p) {
        Map<String, String> report = new HashMap<>(p);
        report.put("kind", kind);
        mReceived.add(report);
    }

    private static String need(Map<String, String> p, String key) throws ApiError {
        String value = p.get(key);
        if (value == null || value.trim().length() == 0) throw new ApiError(1, "Missing parameter: " + key);
        return value;
    }

    private static int number(Map<String, String> p, String key, int min, int max) throws ApiError {
        try {
            int value = Integer.parseInt(need(p, key).trim());
            if (value >= min && value <= max) return value;
        } catch (NumberFormatException ignored) {}
        throw new ApiError(1, "The value of " + key + " must be a whole number from " + min + " to " + max + ".");
    }

    private static double decimal(String value) throws ApiError {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1, "Not a number: " + value);
        }
    }

    /** perPage (default given) items from offset (default 0). */
    private static JsonArray page(List<JsonObject> items, Map<String, String> p, int perPageDefault) throws ApiError {
        int perPage = p.containsKey("perPage") ? number(p, "perPage", 1, 1000) : perPageDefault;
        int offset = p.containsKey("offset") ? number(p, "offset", 0, Integer.MAX_VALUE) : 0;
        JsonArray page = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + perPage; i++) page.add(items.get(i));
        return page;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The first object whose key has this value (usernames compared ignoring case). */
    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonObject o : list(array)) {
            String own = str(o, key);
            if (key.equals("username") ? own.equalsIgnoreCase(value.trim()) : own.equals(value.trim())) return o;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    private String newToken() {
        return new BigInteger(128, mRandom).toString(16);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
