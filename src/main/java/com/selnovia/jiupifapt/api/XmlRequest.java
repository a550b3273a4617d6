/*
 * Base class for every API request. It serialises the body as a single UTF-8 <req> element whose
 * content subclasses write in writeBody. It builds the URL from the configured base URL plus the
 * subclass's getPath. Each instance fixes one nonce and one timestamp, which subclasses use both
 * as attributes and as checksum input.
 */
package com.selnovia.jiupifapt.api;

import android.util.Xml;

import com.selnovia.jiupifapt.config.AppConfig;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.cj.net.request.ApiRequest;
import org.xmlpull.v1.XmlSerializer;

/**
 * 所有接口请求的基类：请求体是一个 &lt;req&gt; 元素，子类在 writeBody 中写入属性
 */
public abstract class XmlRequest extends ApiRequest {

    private static final Random RANDOM = new Random();

    // 每个请求只生成一次，签名与属性中的值保持一致
    private final long nonce = 1000 + RANDOM.nextInt(9000);
    /**
     * Captured once, when the object is constructed, as 14 digits. The nonce above is 1000 plus a
     * value from 0 to 8999, so it always falls between 1000 and 9999.
     */
    private final String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());

    /**
     * Subclasses call super first, then write their attributes (and child elements, if any).
     */
    protected void writeBody(XmlSerializer xml) throws Exception {
    }

    public long getNonce() {
        return nonce;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String buildXml() {
        XmlSerializer s = Xml.newSerializer();
        StringWriter w = new StringWriter();
        try {
            s.setOutput(w);
            s.startDocument("UTF-8", true);
            s.startTag(null, "req");
            // writeBody must write its attributes right after this startTag, before any child or
            // text, because XmlSerializer rejects attributes once element content has started.
            writeBody(s);
            s.endTag(null, "req");
            s.endDocument();
        } catch (Exception e) {
            // Serializer errors, including those thrown by a subclass's writeBody, surface as an
            // unchecked IllegalStateException that carries the original cause.
            throw new IllegalStateException(e);
        }
        return w.toString();
    }

    @Override
    public String getUrl() {
        // Plain concatenation: no separator is inserted between the base URL and the endpoint
        // name.
        return AppConfig.getInstance().getBaseUrl() + getPath();
    }
}
