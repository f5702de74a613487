/*
 * Classifies the request's Referer against the server name as internal, local or remote.
 * doStartTag fills both fields, which the three predicates then compare, so it must run first. At
 * most one predicate is true, and none is true when the referrer has no readable host.
 */
package edu.cyroza.tagUtil.referrer;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Reads the request's referring page, so that the nested InternalReferrer, LocalReferrer and RemoteReferrer
 * tags can tell whether it is internal, local or remote.
 */
public class Referrer extends TagSupport {

    private String host;
    private String server;

    /**
     * Reads the host of the Referer header and the server's own name, then evaluates the body.
     *
     * @return Flag indicating how to handle remaining content
     */
    public int doStartTag() {
        ServletRequest request = pageContext.getRequest();
        host = hostOf(((HttpServletRequest) request).getHeader("Referer"));
        server = request.getServerName().toLowerCase(Locale.ROOT);
        return EVAL_BODY_INCLUDE;
    }

    /**
     * The referrer's host is the server's own name: a link from this site.
     *
     * @return Whether the request has an internal referrer
     */
    public boolean internalReferrer() {
        return host != null && host.equals(server);
    }

    /**
     * The referrer's host is another host of the server's own domain, the server name less its first label.
     *
     * @return Whether the request has a local referrer
     */
    public boolean localReferrer() {
        String domain = server.substring(server.indexOf('.') + 1);
        // Requiring a dot stops a bare top-level name from matching: for server example.edu the
        // domain is edu, so other.edu is remote. The leading dot keeps notexample.edu from
        // matching example.edu.
        return host != null && !internalReferrer() && domain.contains(".")
                && (host.equals(domain) || host.endsWith("." + domain));
    }

    /**
     * The referrer has a host that is neither internal nor local.
     *
     * @return Whether the request has a remote referrer
     */
    public boolean remoteReferrer() {
        return host != null && !internalReferrer() && !localReferrer();
    }

    /**
     * Returns the host of a referring page's address in lower case, or null when it has none or can't be read.
     */
    private static String hostOf(String referer) {
        if (referer == null) {
            return null;
        }
        try {
            // A relative address such as /relative has no host, and text such as ::bad fails to
            // parse; both give null.
            String host = new URI(referer).getHost();
            return host == null ? null : host.toLowerCase(Locale.ROOT);
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
