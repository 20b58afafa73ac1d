/*
 * Runs the scraper tester dialog against a local HTTP server that serves one search page and one
 * movie page, then checks the log, the details table and a buffer viewer. serve starts the server
 * before any test and records its address in base. tester passes base to the Engine under the key
 * "site". scrape types a title, presses Scrape and polls until the dialog's thread field is
 * cleared.
 */
package hu.quanozo.xbmc.scraper.tester;

import static hu.quanozo.xbmc.scraper.Gui.*;
import static org.junit.Assert.*;

import hu.quanozo.xbmc.addon.scraper.Engine;
import hu.quanozo.xbmc.xml.XmlTools;
import hu.quanozo.xbmc.xml.addon.scraper.Scraper;

import com.sun.net.httpserver.HttpServer;

import java.awt.EventQueue;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The scraper tester runs the example scraper through the Engine against pages served here. */
public class ScraperDebuggerTest {

    static HttpServer server;
    static String base;

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system pick a free port, so base can only be built after start, from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().toString();
            // Only the exact URIs "/search?q=harbour" and "/movie/1" get content; any other
            // request, such as the search for "nothing like it", gets an empty list. The handler
            // reads base when a request arrives, and by then it has been set.
            String body = path.equals("/search?q=harbour")
                ? "<ul><li><a href=\"" + base + "/movie/1\">First Harbour</a> (1998)</li>\n<li><a href=\"" + base + "/movie/2\">Harbour Two</a></li></ul>"
                : path.equals("/movie/1")
                ? "<h1 class=\"title\">First Harbour</h1><span class=\"year\">1998</span><span class=\"director\">Dee</span>"
                    + "<span class=\"genre\">Drama</span> <span class=\"genre\">Mystery</span><p class=\"plot\">A plot.</p>"
                : "<ul></ul>";
            byte[] page = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 page, not its character count.
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    static ScraperTesterDlg tester(String scraperFile) throws Exception {
        ScraperTesterDlg dlg = new ScraperTesterDlg();
        Engine engine = new Engine();
        engine.setValues(Collections.singletonMap("site", base));
        dlg.setEngine(engine);
        dlg.setScraper((Scraper) XmlTools.getUnMarshaller(Scraper.class).unmarshal(new File(scraperFile)));
        return dlg;
    }

    /** Types the title and presses Scrape, then waits for the run to end. */
    static String scrape(ScraperTesterDlg dlg, String title) throws Exception {
        run(() -> {
            ((JTextField) field(dlg, "titleText")).setText(title);
            dlg.scrapeBtn.doClick();
        });
        // The loop polls up to 100 times at 100 ms, giving the run about ten seconds to finish.
        for (int i = 0; i < 100 && null != dlg.thread; i++) {
            Thread.sleep(100);
        }
        assertNull("the run did not end", dlg.thread);
        return edt(() -> ((JTextPane) field(dlg, "logText")).getText());
    }

    @Test
    public void scrapesTheFirstResultAndShowsItsDetails() throws Exception {
        ScraperTesterDlg dlg = tester("../stubs/moviesite/moviesite.xml");
        String log = scrape(dlg, "harbour");
        assertTrue(log, log.contains("Scraping First Harbour") && log.contains("[INFO] Done"));
        TableModel details = dlg.details;
        // Column 1 of rows 0, 2, 3, 11 and 15 is joined with "|" and compared in one assertion, so
        // a failure shows every value at once.
        assertEquals("First Harbour|1998|[Dee]|[Drama, Mystery]|A plot.", details.getValueAt(0, 1) + "|" + details.getValueAt(2, 1)
            + "|" + details.getValueAt(3, 1) + "|" + details.getValueAt(11, 1) + "|" + details.getValueAt(15, 1));
        assertTrue(dlg.getEngine().getVariable(8).startsWith("<results><entry><title>First Harbour</title>"));

        // The button is clicked later because it opens a VariableDlg. The expected title shows
        // that component index 7 belongs to buffer 8.
        EventQueue.invokeLater(((JButton) dlg.bufferPanel.getComponent(7))::doClick);
        VariableDlg shown = (VariableDlg) waitFor(w -> w instanceof VariableDlg);
        assertEquals("Buffer 8", shown.getTitle());
        assertEquals(dlg.getEngine().getVariable(8), shown.textPane.getText());
        EventQueue.invokeAndWait(shown::dispose);

        // A failed search is logged as SEVERE. Scraping again afterwards must still end with Done.
        log = scrape(dlg, "nothing like it");
        assertTrue(log, log.contains("[SEVERE] hu.quanozo.xbmc.addon.scraper.ScraperException: No search results"));
        log = scrape(dlg, "harbour");
        assertTrue(log, log.endsWith("[INFO] Done\n"));
    }

    @Test
    public void aMissingFunctionEndsTheRunWithALoggedError() throws Exception {
        // The temporary scraper defines only GetDetails. With no search function, the run fails
        // before any details are filled.
        File scraper = File.createTempFile("nosearch", ".xml");
        scraper.deleteOnExit();
        java.nio.file.Files.write(scraper.toPath(), "<scraper><GetDetails dest=\"3\"/></scraper>".getBytes(StandardCharsets.UTF_8));
        ScraperTesterDlg dlg = tester(scraper.getPath());
        String log = scrape(dlg, "harbour");
        assertTrue(log, log.contains("[SEVERE] java.lang.IllegalArgumentException: Function is NULL"));
        assertEquals(0, dlg.details.getRowCount());
    }
}
