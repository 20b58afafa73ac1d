package hu.quanozo.xbmc.xml.addon.scraper;

import hu.quanozo.xbmc.xml.FunctionList;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * XML element model class for the scraperfunctions root element
 * of the shared function definitions file.
 * @category Scraper
 */
@XmlRootElement(name = "scraperfunctions")
@XmlType
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso({Function.class})
public class ScraperFunctions {
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private FunctionList fns = new FunctionList();
    // </editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constants">
    private static final long serialVersionUID = 6205735075005022921L;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getters">
    @XmlAnyElement
    public FunctionList getFns() {
        return fns;
    }
    //</editor-fold>

    /**
     * Called by JAXB before writing: each element takes its function's current name, so a
     * function renamed after it was added is written under the new name.
     */
    void beforeMarshal(final Marshaller m) {
        for (int i = 0; i < fns.size(); i++) {
            final Function fn = fns.get(i);
            fns.set(i, new JAXBElement<Function>(new QName(fn.getName()), Function.class, fn));
        }
    }

    @Override
    public String toString() {
        return "ScraperFunctions{fns="+fns+'}';
    }
}
