/*
 * JAXB type for one search result: a title and the Url of its details page, each null when its
 * element is missing. ScraperDebugger takes the first entry and scrapes its Url.
 */
package hu.quanozo.xbmc.xml.addon.scraper.result;

import hu.quanozo.xbmc.xml.Url;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A keresés egy találata: a címe és az adatlapjának címe.
 */
@XmlType
@XmlAccessorType(XmlAccessType.NONE)
public class Entry {

    @XmlElement
    private String title = null;
    @XmlElement
    private Url url = null;


    public String getTitle() {
        return title;
    }

    public Url getUrl() {
        return url;
    }


    @Override
    public String toString() {
        return ("Entry(" + title + ',' + url + ')');
    }
}
