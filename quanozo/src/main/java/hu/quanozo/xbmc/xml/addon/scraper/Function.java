/*
 * Binds a function element of a scraper definition. Its RegExp children come from Parent, and
 * dest, clearbuffers and SearchStringEncoding are mapped as attributes. name has no binding:
 * FunctionList takes it from the XML element's own name on reading and uses it as the element name
 * when wrapping.
 */
package hu.quanozo.xbmc.xml.addon.scraper;

import hu.quanozo.xml.adapter.NoAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * XML element model for the functin element of the scraper definition.
 * @category Scraper
 */
@XmlType
@XmlAccessorType(XmlAccessType.NONE)
public class Function
extends Parent {
    //<editor-fold defaultstate="collapsed" desc="Fields">
    private String name = null;
    /**
     * Required dest attribute, defaulting to 1 when a Function is built in code.
     */
    @XmlAttribute(required=true)
    private int dest = 1;
    /**
     * Written as the clearbuffers attribute through NoAdapter and defaulting to true; isClear
     * unboxes it.
     */
    @XmlAttribute(name="clearbuffers")
    @XmlJavaTypeAdapter(NoAdapter.class)
    private Boolean clear = true;
    @XmlAttribute(name="SearchStringEncoding")
    private String encoding = null;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constants">
    private static final long serialVersionUID = -7312761487629787094L;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getters and Setters">
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDest() {
        return dest;
    }

    public void setDest(int dest) {
        this.dest = dest;
    }

    public boolean isClear() {
        return this.clear;
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
//</editor-fold>

    @Override
    public String toString() {
        // Children are printed through the RegExp list inherited from Parent.
        return "Function{name="+this.name+",dest="+this.dest+
                ",children="+this.children+'}';
    }
}
