/*
 * Tests the Engine end to end against a small HTTP server that is started once per class on a free
 * loopback port. The server answers every path with an h1 heading built from that path. It gzips
 * the body whenever the request carries an Accept-Encoding header, and it logs each request's
 * method, URI and that header. Helpers unmarshal inline scraper XML and run a single GetDetails
 * function from buffer 1 into buffer 4, so most tests vary only the RegExp and expression
 * attributes and compare buffer 4. Other tests cover scraping by URL, Url and nfo file, missing
 * functions, debugger hooks, charset-aware loading and saving, URL parsing and downloading.
 */
package hu.quanozo.xbmc.addon.scraper;

import static org.junit.Assert.*;

import hu.quanozo.xbmc.xml.Url;
import hu.quanozo.xbmc.xml.XmlTools;
import hu.quanozo.xbmc.xml.addon.scraper.Function;
import hu.quanozo.xbmc.xml.addon.scraper.RegExp;
import hu.quanozo.xbmc.xml.addon.scraper.Scraper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Scraping, running functions, buffers in and out. */
public class EngineTest {

    /**
     * NfoUrl copies the first http URL in buffer 1 into buffer 2 as a url element. GetDetails
     * turns the h1 text of the page into a details title in buffer 3. The escaped &lt; and &gt;
     * become angle brackets once the XML is unmarshalled.
     */
    static final String DETAILS_SCRAPER =
        "<scraper><NfoUrl dest=\"2\"><RegExp input=\"$$1\" output=\"&lt;url&gt;\\1&lt;/url&gt;\" dest=\"2\">"
        + "<expression noclean=\"1\">(http://[^\\s]+)</expression></RegExp></NfoUrl>"
        + "<GetDetails dest=\"3\"><RegExp input=\"$$1\" output=\"&lt;details&gt;&lt;title&gt;\\1&lt;/title&gt;&lt;/details&gt;\" dest=\"3\">"
        + "<expression>&lt;h1&gt;([^&lt;]+)&lt;/h1&gt;</expression></RegExp></GetDetails></scraper>";

    static HttpServer server;
    static String base;
    /**
     * Synchronized because the server's handler thread appends to it while the test thread reads
     * it.
     */
    static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Accept-Encoding"));
            // For a request to /7 the page is <html><h1>Movie 7</h1></html>, which the details
            // expression reduces to Movie 7.
            byte[] page = ("<html><h1>Movie " + ex.getRequestURI().getPath().substring(1) + "</h1></html>").getBytes(StandardCharsets.UTF_8);
            // Any Accept-Encoding value at all triggers gzip, and the Content-Encoding header
            // marks the body as compressed.
            if (null != ex.getRequestHeaders().getFirst("Accept-Encoding")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(page);
                }
                page = zipped.toByteArray();
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // The length is taken after compression, so it always matches the bytes written below.
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    static Scraper scraper(String xml) throws Exception {
        return (Scraper) XmlTools.getUnMarshaller(Scraper.class).unmarshal(new StringReader(xml));
    }

    /** Runs a GetDetails function of the given RegExps on buffer 1. */
    static String run(Engine e, String input, String regexps) throws Exception {
        // Buffer 1 is overwritten on each call, but other buffers keep what earlier calls on the
        // same Engine left there, which repeatAppendClearAndCase uses for buffer 5.
        e.setVariable(1, input);
        Scraper s = scraper("<scraper><GetDetails dest=\"4\">" + regexps + "</GetDetails></scraper>");
        e.executeFunction(s, "GetDetails");
        return e.getVariable(4);
    }

    /**
     * exprAttrs is pasted into the expression tag as it is, so an empty string gives a plain
     * expression with default flags.
     */
    static String rexp(String input, String output, String dest, String exprAttrs, String expr) {
        return "<RegExp input=\"" + input + "\" output=\"" + output + "\" dest=\"" + dest + "\"><expression "
            + exprAttrs + ">" + expr + "</expression></RegExp>";
    }

    @Test
    public void scrapesUrlAndNfoFile() throws Exception {
        Scraper s = scraper(DETAILS_SCRAPER);
        Engine e = new Engine();
        // Scraping a URL string leaves the details in buffer 3, the dest of GetDetails.
        e.scrape(s, base + "7");
        assertEquals("<details><title>Movie 7</title></details>", e.getVariable(3));

        // This Url asks for gzip and POST, so the request log must show a POST to /8 carrying
        // Accept-Encoding gzip, deflate.
        Url zipped = (Url) XmlTools.getUnMarshaller(Url.class).unmarshal(new StringReader("<url gzip=\"yes\" post=\"yes\">" + base + "8</url>"));
        e.scrape(s, zipped);
        assertEquals("<details><title>Movie 8</title></details>", e.getVariable(3));
        assertTrue(requests.toString(), requests.contains("POST /8 gzip, deflate"));

        // The nfo file holds a URL inside other text. Scraping the file must still find Movie 9,
        // through NfoUrl's regular expression and then the download.
        File nfo = File.createTempFile("movie", ".nfo");
        nfo.deleteOnExit();
        Files.write(nfo.toPath(), ("Seen at " + base + "9 last week\n").getBytes(StandardCharsets.UTF_8));
        Engine fromNfo = new Engine();
        fromNfo.scrape(s, nfo);
        assertEquals("<details><title>Movie 9</title></details>", fromNfo.getVariable(3));
    }

