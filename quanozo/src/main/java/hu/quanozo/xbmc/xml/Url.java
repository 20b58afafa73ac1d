package hu.quanozo.xbmc.xml;

import hu.quanozo.xml.adapter.YesAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * XML element model class for the Url element of scraper definition.
 * @category Scraper
 */
@XmlType(propOrder = {"post","gzip","function","spoof","value"})
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class Url {
    
    //<editor-fold defaultstate="collapsed" desc="Fields">
    /** The function to use to transform the content of the page. */
    @XmlAttribute
    private String function = null;
    @XmlAttribute
    private String spoof = null;
    /** Determines if gzipping is used. */
    @XmlAttribute
    @XmlJavaTypeAdapter(YesAdapter.class)
    private Boolean gzip = false;
    /** Determines if post is used. */
    @XmlAttribute
    @XmlJavaTypeAdapter(YesAdapter.class)
    private Boolean post = false;
    @XmlValue
    private String value = null;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constants">    
    private static final long serialVersionUID = -2993461624391449973L;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    public Url() {
        super();
    }

    // A shallow copy is enough because every field is a String or Boolean. A null url throws
    // NullPointerException.
    public Url(final Url url) {
        this();
        this.value = url.value;
        this.function = url.function;
        this.gzip = url.gzip;
        this.post = url.post;
        this.spoof = url.spoof;
    }

    // Only the element text is set; the flags stay false and function and spoof stay null.
    public Url(final String url) {
        this();
        this.value = url;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getters and Setters">
    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getSpoof() {
        return spoof;
    }

    public void setSpoof(String spoof) {
        this.spoof = spoof;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isGzip() {
        // Unboxing throws NullPointerException if the field was set to null during unmarshalling.
        return gzip;
    }

    public boolean isPost() {
        return post;
    }
    //</editor-fold>

    @Override
    public String toString() {
        return "Url{function="+this.function
                +",spoof="+this.spoof+",gzip="+this.gzip+",post="+this.post
                +",value="+this.value+'}';
    }
    
}
