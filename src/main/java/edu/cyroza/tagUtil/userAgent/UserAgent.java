/*
 * Classifies the User-Agent header as a browser's or a crawler's. doStartTag stores the header for
 * the two predicates, which read it afterwards; the two never hold together.
 */
package edu.cyroza.tagUtil.userAgent;

import java.util.Locale;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Reads the request's user agent, so that the nested BrowserUserAgent and CrawlerUserAgent tags can tell
 * whether the client is a browser or a crawler.
 */
public class UserAgent extends TagSupport {

    private String agent;

    /**
     * Reads the User-Agent header, then evaluates the body.
     *
     * @return Flag indicating how to handle remaining content
     */
    public int doStartTag() {
        String header = ((HttpServletRequest) pageContext.getRequest()).getHeader("User-Agent");
        // A missing header becomes empty, so both predicates return false instead of failing.
        agent = header == null ? "" : header;
        return EVAL_BODY_INCLUDE;
    }

    /**
     * The user agent starts with Mozilla/ and is not a crawler's.
     *
     * @return Whether the request user agent is a browser
     */
    public boolean browserUserAgent() {
        // A Googlebot agent that starts with Mozilla/ still counts only as a crawler.
        return agent.startsWith("Mozilla/") && !crawlerUserAgent();
    }

    /**
     * The user agent holds, ignoring case, bot, crawl, spider or slurp.
     *
     * @return Whether the request user agent is a crawler
     */
    public boolean crawlerUserAgent() {
        // The root locale keeps lower-casing independent of the server's default locale.
        String lower = agent.toLowerCase(Locale.ROOT);
        return lower.contains("bot") || lower.contains("crawl") || lower.contains("spider") || lower.contains("slurp");
    }
}
