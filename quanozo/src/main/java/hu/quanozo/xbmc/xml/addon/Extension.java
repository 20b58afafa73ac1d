/*
 * Binds the extension element of an addon definition through JAXB. Field access is NONE, so only
 * the annotated fields are read or written. point, language and library are attributes, with point
 * required, while platform, minversion and the two Metadata lists are child elements. propOrder
 * names all seven properties.
 */
package hu.quanozo.xbmc.xml.addon;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XML element model class for the extension element of the addon definition.
 * @category Scraper
 */
@XmlType(propOrder = {"library","language",
        "point","platform","minversion","summary","description"})
@XmlAccessorType(XmlAccessType.NONE)
public class Extension {
    
    //<editor-fold defaultstate="collapsed" desc="Fields">
    @XmlAttribute(required = true)
    private String point = null;
    // language and library are optional attributes and stay null when absent from the XML.
    @XmlAttribute
    private String language = null;
    @XmlAttribute
    private String library = null;
    // platform and minversion are single text child elements, each null when missing.
    @XmlElement
    private String platform = null;
    @XmlElement
    private String minversion = null;
    // Each summary child becomes one Metadata carrying its own lang attribute. The list starts
    // empty, so the getter returns a usable list until setSummary replaces it.
    @XmlElement
    private List<Metadata> summary = new ArrayList<Metadata>();
    @XmlElement
    private List<Metadata> description = new ArrayList<Metadata>();
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Constants">
    private static final long serialVersionUID = -6198165063485501887L;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getters and Setters">
    public List<Metadata> getDescription() {
        // Returns the live list, so adding to it changes what is marshalled.
        return description;
    }

    // Replaces the list reference with the argument itself rather than copying it; passing null
    // leaves the field null.
    public void setDescription(List<Metadata> description) {
        this.description = description;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLibrary() {
        return library;
    }

    public void setLibrary(String library) {
        this.library = library;
    }

    public String getMinversion() {
        return minversion;
    }

    public void setMinversion(String minversion) {
        this.minversion = minversion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public List<Metadata> getSummary() {
        return summary;
    }

    public void setSummary(List<Metadata> summary) {
        this.summary = summary;
    }
    //</editor-fold>

    @Override
    public String toString() {
        // The Metadata lists appear through their own toString, e.g.
        // "[Metadata{lang=en,value=...}]".
        return "Extension{point="+this.point+",language="+this.language+
                ",library="+this.library+",platform="+this.platform+
                ",minversion="+this.minversion+",summary="+this.summary+
                ",description="+this.description+'}';
    }
}
