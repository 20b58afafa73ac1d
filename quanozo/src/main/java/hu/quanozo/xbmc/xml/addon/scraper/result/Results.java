/*
 * Maps a scraper search response as a root element holding repeated entry elements. The list
 * starts empty, so a response without entries unmarshals to an empty list rather than null.
 */
package hu.quanozo.xbmc.xml.addon.scraper.result;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A scraper keresésének válasza.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Results {

    /**
     * A találatok listája.
     */
    @XmlElement
    private List<Entry> entry = new ArrayList<>();


    public List<Entry> getEntry() {
        return entry;
    }
    /**
     * This replaces the list reference itself, so passing null makes getEntry return null.
     */
    public void setEntry(List<Entry> entity) {
        entry = entity;
    }


    @Override
    public String toString() {
        // Appends the list's own text, so an empty result prints "Results[]".
        return ("Results" + entry);
    }


    private static final long serialVersionUID = -7634596355553569003L;
}
