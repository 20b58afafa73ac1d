/*
 * Runs a full search and scrape on its own thread for the tester window, and acts as the Engine's
 * Debugger by writing each step to the window's log Handler. run registers itself on the dialog's
 * engine, then chains CreateSearchUrl, a download, GetSearchResults and GetDetails, reading each
 * function's result from its dest buffer. The pass ends when the first result is scraped and its
 * details are handed to the window. Any exception, including an empty result list, is logged as
 * SEVERE instead of being thrown. The finally block always detaches the debugger and clears the
 * dialog's thread field.
 */
package hu.quanozo.xbmc.scraper.tester;

import hu.quanozo.xbmc.addon.scraper.Debugger;
import hu.quanozo.xbmc.addon.scraper.Engine;
import hu.quanozo.xbmc.addon.scraper.ScraperException;
import hu.quanozo.xbmc.xml.XmlTools;
import hu.quanozo.xbmc.xml.addon.scraper.Function;
import hu.quanozo.xbmc.xml.addon.scraper.RegExp;
import hu.quanozo.xbmc.xml.addon.scraper.Scraper;
import hu.quanozo.xbmc.xml.addon.scraper.detail.Details;
import hu.quanozo.xbmc.xml.addon.scraper.result.Entry;
import hu.quanozo.xbmc.xml.addon.scraper.result.Results;

import java.awt.EventQueue;
import java.io.StringReader;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A háttérkiszolgáló: lefuttatja a scrapert a teszt ablakban megadott címre, és a lépéseit az
 * ablak naplójába írja.
 * <p>
 * The title goes into buffer 1, CreateSearchUrl makes the search URL, the page found there goes
 * through GetSearchResults, and the first result is scraped with GetDetails. Its details are shown
 * in the window.
 */
public class ScraperDebugger extends Thread implements Debugger {

    private final ScraperTesterDlg dlg;
    private final Handler handler;

    public ScraperDebugger(ScraperTesterDlg dlg, Handler handler) {
        super("ScraperDebugger");
        this.dlg = dlg;
        this.handler = handler;
    }

    @Override
    public void run() {
        Engine engine = dlg.getEngine();
        Scraper scraper = dlg.getScraper();
        engine.setDebugger(this);
        try {
            engine.setVariable(1, dlg.getTitleText());
            engine.executeFunction(scraper, "CreateSearchUrl");
            // The search URL text is parsed into a Url, and the downloaded page replaces the title
            // in buffer 1.
            engine.setVariable(1, Engine.download(Engine.parseUrl(result(engine, scraper, "CreateSearchUrl"))));
            engine.executeFunction(scraper, "GetSearchResults");
            Results results = (Results) XmlTools.getUnMarshaller(Results.class)
                    .unmarshal(new StringReader(result(engine, scraper, "GetSearchResults")));
            if (results.getEntry().isEmpty()) {
                throw new ScraperException("No search results");
            }
            Entry entry = results.getEntry().get(0);
            log(Level.INFO, "Scraping " + entry.getTitle());
            // scrape fetches the entry's Url and runs GetDetails on the page, so its dest buffer
            // then holds the details XML.
            engine.scrape(scraper, entry.getUrl());
            final Details details = (Details) XmlTools.getUnMarshaller(Details.class)
                    .unmarshal(new StringReader(result(engine, scraper, "GetDetails")));
            // Swing components may only be changed on the event thread, so the details are handed
            // over through invokeLater.
            EventQueue.invokeLater(() -> dlg.details.setData(details));
            log(Level.INFO, "Done");
        } catch (Exception e) {
            log(Level.SEVERE, e.toString());
        } finally {
            // Runs after both success and failure, so the engine never keeps this debugger once
            // the pass ends.
            engine.setDebugger(null);
            dlg.thread = null;
        }
    }

    /**
     * @return the text the named function left in its dest buffer
     */
    private static String result(Engine engine, Scraper scraper, String fn) {
        // The buffer is chosen by the function's dest attribute, so this reads meaningful text
        // only after that function has run.
        return engine.getVariable(scraper.getFns().get(fn).getDest());
    }

    private void log(Level level, String text) {
        // Records go straight to the dialog's handler without passing through a Logger.
        handler.publish(new LogRecord(level, text));
    }

    @Override
    public Handler getLogHandler() {
        return handler;
    }

    @Override
    public void executingFunction(Function fn) throws ScraperException {
        log(Level.INFO, "Function " + fn.getName() + " -> buffer " + fn.getDest());
    }

    @Override
    public void executingRegexp(RegExp rexp) throws ScraperException {
        log(Level.FINE, "RegExp " + rexp.getInput() + " -> buffer " + rexp.getDestText());
    }

    @Override
    public void variableSet(int dest) {
        log(Level.FINE, "Buffer " + dest + " set");
    }
}
