/*
 * Checks that the JAXB model classes read and write the scraper format through XmlTools. A
 * complete scraper file is read and checked down to the expression flags. It is then written, read
 * and written again to show that one pass loses nothing. Further tests cover renamed and added
 * functions; the scraperfunctions, results and details documents; the addon extension element
 * through a local root holder; and the boolean adapters, which write only values that differ from
 * the default.
 */
package hu.quanozo.xbmc.xml;

import static org.junit.Assert.*;

import hu.quanozo.xbmc.xml.addon.Extension;
import hu.quanozo.xbmc.xml.addon.scraper.Expression;
import hu.quanozo.xbmc.xml.addon.scraper.Function;
import hu.quanozo.xbmc.xml.addon.scraper.RegExp;
import hu.quanozo.xbmc.xml.addon.scraper.Scraper;
import hu.quanozo.xbmc.xml.addon.scraper.ScraperFunctions;
import hu.quanozo.xbmc.xml.addon.scraper.detail.Details;
import hu.quanozo.xbmc.xml.addon.scraper.result.Results;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

/** The XML model through JAXB and XmlTools. */
public class XmlModelTest {

    /**
     * dest=3+ marks the outer RegExp as appending, trim=1,2 lists groups 1 and 2, and conditional,
     * cs, repeat and clear each set one flag. NfoUrl omits clearbuffers, so it keeps the default.
     */
    static final String SCRAPER =
        "<scraper name=\"Test\" framework=\"1.1\" content=\"movies\" language=\"en\" thumb=\"t.png\" date=\"2009-05-22\">"
        + "<GetDetails dest=\"3\" clearbuffers=\"no\">"
        + "<RegExp input=\"$$5\" output=\"&lt;details&gt;\\1&lt;/details&gt;\" dest=\"3+\" conditional=\"c\">"
        + "<RegExp input=\"$$1\" output=\"\\1\" dest=\"5\"><expression trim=\"1,2\" noclean=\"1\" encode=\"3\" cs=\"true\" repeat=\"yes\" clear=\"yes\">(a)</expression></RegExp>"
        + "<expression/></RegExp></GetDetails>"
        + "<NfoUrl dest=\"2\"/></scraper>";

    static Object read(String xml, Class<?> type) throws Exception {
        return XmlTools.getUnMarshaller(type).unmarshal(new StringReader(xml));
    }

    static String write(Object o) throws Exception {
        StringWriter w = new StringWriter();
        XmlTools.getMarshaller(o.getClass()).marshal(o, w);
        return w.toString();
    }

    @Test
    public void scraperFileRoundTrips() throws Exception {
        Scraper s = (Scraper) read(SCRAPER, Scraper.class);
        assertEquals("Test", s.getName());
        assertEquals("1.1", s.getFramework());
        assertEquals("movies", s.getContent());
        assertEquals("en", s.getLanguage());
        assertEquals("t.png", s.getThumb());
        // The date is compared as formatted day text because DateAdapter turns the attribute into
        // a Date.
        assertEquals("2009-05-22", new SimpleDateFormat("yyyy-MM-dd").format(s.getDate()));
        // Functions are held by element name, so the two child elements give two entries reachable
        // with get(name).
        assertEquals(2, s.getFns().size());
        Function fn = s.getFns().get("GetDetails");
        assertEquals(3, fn.getDest());
        assertFalse(fn.isClear());
        // An absent clearbuffers reads as clearing enabled.
        assertTrue(s.getFns().get("NfoUrl").isClear());
        RegExp outer = fn.getChildren().get(0);
        assertEquals(3, outer.getDest());
        assertTrue(outer.isAppend());
        assertEquals("c", outer.getConditional());
        Expression e = outer.getChildren().get(0).getExpression();
        // trim is kept per group: groups 1 and 2 are listed and group 3 is not.
        assertTrue(e.isTrim(1) && e.isTrim(2) && !e.isTrim(3));
        assertTrue(e.isNoClean(1) && e.isUrlEncode(3) && e.isCaseSensitive() && e.isRepeatMatch() && e.isClearDest());
        assertEquals("(a)", e.getValue());

        // Writing, reading back and writing again must give identical text, so a full pass neither
        // drops nor changes any attribute.
        Scraper again = (Scraper) read(write(s), Scraper.class);
        assertEquals(write(s), write(again));
        assertEquals(s.getDate(), again.getDate());
        assertTrue(again.getFns().get("GetDetails").getChildren().get(0).getChildren().get(0).getExpression().isCaseSensitive());
    }

