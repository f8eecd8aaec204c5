// Stand-in for the city's ASMX web service Service.asmx (namespace http://tempuri.org/): an
// in-memory server on the JDK's com.sun.net.httpserver, plain Java (no android.*), answering
//   GET  /Service.asmx/<method>?k=v  with <string xmlns="http://tempuri.org/">text</string>
//   POST /Service.asmx (SOAP 1.1)     with <METHODResponse><METHODResult>text</...>
// Both forms reach the same methods: sm_login, sm_updatepwd, sm_forgetpwd, sm_register,
// sm_report, sm_caselist, sm_nogradecaselist, sm_his_caselist, sm_excellence, sm_casedetail,
// sm_gradecase. Answers are computed from the stored users and cases.
//
// API: Service.start(port), stop(), main(args: [port], default 18082).
// State for tests: users() and cases() return snapshots of the lists of the live User / Case
// objects (public fields below; a Case keeps everything sm_report was sent, its grade and steps).
package asmx;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class Service {
    static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public static class User {
        public int id;
        public String uname, loginName, pwd, mail, tel;
        public long time;
    }

    public static class Step {
        public long time;
        public String uname, status, content;
    }

    public static class Case {
        public int id, userId;
        public String code, title, txt, soundTemp, videoTemp;
        public String pictureTemp1, pictureTemp2, pictureTemp3, pictureTemp4;
        public long findTime;
        public String state = "已上报";
        public String grade = "";
        public final List<Step> steps = new ArrayList<Step>();
    }

    private final List<User> users = new ArrayList<User>();
    private final List<Case> cases = new ArrayList<Case>();
    private HttpServer server;
    private ExecutorService executor;

    public static Service start(int port) throws IOException {
        Service service = new Service();
        service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        service.executor = Executors.newCachedThreadPool();
        service.server.setExecutor(service.executor);
        service.server.createContext("/Service.asmx", service::handle);
        service.server.start();
        return service;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18082;
        start(port);
        System.out.println("Service.asmx stand-in listening on http://127.0.0.1:" + port + "/Service.asmx");
    }

    public synchronized List<User> users() {
        return new ArrayList<User>(users);
    }

    public synchronized List<Case> cases() {
        return new ArrayList<Case>(cases);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        boolean soap = "POST".equals(ex.getRequestMethod());
        String method = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            if (soap) {
                method = soapRequest(ex, params);
            } else {
                String path = ex.getRequestURI().getPath();
                method = path.substring(path.lastIndexOf('/') + 1);
                String query = ex.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            String text = invoke(method, params);
            if (text == null) {
                fail(ex, soap, "soap:Client", "Unknown web method " + method);
            } else if (soap) {
                send(ex, 200, "text/xml; charset=utf-8", "<soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body><"
                        + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + xml(text)
                        + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
            } else {
                send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                        + "<string xmlns=\"http://tempuri.org/\">" + xml(text) + "</string>");
            }
        } catch (Exception e) {
            fail(ex, soap, "soap:Server", method + ": " + e);
        }
    }

    /** Fills params from the SOAP Body's method element and returns the method name. */
    private static String soapRequest(HttpExchange ex, Map<String, String> params) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(readAll(ex.getRequestBody())));
        Element call = firstElement(doc.getElementsByTagNameNS(SOAP, "Body").item(0));
        for (Element p = firstElement(call); p != null; p = nextElement(p)) {
            params.put(p.getLocalName(), "true".equals(p.getAttributeNS(XSI, "nil")) ? null : p.getTextContent());
        }
        String action = ex.getRequestHeaders().getFirst("SOAPAction");
        action = action == null ? "" : action.replace("\"", "");
        return action.isEmpty() ? call.getLocalName() : action.substring(action.lastIndexOf('/') + 1);
    }

    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Element nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static void fail(HttpExchange ex, boolean soap, String code, String message) throws IOException {
        if (soap) {
            send(ex, 500, "text/xml; charset=utf-8", "<soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body><soap:Fault>"
                    + "<faultcode>" + code + "</faultcode><faultstring>" + xml(message) + "</faultstring>"
                    + "</soap:Fault></soap:Body></soap:Envelope>");
        } else {
            send(ex, 500, "text/plain; charset=utf-8", message);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    // ---- web methods ----

    /** The answer text of a web method, or null for an unknown method. */
    private synchronized String invoke(String method, Map<String, String> p) throws Exception {
        long now = System.currentTimeMillis();
        if ("sm_login".equals(method)) {
            User u = userByLogin(p.get("loginame"));
            return table(u != null && u.pwd.equals(p.get("pwd")) ? userRow(u, true) : null);
        } else if ("sm_updatepwd".equals(method)) {
            User u = userByLogin(p.get("loginame"));
            if (u != null) {
                u.pwd = p.get("pwd");
            }
            return "[" + json("result", u != null ? "成功" : "用户不存在") + "]";
        } else if ("sm_forgetpwd".equals(method)) {
            boolean match = false;
            for (User u : users) {
                match |= eq(u.uname, p.get("uname")) && eq(u.mail, p.get("mail")) && eq(u.tel, p.get("tel"));
            }
            return "[" + json("result", match ? "成功" : "信息不匹配") + "]";
        } else if ("sm_register".equals(method)) {
            if (userByLogin(p.get("uname")) != null) {
                return "用户名已存在";
            }
            User u = new User();
            u.id = users.size() + 1;
            u.uname = u.loginName = p.get("uname");
            u.pwd = md5_16(p.get("pwd"));
            u.mail = p.get("mail");
            u.tel = p.get("tel");
            u.time = now;
            users.add(u);
            return table(userRow(u, false));
        } else if ("sm_report".equals(method)) {
            User u = userById(p.get("userid"));
            if (u == null) {
                return "上报失败";
            }
            Case c = new Case();
            c.id = cases.size() + 1;
            c.userId = u.id;
            c.code = "BX" + new SimpleDateFormat("yyyyMMdd").format(now) + c.id;
            c.title = p.get("title");
            c.txt = p.get("txt");
            c.soundTemp = p.get("soundTemp");
            c.videoTemp = p.get("videoTemp");
            c.pictureTemp1 = p.get("pictureTemp1");
            c.pictureTemp2 = p.get("pictureTemp2");
            c.pictureTemp3 = p.get("pictureTemp3");
            c.pictureTemp4 = p.get("pictureTemp4");
            c.findTime = now;
            c.steps.add(step(now, u.uname, "上报", c.txt));
            cases.add(c);
            return "上报成功";
        } else if ("sm_caselist".equals(method) || "sm_nogradecaselist".equals(method)
                || "sm_his_caselist".equals(method)) {
            long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
            if ("sm_his_caselist".equals(method)) {
                SimpleDateFormat day = new SimpleDateFormat("yyyy-M-d");
                from = day.parse(p.get("start")).getTime();
                Calendar end = Calendar.getInstance();
                end.setTime(day.parse(p.get("end")));
                end.add(Calendar.DAY_OF_MONTH, 1);
                to = end.getTimeInMillis();
            }
            List<String> rows = new ArrayList<String>();
            for (int i = cases.size() - 1; i >= 0; i--) {
                Case c = cases.get(i);
                if (String.valueOf(c.userId).equals(p.get("userid")) && c.findTime >= from && c.findTime < to
                        && !("sm_nogradecaselist".equals(method) && !c.grade.isEmpty())) {
                    rows.add(caseRow(c));
                }
            }
            return table(rows.toArray(new String[0]));
        } else if ("sm_excellence".equals(method)) {
            final Map<User, Integer> counts = new LinkedHashMap<User, Integer>();
            for (User u : users) {
                int n = 0;
                for (Case c : cases) {
                    n += c.userId == u.id ? 1 : 0;
                }
                if (n > 0) {
                    counts.put(u, n);
                }
            }
            List<User> ranked = new ArrayList<User>(counts.keySet());
            Collections.sort(ranked, new Comparator<User>() {
                public int compare(User a, User b) {
                    int byCount = counts.get(b) - counts.get(a);
                    return byCount != 0 ? byCount : a.id - b.id;
                }
            });
            List<String> rows = new ArrayList<String>();
            for (User u : ranked) {
                rows.add(json("NUM", counts.get(u), "SM_UNAME", u.uname));
            }
            return table(rows.toArray(new String[0]));
        } else if ("sm_casedetail".equals(method)) {
            Case c = caseById(p.get("sm_caseid"));
            List<String> rows = new ArrayList<String>();
            for (Step s : c == null ? new ArrayList<Step>() : c.steps) {
                rows.add(json("NTIME", date(s.time), "UNAME", s.uname, "CASESTATU", s.status, "CONTENT", s.content));
            }
            return table(rows.toArray(new String[0]));
        } else if ("sm_gradecase".equals(method)) {
            Case c = caseById(p.get("sm_caseid"));
            int score;
            try {
                score = Integer.parseInt(p.get("score"));
            } catch (NumberFormatException e) {
                score = 0;
            }
            if (c == null || score < 1 || score > 5) {
                return "评分失败";
            }
            c.grade = String.valueOf(score);
            c.steps.add(step(now, userById(String.valueOf(c.userId)).uname, "评分", "评分：" + score + "分"));
            return "评分成功";
        }
        return null;
    }

    private User userByLogin(String loginName) {
        for (User u : users) {
            if (u.loginName != null && u.loginName.equals(loginName)) {
                return u;
            }
        }
        return null;
    }

    private User userById(String id) {
        for (User u : users) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    private Case caseById(String id) {
        for (Case c : cases) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static Step step(long time, String uname, String status, String content) {
        Step s = new Step();
        s.time = time;
        s.uname = uname;
        s.status = status;
        s.content = content;
        return s;
    }

    private static String userRow(User u, boolean withTime) {
        String row = json("SM_USERID", u.id, "SM_UNAME", u.uname, "SM_LOGINNAME", u.loginName, "SM_PWD", u.pwd,
                "SM_MAIL", u.mail, "SM_TEL", u.tel);
        return withTime ? row.substring(0, row.length() - 1) + ",\"SM_TIME\":" + quote(date(u.time)) + "}" : row;
    }

    private static String caseRow(Case c) {
        return json("SM_CASEID", c.id, "SM_DESCTXT", c.txt, "SM_CASECODE", c.code, "CASEID", String.valueOf(c.id),
                "SM_GRADE", c.grade, "SM_FINDTIME", date(c.findTime), "SM_CASEENDTIME", "",
                "SM_DEPNAME", "城市管理局", "SM_USERID", String.valueOf(c.userId), "SM_TITLE", c.title,
                "SM_NO", "", "USERID", String.valueOf(c.userId), "CASESTA", c.state);
    }

    // ---- text helpers ----

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    static String md5_16(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.substring(8, 24);
    }

    private static String date(long millis) {
        return "/Date(" + millis + "+0800)/";
    }

    /** {"Table":[rows]}; a null row is left out. */
    private static String table(String... rows) {
        StringBuilder out = new StringBuilder("{\"Table\":[");
        for (String row : rows) {
            if (row != null) {
                out.append(out.charAt(out.length() - 1) == '[' ? "" : ",").append(row);
            }
        }
        return out.append("]}").toString();
    }

    /** A JSON object from key, value pairs: numbers bare, strings quoted, null as null. */
    private static String json(Object... keyValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            out.append(i == 0 ? "" : ",").append(quote((String) keyValues[i])).append(':')
                    .append(v == null || v instanceof Number ? String.valueOf(v) : quote((String) v));
        }
        return out.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
