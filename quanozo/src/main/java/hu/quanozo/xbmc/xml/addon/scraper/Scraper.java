/*
 * JAXB model of the scraper root element. It holds six optional attributes (name, framework,
 * content, language, thumb and date) on top of the function children that ScraperFunctions binds.
 * Access type NONE means only the annotated fields are bound, so unmarshalling writes them
 * directly and an absent attribute leaves its field null. The getters and setters let the editor
 * and engine read and change them. toString reports name, framework, content and the function map,
 * and leaves out language, thumb and date.
 */
package hu.quanozo.xbmc.xml.addon.scraper;

import hu.quanozo.xml.adapter.DateAdapter;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * XML element model class for the scraper root element of the scraper definition file.
 * Its functions are bound as in {@link ScraperFunctions}: child elements named by the function.
 * @category Scraper
 */
@XmlRootElement(name = "scraper")
@XmlType
@XmlAccessorType(XmlAccessType.NONE)
public class Scraper
extends ScraperFunctions {
    //<editor-fold defaultstate="collapsed" desc="Fields">
    @XmlAttribute
    private String name = null;
    /**
     * A null attribute field is left out when JAXB marshals, so an unset framework, content,
     * language or thumb writes no attribute at all.
     */
    @XmlAttribute
    private String framework = null;
    @XmlAttribute
    private String content = null;
    @XmlAttribute
    private String language = null;
    @XmlAttribute
    private String thumb = null;
    /**
     * The attribute text is converted through DateAdapter in both directions; XmlModelTest relies
     * on the Date surviving a write followed by a read.
     */
    @XmlAttribute
    @XmlJavaTypeAdapter(DateAdapter.class)
    private Date date = null;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getters and Setters">
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFramework() {
        return framework;
    }

    public void setFramework(String framework) {
        this.framework = framework;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
    //</editor-fold>

    @Override
    public String toString() {
        // getFns comes from ScraperFunctions, so this text also shows every function held by name.
        return "Scraper{name="+this.name+",framework="+this.framework+
                ",content="+this.content+",fns="+this.getFns()+'}';
    }
}