    @Test
    public void missingFunctionsAreScraperErrors() throws Exception {
        File nfo = File.createTempFile("movie", ".nfo");
        nfo.deleteOnExit();
        try {
            // scrape reports each missing function by its name as a ScraperException, while
            // executeFunction with an unknown name throws IllegalArgumentException instead.
            new Engine().scrape(scraper("<scraper><GetDetails dest=\"3\"/></scraper>"), nfo);
            fail();
        } catch (ScraperException ex) {
            assertEquals("Function NfoUrl is missing", ex.getMessage());
        }
        try {
            new Engine().scrape(scraper("<scraper/>"), base + "1");
            fail();
        } catch (ScraperException ex) {
            assertEquals("Function GetDetails is missing", ex.getMessage());
        }
        try {
            new Engine().executeFunction(scraper("<scraper/>"), "GetDetails");
            fail();
        } catch (IllegalArgumentException ex) {
            assertEquals("Function is NULL", ex.getMessage());
        }
    }

    @Test
    public void masksAndGroupOptions() throws Exception {
        Engine e = new Engine();
        e.setVariable(2, "two");
        // These values replace $INFO[name] in the output, and a name with no value, such as none,
        // stays as written.
        e.setValues(Collections.singletonMap("lang", "hu"));
        // Trace for input <b> x y </b>z 1: group 1 is <b>, which noclean 1 keeps. Group 2 is " x y
        // ", which trim 2 cuts to "x y". Group 3 is "z 1", which encode 3 URL-encodes to z+1.
        assertEquals("[two|hu|$INFO[none]] <b> x y z+1", run(e, "<b> x y </b>z 1",
            rexp("$$1", "[$$2|$INFO[lang]|$INFO[none]] \\1 \\2 \\3", "4", "noclean=\"1\" trim=\"2\" encode=\"3\"", "(&lt;b&gt;)(.*)&lt;/b&gt;(.*)")));
        // a group not listed under noclean loses its tags; an empty expression gives the whole input as \1
        assertEquals("<i>bold</i>", run(e, "<b>bold</b>", rexp("$$1", "&lt;i&gt;\\1&lt;/i&gt;", "4", "", "(.*)")));
        // Without noclean the tags are removed and the text ends up trimmed. With noclean the raw
        // input comes through, including its trailing newline.
        assertEquals("[text]", run(e, "<p>text</p>", rexp("$$1", "[\\1]", "4", "", "")));
        assertEquals("[<p>text</p>\n]", run(e, "<p>text</p>\n", rexp("$$1", "[\\1]", "4", "noclean=\"1\"", "")));
        // an optional group that takes no part in the match gives empty text
        assertEquals("[a|]", run(e, "a", rexp("$$1", "[\\1|\\2]", "4", "", "(a)(b)?")));
    }

    @Test
    public void repeatAppendClearAndCase() throws Exception {
        Engine e = new Engine();
        // With cs only the lowercase a1 matches. Without cs the result is still a, because only
        // the first match is used. repeat collects every match and gives aA, which shows that
        // matching ignores case by default.
        assertEquals("a", run(e, "a1 A2", rexp("$$1", "\\1", "4", "cs=\"true\"", "([a-z])[0-9]")));
        assertEquals("a", run(e, "a1 A2", rexp("$$1", "\\1", "4", "", "([a-z])[0-9]")));
        assertEquals("aA", run(e, "a1 A2", rexp("$$1", "\\1", "4", "repeat=\"yes\"", "([a-z])[0-9]")));
        // no match keeps the old content, append adds to it, clear empties the buffer first
        e.setVariable(5, "old");
        // The two RegExps run in order: the first writes buffer 5 and the second copies buffer 5
        // into buffer 4 through an empty expression. Here (y) does not match, so buffer 5 still
        // reads old.
        assertEquals("old", run(e, "x", rexp("$$1", "\\1", "5", "", "(y)") + rexp("$$5", "\\1", "4", "", "")));
        // Dest 5+ appends, so old followed by the output +x gives old+x.
        assertEquals("old+x", run(e, "x", rexp("$$1", "+\\1", "5+", "", "(x)") + rexp("$$5", "\\1", "4", "", "")));
        // clear=yes empties buffer 5 even though (y) does not match, so the copy gives [].
        assertEquals("[]", run(e, "x", rexp("$$1", "\\1", "5", "clear=\"yes\"", "(y)") + rexp("$$5", "[\\1]", "4", "", "")));
    }

