// Stand-in for the app's key server (the remote service behind com.garvaro.mc.net.HttpApi): SMS login codes,
// session keys, file keys and who may fetch them, file receivers, address books, PC QR logins and the version check.
// State is kept in memory; listens on 127.0.0.1 only. Start alone: java keyserver.KeyServer <port>
package keyserver;

import com.garvaro.mc.bean.ContactHttpInfo;
import com.garvaro.mc.bean.ContactUpdateBean;
import com.garvaro.mc.bean.FileFriendBean;
import com.garvaro.mc.bean.QrCodeLoginBean;
import com.garvaro.mc.bean.RequireBean;
import com.garvaro.mc.bean.RequiresBean;
import com.garvaro.mc.bean.Submit;
import com.garvaro.mc.bean.SubmitFileBean;
import com.garvaro.mc.encrypt.AES;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyServer {

    // Answer codes, as the app tests them
    static final String OK = "00";
    static final String BAD_REQUEST = "01";
    static final String NO_SESSION = "04";
    static final String WRONG_CODE = "05";
    static final String NOT_FOUND = "08";
    static final String NO_PERMISSION = "09";

    /** One address-book entry. */
    public static class Contact {
        public final int id;
        public String nickName;
        public String phone;
        public String company;

        Contact(int id, String nickName, String phone, String company) {
            this.id = id;
            this.nickName = nickName;
            this.phone = phone;
            this.company = company;
        }
    }

    /** A PC login confirmed from the app. */
    public static class QrLogin {
        public final String phone;
        public final String mac;
        public final String timeStamp;

        QrLogin(String phone, String mac, String timeStamp) {
            this.phone = phone;
            this.mac = mac;
            this.timeStamp = timeStamp;
        }
    }

    private static class LoginRequest {
        String phone;
        String code;
    }

    private static class Session {
        int ksId;
        String ks;
        String phone;
    }

    private static class FileKey {
        int kdId;
        String kd;
        String owner;
        boolean confirmed;
        List<String> receivers = new ArrayList<>();
    }

    private static class IssuedKey {
        String kd;
        String phone;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private int nextKsId = 1;
    private int nextKdId = 1;
    private int nextContactId = 1;
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<Integer, LoginRequest> logins = new HashMap<>();
    private final Map<Integer, Session> sessions = new HashMap<>();
    private final Map<Integer, IssuedKey> issuedKeys = new HashMap<>();
    private final Map<String, FileKey> files = new LinkedHashMap<>();
    private final Map<String, List<Contact>> addressBooks = new HashMap<>();
    private final List<QrLogin> qrLogins = new ArrayList<>();

    private KeyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static KeyServer start(int port) throws IOException {
        KeyServer keyServer = new KeyServer(port);
        keyServer.server.start();
        return keyServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's mc.server property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to a phone, or null. */
    public synchronized String lastCode(String phone) {
        return outbox.get(phone);
    }

    /** The phone that owns a file id, or null when the file is unknown. */
    public synchronized String fileOwner(String fileId) {
        FileKey file = files.get(fileId);
        return file == null ? null : file.owner;
    }

    /** The file key kd recorded for a file id, or null. */
    public synchronized String fileKey(String fileId) {
        FileKey file = files.get(fileId);
        return file == null ? null : file.kd;
    }

    public synchronized List<String> fileIds() {
        return new ArrayList<>(files.keySet());
    }

    public synchronized boolean fileConfirmed(String fileId) {
        FileKey file = files.get(fileId);
        return file != null && file.confirmed;
    }

    /** The phones a file is granted to (empty when none or unknown). */
    public synchronized List<String> fileReceivers(String fileId) {
        FileKey file = files.get(fileId);
        return file == null ? new ArrayList<>() : new ArrayList<>(file.receivers);
    }

    /** A copy of a user's address book. */
    public synchronized List<Contact> addressBook(String phone) {
        List<Contact> copy = new ArrayList<>();
        for (Contact c : book(phone)) {
            copy.add(new Contact(c.id, c.nickName, c.phone, c.company));
        }
        return copy;
    }

    public synchronized List<QrLogin> qrLogins() {
        return new ArrayList<>(qrLogins);
    }

    public static void main(String[] args) throws IOException {
        KeyServer keyServer = start(Integer.parseInt(args[0]));
        System.out.println("[keyserver] listening on " + keyServer.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            answer = route(exchange.getRequestURI().getPath(), query);
            if (answer == null) {
                status = 404;
                answer = plain("404", "not found", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = plain("500", String.valueOf(e), null);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String name = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private synchronized String route(String path, Map<String, String> query) {
        switch (path) {
            case "/user/sendCode":
                return sendCode(query.get("phone"));
            case "/user/loginV2":
                return login(query.get("ksId"), query.get("content"));
            case "/app/updateVersion":
                return updateVersion(query.get("version"));
            case "/user/qrcodeLogin":
            case "/key/requireKd":
            case "/key/submitFileKeyRelation":
            case "/key/confirmFileKeyRelation":
            case "/key/requireKdFile":
            case "/key/requireKdFiles":
            case "/file/queryReceivers":
            case "/file/addReceivers":
            case "/addressBook/list":
            case "/addressBook/add":
            case "/addressBook/update":
            case "/addressBook/delete":
            case "/addressBook/batchAdd":
                return sessionCall(path, query.get("ksId"), query.get("content"));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- login

    private String sendCode(String phone) {
        if (phone == null || phone.isEmpty()) {
            return plain(BAD_REQUEST, "手机号不能为空", null);
        }
        LoginRequest login = new LoginRequest();
        login.phone = phone;
        login.code = String.format("%06d", random.nextInt(1000000));
        int ksId = nextKsId++;
        logins.put(ksId, login);
        outbox.put(phone, login.code);
        System.out.println("[keyserver] SMS to " + phone + ": " + login.code);
        JsonObject data = new JsonObject();
        data.addProperty("ksId", ksId);
        return plain(OK, "", data);
    }

    private String login(String ksIdText, String content) {
        LoginRequest login = logins.get(parseId(ksIdText));
        if (login == null) {
            return plain(NO_SESSION, "请先获取验证码", null);
        }
        String key = AES.MD5(login.phone + ":" + login.code);
        JsonObject device = parseObject(AES.decrypt(key, content));
        if (device == null) {
            return plain(WRONG_CODE, "验证码错误", null);
        }
        logins.remove(parseId(ksIdText));
        Session session = new Session();
        session.ksId = nextKsId++;
        session.ks = newKey();
        session.phone = login.phone;
        sessions.put(session.ksId, session);
        JsonObject ks = new JsonObject();
        ks.addProperty("ksId", session.ksId);
        ks.addProperty("ks", session.ks);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", OK);
        answer.addProperty("msg", "");
        answer.addProperty("data", AES.encrypt(key, ks.toString()));
        return answer.toString();
    }

    private String updateVersion(String version) {
        JsonObject data = new JsonObject();
        data.addProperty("type", 1);
        data.addProperty("typename", "Android");
        data.addProperty("lastVersion", System.getProperty("keyserver.lastVersion", version));
        data.addProperty("force", System.getProperty("keyserver.force", "1"));
        data.addProperty("reminder", System.getProperty("keyserver.reminder", ""));
        data.addProperty("path", System.getProperty("keyserver.path", baseUrl() + "app/download/mc.apk"));
        data.addProperty("mtime", System.currentTimeMillis());
        data.addProperty("ctime", System.currentTimeMillis());
        return plain(OK, "", data);
    }

    // ---------------------------------------------------------------- calls inside a session

    private String sessionCall(String path, String ksIdText, String content) {
        Session session = sessions.get(parseId(ksIdText));
        if (session == null) {
            return plain(NO_SESSION, "登录已失效", null);
        }
        String json = AES.decrypt(session.ks, content);
        JsonElement request = parse(json);
        if (request == null) {
            return reply(session, BAD_REQUEST, null);
        }
        try {
            return sessionCall(path, session, json, request);
        } catch (RuntimeException e) {
            // content of the wrong shape for this call
            return reply(session, BAD_REQUEST, null);
        }
    }

    private String sessionCall(String path, Session session, String json, JsonElement request) {
        switch (path) {
            case "/user/qrcodeLogin":
                return qrcodeLogin(session, gson.fromJson(json, QrCodeLoginBean.class));
            case "/key/requireKd":
                return requireKd(session, gson.fromJson(json, RequireBean.class));
            case "/key/submitFileKeyRelation":
                return submitRelation(session, gson.fromJson(json, SubmitFileBean.class), false);
            case "/key/confirmFileKeyRelation":
                return submitRelation(session, gson.fromJson(json, SubmitFileBean.class), true);
            case "/key/requireKdFile":
                return requireKdFile(session, gson.fromJson(json, RequireBean.class));
            case "/key/requireKdFiles":
                return requireKdFiles(session, gson.fromJson(json, RequiresBean.class));
            case "/file/queryReceivers":
                return queryReceivers(session, gson.fromJson(json, FileFriendBean.class));
            case "/file/addReceivers":
                return addReceivers(session, gson.fromJson(json, FileFriendBean.class));
            case "/addressBook/list":
                return addressBookList(session, request.getAsJsonObject());
            case "/addressBook/add":
                return addContacts(session, new ContactHttpInfo[]{gson.fromJson(json, ContactHttpInfo.class)});
            case "/addressBook/update":
                return updateContact(session, gson.fromJson(json, ContactUpdateBean.class));
            case "/addressBook/delete":
                return deleteContacts(session, request.getAsJsonObject());
            default:
                return addContacts(session, gson.fromJson(json, ContactHttpInfo[].class));
        }
    }

    private String qrcodeLogin(Session session, QrCodeLoginBean bean) {
        if (isEmpty(bean.getMac()) || isEmpty(bean.getTimeStamp())) {
            return reply(session, BAD_REQUEST, null);
        }
        qrLogins.add(new QrLogin(session.phone, bean.getMac(), bean.getTimeStamp()));
        return reply(session, OK, null);
    }

    private String requireKd(Session session, RequireBean bean) {
        if (bean.count < 1) {
            return reply(session, BAD_REQUEST, null);
        }
        JsonArray kds = new JsonArray();
        for (int i = 0; i < bean.count; i++) {
            IssuedKey key = new IssuedKey();
            key.kd = newKey();
            key.phone = session.phone;
            int kdId = nextKdId++;
            issuedKeys.put(kdId, key);
            JsonObject kd = new JsonObject();
            kd.addProperty("kdId", kdId);
            kd.addProperty("kd", key.kd);
            kds.add(kd);
        }
        JsonObject data = new JsonObject();
        data.add("kds", kds);
        return reply(session, OK, data);
    }

    /** Records file id to key for the session's phone; confirm also marks the file as encrypted. */
    private String submitRelation(Session session, SubmitFileBean bean, boolean confirm) {
        if (bean.kdFileRelation == null || bean.kdFileRelation.isEmpty()) {
            return reply(session, BAD_REQUEST, null);
        }
        for (Submit submit : bean.kdFileRelation) {
            IssuedKey key = submit == null ? null : issuedKeys.get(submit.kdId);
            if (key == null || isEmpty(submit.fileId) || !key.kd.equals(submit.kd)) {
                return reply(session, BAD_REQUEST, null);
            }
            FileKey file = files.get(submit.fileId);
            if (!key.phone.equals(session.phone) || (file != null && !file.owner.equals(session.phone))) {
                return reply(session, NO_PERMISSION, null);
            }
        }
        for (Submit submit : bean.kdFileRelation) {
            FileKey file = files.get(submit.fileId);
            if (file == null) {
                file = new FileKey();
                file.owner = session.phone;
                files.put(submit.fileId, file);
            }
            file.kdId = submit.kdId;
            file.kd = submit.kd;
            file.confirmed |= confirm;
        }
        return reply(session, OK, null);
    }

    private String requireKdFile(Session session, RequireBean bean) {
        FileKey file = files.get(bean.fileId);
        if (file == null) {
            return reply(session, NOT_FOUND, null);
        }
        if (!mayRead(session, file)) {
            return reply(session, NO_PERMISSION, null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("kd", file.kd);
        return reply(session, OK, data);
    }

    private String requireKdFiles(Session session, RequiresBean bean) {
        if (bean.fileIds == null) {
            return reply(session, BAD_REQUEST, null);
        }
        JsonArray list = new JsonArray();
        for (String fileId : bean.fileIds) {
            if (fileId == null) {
                continue;
            }
            FileKey file = files.get(fileId);
            JsonObject item = new JsonObject();
            item.addProperty("fileId", fileId);
            if (file != null && mayRead(session, file)) {
                item.addProperty("kd", file.kd);
            }
            item.addProperty("isFileOwner", file != null && file.owner.equals(session.phone) ? "1" : "0");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("files", list);
        return reply(session, OK, data);
    }

    private String queryReceivers(Session session, FileFriendBean bean) {
        FileKey file = files.get(bean.fileId);
        if (file == null) {
            return reply(session, NOT_FOUND, null);
        }
        if (!file.owner.equals(session.phone)) {
            return reply(session, NO_PERMISSION, null);
        }
        JsonObject data = new JsonObject();
        data.add("receivers", gson.toJsonTree(file.receivers));
        return reply(session, OK, data);
    }

    private String addReceivers(Session session, FileFriendBean bean) {
        FileKey file = files.get(bean.fileId);
        if (file == null) {
            return reply(session, NOT_FOUND, null);
        }
        if (!file.owner.equals(session.phone)) {
            return reply(session, NO_PERMISSION, null);
        }
        file.receivers.clear();
        if (bean.receivers != null) {
            for (String phone : bean.receivers) {
                if (!isEmpty(phone) && !file.receivers.contains(phone)) {
                    file.receivers.add(phone);
                }
            }
        }
        return reply(session, OK, null);
    }

    private boolean mayRead(Session session, FileKey file) {
        return file.owner.equals(session.phone) || file.receivers.contains(session.phone);
    }

    // ---------------------------------------------------------------- address book

    private List<Contact> book(String phone) {
        List<Contact> list = addressBooks.get(phone);
        if (list == null) {
            list = new ArrayList<>();
            addressBooks.put(phone, list);
        }
        return list;
    }

    private String addressBookList(Session session, JsonObject request) {
        JsonElement phone = request.get("phone");
        if (phone == null || !session.phone.equals(phone.getAsString())) {
            return reply(session, NO_PERMISSION, null);
        }
        JsonObject data = new JsonObject();
        data.add("list", gson.toJsonTree(book(session.phone)));
        return reply(session, OK, data);
    }

    private String addContacts(Session session, ContactHttpInfo[] infos) {
        if (infos == null || infos.length == 0) {
            return reply(session, BAD_REQUEST, null);
        }
        for (ContactHttpInfo info : infos) {
            if (info == null || isEmpty(info.nickName) || isEmpty(info.phone)) {
                return reply(session, BAD_REQUEST, null);
            }
        }
        for (ContactHttpInfo info : infos) {
            book(session.phone).add(new Contact(nextContactId++, info.nickName, info.phone, info.company));
        }
        return reply(session, OK, null);
    }

    private String updateContact(Session session, ContactUpdateBean bean) {
        if (isEmpty(bean.nickName) || isEmpty(bean.phone)) {
            return reply(session, BAD_REQUEST, null);
        }
        for (Contact contact : book(session.phone)) {
            if (contact.id == bean.id) {
                contact.nickName = bean.nickName;
                contact.phone = bean.phone;
                contact.company = bean.company;
                return reply(session, OK, null);
            }
        }
        return reply(session, NOT_FOUND, null);
    }

    private String deleteContacts(Session session, JsonObject request) {
        JsonElement ids = request.get("ids");
        if (ids == null || !ids.isJsonArray()) {
            return reply(session, BAD_REQUEST, null);
        }
        List<Integer> remove = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            remove.add(parseId(id.getAsString()));
        }
        book(session.phone).removeIf(contact -> remove.contains(contact.id));
        return reply(session, OK, null);
    }

    // ---------------------------------------------------------------- answers

    /** An answer whose data (when given) goes out as plain JSON. */
    private static String plain(String code, String msg, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer.toString();
    }

    /** An answer inside a session: data holds the session's ksId and ks plus the fields given, encrypted with ks. */
    private static String reply(Session session, String code, JsonObject fields) {
        JsonObject data = fields == null ? new JsonObject() : fields;
        data.addProperty("ksId", session.ksId);
        data.addProperty("ks", session.ks);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", OK.equals(code) ? "" : "failed " + code);
        answer.addProperty("data", AES.encrypt(session.ks, data.toString()));
        return answer.toString();
    }

    private String newKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static int parseId(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static JsonElement parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonObject() || element.isJsonArray() ? element : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject parseObject(String json) {
        JsonElement element = parse(json);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
