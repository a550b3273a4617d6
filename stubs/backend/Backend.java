/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on this machine that answers
 * the app's XML requests (paths ending in .do) from an in-memory store seeded from seed.xml, and serves the
 * plain pages under html/page/ that the web views load.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

public class Backend {

    /** One request: its attributes and body element, the reply root, and the logged-in user if any. */
    public static class Call {
        public final String path;
        public final Element req;
        public final Element resp;
        public final Store store;
        public byte[] image;

        Call(String path, Element req, Element resp, Store store) {
            this.path = path;
            this.req = req;
            this.resp = resp;
            this.store = store;
        }

        public String attr(String name) {
            return req.getAttribute(name);
        }

        public int intAttr(String name, int def) {
            try {
                return Integer.parseInt(attr(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user of the request's sid; answers "log in again" when the sid is unknown. */
        public Element user() throws Fail {
            Element u = store.userBySid(attr("sid"));
            if (u == null)
                throw new Fail(2, "登录已过期，请重新登录");
            return u;
        }

        public Element add(String name) {
            Element e = resp.getOwnerDocument().createElement(name);
            resp.appendChild(e);
            return e;
        }

        public Element add(Element parent, String name) {
            Element e = resp.getOwnerDocument().createElement(name);
            parent.appendChild(e);
            return e;
        }

        /** Appends a copy of a store element (and its children) to the reply under parent. */
        public Element copy(Element parent, Element src) {
            Element e = (Element) resp.getOwnerDocument().importNode(src, true);
            parent.appendChild(e);
            return e;
        }
    }

    /** A refused request: result 1 shows msg to the user, result 2 asks for a new login. */
    public static class Fail extends Exception {
        final int result;

        public Fail(String msg) {
            this(1, msg);
        }

        public Fail(int result, String msg) {
            super(msg);
            this.result = result;
        }
    }

    public interface Handler {
        void handle(Call c) throws Fail;
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<>();

    public static void register(String path, Handler h) {
        HANDLERS.put(path, h);
    }

    static {
        AccountApi.register();
        GoodsApi.register();
        OrderApi.register();
        MeApi.register();
    }

    private final HttpServer server;
    private final Store store;

    public Backend(int port, File seed) throws Exception {
        store = new Store(seed);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    public Store getStore() {
        return store;
    }

    public void start() {
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "text/xml; charset=utf-8";
        try {
            if (name.endsWith(".do")) {
                body = answer(name, ex.getRequestHeaders().getFirst("Content-Type"), read(ex.getRequestBody()))
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("/html/page/")) {
                type = "text/html; charset=utf-8";
                body = Pages.page(store, name, ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("/images/")) {
                type = "image/png";
                body = Pages.image(name);
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers one .do request; the body is the request XML, or multipart with parts "xml" and "image". */
    String answer(String name, String contentType, byte[] body) throws Exception {
        byte[] image = null;
        String xml;
        if (contentType != null && contentType.startsWith("multipart/")) {
            Map<String, byte[]> parts = Multipart.parse(contentType, body);
            xml = new String(parts.get("xml"), StandardCharsets.UTF_8);
            image = parts.get("image");
        } else {
            xml = new String(body, StandardCharsets.UTF_8);
            if (xml.startsWith("xml=")) // a form post carrying the document
                xml = URLDecoder.decode(xml.substring(4), "UTF-8");
        }
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Element req = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        Document out = f.newDocumentBuilder().newDocument();
        Element resp = out.createElement("resp");
        out.appendChild(resp);
        Call c = new Call(name, req, resp, store);
        c.image = image;
        Handler h = HANDLERS.get(name);
        synchronized (store) {
            try {
                if (h == null)
                    throw new Fail("未知的请求：" + name);
                h.handle(c);
                resp.setAttribute("result", "0");
            } catch (Fail e) {
                while (resp.hasChildNodes())
                    resp.removeChild(resp.getFirstChild());
                NamedNodeMap attrs = resp.getAttributes();
                while (attrs.getLength() > 0)
                    resp.removeAttribute(attrs.item(0).getNodeName());
                resp.setAttribute("result", String.valueOf(e.result));
                resp.setAttribute("msg", e.getMessage());
            }
        }
        return toXml(out).replace(Pages.BASE, "http://127.0.0.1:" + getPort() + "/"); // seeded addresses follow the port
    }

    static String toXml(Document doc) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the server alone: java backend.Backend [port] [seed.xml] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        File seed = new File(args.length > 1 ? args[1] : "stubs/backend/seed.xml");
        new Backend(port, seed).start();
        System.out.println("backend on http://127.0.0.1:" + port + "/");
    }
}
