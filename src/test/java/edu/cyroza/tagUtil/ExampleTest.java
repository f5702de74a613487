/*
 * Runs the example page in one embedded Tomcat shared by all tests and checks its output. Each
 * test sends a raw HTTP request with chosen Host, Referer and User-Agent headers through get. It
 * then either lists which known tag bodies appear, with shown, or reads a labelled number, with
 * id.
 */
package edu.cyroza.tagUtil;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Requests the example page from embedded Tomcat and checks which tag bodies and IDs it shows.
 */
public class ExampleTest {

    /**
     * Texts the page prints when a tag's body is shown; shown searches for them in this order, so
     * expected lists follow it.
     */
    private static final String[] BODIES = {"internal referrer", "local referrer", "remote referrer",
            "outside its parent", "browser", "crawler"};

    private static Tomcat tomcat;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port, which get reads back from the connector.
        tomcat = Example.start(0);
    }

    @AfterClass
    public static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    @Test
    public void internalReferrer() throws IOException {
        // The Host header becomes the server name, and the upper-case referrer host is lower-cased
        // before the comparison.
        assertEquals(asList("internal referrer"), shown("localhost", "http://LOCALHOST/page", null));
    }

    @Test
    public void localReferrer() throws IOException {
        assertEquals(asList("local referrer"), shown("www.example.edu", "http://lib.example.edu/", null));
        assertEquals(asList("local referrer"), shown("www.example.edu", "https://example.edu/page", null));
    }

    @Test
    public void remoteReferrerAndNestedTagOutsideItsParent() throws IOException {
        assertEquals(asList("remote referrer"), shown("localhost", "https://other.org/", null));
        assertEquals(asList("remote referrer"), shown("www.example.edu", "http://notexample.edu/", null));
        // Server example.edu leaves domain edu, which has no dot, so a sibling .edu host is
        // remote, not local.
        assertEquals(asList("remote referrer"), shown("example.edu", "http://other.edu/", null));
    }

    @Test
    public void missingHeadersShowNothing() throws IOException {
        assertEquals(emptyList(), shown("localhost", null, null));
    }

    @Test
    public void unreadableReferrerShowsNothing() throws IOException {
        assertEquals(emptyList(), shown("localhost", "::bad", null));
        // ::bad fails to parse and /relative has no host, so no referrer predicate holds.
        assertEquals(emptyList(), shown("localhost", "/relative", null));
    }

    @Test
    public void browserUserAgent() throws IOException {
        assertEquals(asList("browser"), shown("localhost", null,
                "Mozilla/5.0 (X11; Linux x86_64; rv:120.0) Gecko/20100101 Firefox/120.0"));
    }

    @Test
    public void crawlerUserAgent() throws IOException {
        // Starts with Mozilla/ but contains bot, so only the crawler body appears.
        assertEquals(asList("crawler"), shown("localhost", null,
                "Mozilla/5.0 (compatible; Googlebot/2.1; +http://www.google.com/bot.html)"));
    }

    @Test
    public void otherUserAgentShowsNothing() throws IOException {
        assertEquals(emptyList(), shown("localhost", null, "curl/8.0"));
    }

    @Test
    public void obfuscateAndDeobfuscateID() throws IOException {
        String obfuscated = id("obfuscated", get("42", "localhost", null, null));
        assertEquals("1001312", obfuscated);
        assertEquals("42", id("deobfuscated", get(obfuscated, "localhost", null, null)));
    }

    /**
     * Returns the tag bodies that the page shows for the given Host, Referer and User-Agent headers.
     */
    private static List<String> shown(String host, String referer, String agent) throws IOException {
        String page = get("", host, referer, agent);
        List<String> shown = new ArrayList<>();
        for (String body : BODIES) {
            if (page.contains(body)) {
                shown.add(body);
            }
        }
        return shown;
    }

    /**
     * Returns the ID that the page shows after the given label.
     */
    private static String id(String label, String page) {
        // Anchoring on a newline requires the label to begin a line.
        Matcher matcher = Pattern.compile("\n" + label + ": (\\d+)").matcher(page);
        // On failure the message is the whole page, for diagnosis.
        assertTrue(page, matcher.find());
        return matcher.group(1);
    }

    /**
     * Requests the page with the given id parameter and headers, a null header left out, and returns the response.
     */
    private static String get(String id, String host, String referer, String agent) throws IOException {
        try (Socket socket = new Socket("localhost", tomcat.getConnector().getLocalPort())) {
            // HTTP/1.0 makes the server close the connection after the response, which lets
            // readAllBytes return; headers given as null are left out.
            String request = "GET /?id=" + id + " HTTP/1.0\r\nHost: " + host + "\r\n"
                    + (referer == null ? "" : "Referer: " + referer + "\r\n")
                    + (agent == null ? "" : "User-Agent: " + agent + "\r\n") + "\r\n";
            socket.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
            String response = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Tomcat answers with its own protocol version, so the status line is checked as
            // HTTP/1.1 even for a 1.0 request. The returned text includes the response headers,
            // which the body searches also scan.
            assertTrue(response, response.startsWith("HTTP/1.1 200"));
            return response;
        }
    }
}
