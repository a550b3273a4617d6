// Stands in for the author's org.cj base library (not served by any registry): base of every XML request.
package org.cj.net.request;

/**
 * A request posted to the server as an XML document.
 */
public abstract class ApiRequest {

    /**
     * Path of the endpoint, e.g. "yh_user_index_2_0.do".
     */
    protected abstract String getPath();

    /**
     * Full address the request is posted to.
     */
    public abstract String getUrl();

    /**
     * The XML document posted as the request body.
     */
    public abstract String buildXml();

    /**
     * Image uploaded with the request as a multipart part; null means a plain XML post.
     */
    public byte[] getImageBytes() {
        return null;
    }

    public String describe() {
        return getClass().getSimpleName() + " " + getUrl();
    }

    @Override
    public String toString() {
        return describe();
    }
}
