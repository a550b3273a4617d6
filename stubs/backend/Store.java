/*
 * Part of the stand-in for the app's backend: the in-memory store, seeded from seed.xml. Each top-level section
 * of the seed (users, goods, categories, ...) holds elements already in the vocabulary of the app's replies,
 * so handlers copy them into replies and change them in place.
 */
package backend;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class Store {

    final Document db;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private int nextId = 1000;

    Store(File seed) throws Exception {
        db = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(seed);
        db.getDocumentElement().normalize();
    }

    /** The section element of that name under the seed's root, created when absent. */
    public Element section(String name) {
        for (Node n = db.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && n.getNodeName().equals(name))
                return (Element) n;
        Element e = db.createElement(name);
        db.getDocumentElement().appendChild(e);
        return e;
    }

    /** Direct children of a section (or of any element) with the given tag. */
    public static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (tag == null || n.getNodeName().equals(tag)))
                list.add((Element) n);
        return list;
    }

    public List<Element> all(String section, String tag) {
        return children(section(section), tag);
    }

    public Element find(String section, String tag, String attr, String value) {
        for (Element e : all(section, tag))
            if (e.getAttribute(attr).equals(value))
                return e;
        return null;
    }

    public Element create(String section, String tag) {
        Element e = db.createElement(tag);
        e.setAttribute("id", newId());
        section(section).appendChild(e);
        return e;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public Element userBySid(String sid) {
        String id = sessions.get(sid);
        return id == null ? null : find("users", "user", "id", id);
    }

    public String openSession(Element user) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, user.getAttribute("id"));
        return sid;
    }

    /** Issues a 6-digit SMS code for a phone; the stand-in "sends" it by keeping it here. */
    public String issueSmsCode(String tel) {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        smsCodes.put(tel, code);
        return code;
    }

    public String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    public boolean checkSmsCode(String tel, String code) {
        return code != null && code.equals(smsCodes.get(tel));
    }

    /** The app's password digest: MD5 in lowercase hex. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent();
    }
}