    @Test
    public void clearBuffersChildrenFirstAndDebuggerHooks() throws Exception {
        Engine e = new Engine();
        e.setVariable(4, "kept");
        // Keep has clearbuffers=no and leaves buffer 4 alone. Drop clears its dest buffer although
        // it has no RegExp. In Nest the outer RegExp reads buffer 6, which its inner RegExp fills
        // first.
        Scraper s = scraper("<scraper><Keep dest=\"4\" clearbuffers=\"no\"/><Drop dest=\"4\"/>"
            + "<Nest dest=\"4\"><RegExp input=\"$$6\" output=\"outer \\1\" dest=\"4\">"
            + "<RegExp input=\"$$1\" output=\"inner\" dest=\"6\"><expression/></RegExp><expression/></RegExp></Nest></scraper>");
        e.executeFunction(s, "Keep");
        assertEquals("kept", e.getVariable(4));
        e.executeFunction(s, "Drop");
        assertEquals("", e.getVariable(4));

        final List<String> calls = new ArrayList<>();
        e.setDebugger(new Debugger() {
            public Handler getLogHandler() { return null; }
            public void executingFunction(Function fn) { calls.add(fn.getName()); }
            public void executingRegexp(RegExp rexp) { calls.add(rexp.getOutput()); }
            public void variableSet(int dest) { calls.add("set " + dest); }
        });
        e.executeFunction(s, "Nest");
        assertEquals("outer inner", e.getVariable(4));
        // The recorded order is: the function hook, the variable hook for clearing buffer 4, the
        // inner RegExp before the outer one, and then the function hook once more.
        assertEquals("[Nest, set 4, inner, outer \\1, Nest]", calls.toString());

        e.setDebugger(new Debugger() {
            public Handler getLogHandler() { return null; }
            // An exception thrown from a debugger hook ends executeFunction and reaches the caller
            // unchanged.
            public void executingFunction(Function fn) throws ScraperException { throw new ScraperException("stop"); }
            public void executingRegexp(RegExp rexp) { }
            public void variableSet(int dest) { }
        });
        try {
            e.executeFunction(s, "Drop");
            fail();
        } catch (ScraperException ex) {
            assertEquals("stop", ex.getMessage());
        }
    }

    @Test
    public void buffersInAndOut() throws Exception {
        byte[] xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-2\"?><a>\u0151</a>".getBytes("ISO-8859-2");
        // load decodes with the encoding named in the XML declaration, so ő survives ISO-8859-2.
        // Every line comes back ending in a single \n.
        assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-2\"?><a>\u0151</a>\n", Engine.load(new ByteArrayInputStream(xml)));
        byte[] html = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1251\">\u0416</html>".getBytes("windows-1251");
        // An HTML meta charset also decides the decoding, here windows-1251 for Ж.
        assertTrue(Engine.load(new ByteArrayInputStream(html)).contains("\u0416"));
        // A CRLF line ending becomes a single \n.
        assertEquals("\u00e9\n", Engine.load(new ByteArrayInputStream("\u00e9\r\n".getBytes(StandardCharsets.UTF_8))));

        Engine e = new Engine();
        // The charset given here decodes é into buffer 2. save without a charset writes UTF-8, and
        // save with ISO-8859-1 writes the single byte 0xe9 and then the newline.
        e.load(2, new ByteArrayInputStream("\u00e9".getBytes("ISO-8859-1")), "ISO-8859-1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        e.save(2, out);
        assertEquals("\u00e9\n", out.toString("UTF-8"));
        out.reset();
        e.save(2, out, "ISO-8859-1");
        assertArrayEquals(new byte[] {(byte) 0xe9, '\n'}, out.toByteArray());

        try {
            // Index 11 lies outside the buffers and is rejected with its number in the message.
            e.getVariable(11);
            fail();
        } catch (IllegalArgumentException ex) {
            assertEquals("Invalid variable index: 11", ex.getMessage());
        }

        // parseUrl accepts a url element with its function and post attributes, or a bare address
        // with trailing whitespace, and any other text fails with a ScraperException.
        Url url = Engine.parseUrl("<url function=\"F\" post=\"yes\">http://h/x</url>");
        assertEquals("http://h/x", url.getValue());
        assertEquals("F", url.getFunction());
        assertTrue(url.isPost());
        assertEquals("http://h/y", Engine.parseUrl("http://h/y\n").getValue());
        try {
            Engine.parseUrl("not a url");
            fail();
        } catch (ScraperException ex) {
            assertEquals("Failed to parse Url", ex.getMessage());
        }

        // A Url without gzip is fetched plain, and the returned text has no trailing newline
        // added.
        assertEquals("<html><h1>Movie 3</h1></html>", Engine.download(new Url(base + "3")));
    }
}
