/*
 * Supplies the shared list of RegExp children to Function and RegExp. @XmlTransient folds the
 * children property into each subclass, so it is written as RegExp child elements of that
 * subclass.
 */
package hu.quanozo.xbmc.xml.addon.scraper;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Class to use when an element can contain child elements.
 * @category Scraper
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.NONE)
public class Parent {
    @XmlElement(name="RegExp")
    protected final List<RegExp> children= new ArrayList<RegExp>();

    public final List<RegExp> getChildren() {
        return children;
    }

    /**
     * Clears and refills the same final list, so a list already obtained from getChildren stays
     * current.
     */
    public final void setChildren(final List<RegExp> rexps) {
        this.children.clear();
        this.children.addAll(rexps);
    }

}
