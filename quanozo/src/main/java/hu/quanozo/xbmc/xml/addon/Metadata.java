package hu.quanozo.xbmc.xml.addon;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * XML element model class for the metadata elements of the addon definition.
 * @category Scraper
 */
@XmlType(propOrder = {"lang","value"})
@XmlAccessorType(XmlAccessType.NONE)
public class Metadata {
    
    //<editor-fold defaultstate="collapsed" desc="Fields">
    @XmlAttribute
    private String lang = null;
    @XmlValue
    private String value = null;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constants">
    private static final long serialVersionUID = -4774168084894174573L;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getters and Setters">
    public String getLang() {
        return lang;
    }

    // The language parameter is stored as the lang attribute.
    public void setLang(String language) {
        this.lang = language;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    //</editor-fold>


    @Override
    public String toString() {
        return "Metadata{lang="+this.lang+",value="+this.value+'}';
    }
}