    @Test
    public void renamedFunctionIsWrittenUnderItsNewName() throws Exception {
        Scraper s = (Scraper) read(SCRAPER, Scraper.class);
        // A function is written under its current name, so the NfoUrl element disappears, and a
        // function added to the list is written as well.
        s.getFns().get("NfoUrl").setName("Renamed");
        Function added = new Function();
        added.setName("Added");
        s.getFns().add(added);
        String xml = write(s);
        assertTrue(xml, xml.contains("<Renamed ") && xml.contains("<Added ") && !xml.contains("NfoUrl"));
    }

    @Test
    public void functionsFileResultsAndDetails() throws Exception {
        // A scraperfunctions root binds its function children by name, the same way as scraper.
        ScraperFunctions fns = (ScraperFunctions) read("<scraperfunctions><Common dest=\"4\"/></scraperfunctions>", ScraperFunctions.class);
        assertEquals(4, fns.getFns().get("Common").getDest());

        // The second entry has no url element, so only the first entry's Url is checked.
        Results r = (Results) read("<results><entry><title>A</title><url gzip=\"yes\">http://h/1</url></entry><entry><title>B</title></entry></results>", Results.class);
        assertEquals(2, r.getEntry().size());
        assertEquals("A", r.getEntry().get(0).getTitle());
        assertEquals("http://h/1", r.getEntry().get(0).getUrl().getValue());
        assertTrue(r.getEntry().get(0).getUrl().isGzip());

        // Repeated genre elements gather into a list. The details thumb holds its address
        // directly, while the actor thumb wraps url elements.
        Details d = (Details) read("<details><title>T</title><year>1999</year><rating>7.5</rating><genre>A</genre><genre>B</genre>"
            + "<thumb>http://h/t.jpg</thumb><actor><name>N</name><role>R</role><thumb><url>http://h/a.jpg</url></thumb></actor><plot>P</plot></details>", Details.class);
        assertEquals("T", d.getTitle());
        assertEquals(Integer.valueOf(1999), d.getYear());
        assertEquals(7.5, d.getRating(), 0.0);
        assertEquals("[A, B]", d.getGenre().toString());
        assertEquals("http://h/t.jpg", d.getThumb().get(0).getValue());
        assertEquals("N(R)", d.getActor().get(0).toString());
        assertEquals("http://h/a.jpg", d.getActor().get(0).getThumb().get(0).getValue());
        assertEquals("P", d.getPlot());
    }

    /** Root holder for the addon extension element, which has no root of its own. */
    @XmlRootElement(name = "addon")
    @XmlAccessorType(XmlAccessType.FIELD)
    static class Addon {
        @XmlElement
        Extension extension;
    }

    @Test
    public void addonExtensionAndMetadata() throws Exception {
        Addon a = (Addon) read("<addon><extension point=\"xbmc.metadata.scraper.movies\" language=\"en\" library=\"s.xml\">"
            + "<platform>all</platform><summary lang=\"en\">Sum</summary><description lang=\"hu\">Le</description></extension></addon>", Addon.class);
        assertEquals("xbmc.metadata.scraper.movies", a.extension.getPoint());
        assertEquals("s.xml", a.extension.getLibrary());
        assertEquals("all", a.extension.getPlatform());
        assertEquals("hu", a.extension.getDescription().get(0).getLang());
        assertEquals("Sum", a.extension.getSummary().get(0).getValue());
    }

    @Test
    public void booleanAdaptersWriteOnlyTheNonDefault() throws Exception {
        // A fresh Expression and Function are at their defaults, so none of clear, repeat, cs or
        // clearbuffers is written.
        Expression e = new Expression();
        RegExp r = new RegExp();
        r.setExpression(e);
        r.setInput("$$1");
        r.setOutput("o");
        Function f = new Function();
        f.setName("F");
        f.getChildren().add(r);
        Scraper s = new Scraper();
        s.getFns().add(f);
        String plain = write(s);
        assertFalse(plain, plain.contains("clear") || plain.contains("repeat") || plain.contains("cs=") || plain.contains("clearbuffers"));
        // Once set to the non-default values, the attributes appear as yes, yes, true and no.
        e.setClearDest(true);
        e.setRepeatMatch(true);
        e.setCaseSensitive(true);
        f.setClear(false);
        String set = write(s);
        assertTrue(set, set.contains("clear=\"yes\"") && set.contains("repeat=\"yes\"") && set.contains("cs=\"true\"") && set.contains("clearbuffers=\"no\""));
        // Reading ignores case, so YES still sets repeat. clearbuffers=false is not read as no, so
        // the function reads back with clearing enabled.
        Scraper back = (Scraper) read(set.replace("repeat=\"yes\"", "repeat=\"YES\"").replace("clearbuffers=\"no\"", "clearbuffers=\"false\""), Scraper.class);
        assertTrue(back.getFns().get("F").getChildren().get(0).getExpression().isRepeatMatch());
        assertTrue(back.getFns().get("F").isClear());
    }
}
