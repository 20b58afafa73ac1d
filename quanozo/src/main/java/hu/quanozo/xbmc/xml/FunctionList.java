/*
 * Holds scraper functions for JAXB as a list in which each entry is a JAXBElement<Function>, whose
 * element name carries the function's name. add is the only way in. It wraps a Function directly,
 * or unmarshals a DOM Element into one, such as those JAXB hands to the @XmlAnyElement list of
 * ScraperFunctions. The other methods cast entries back to JAXBElement<Function> and unwrap them,
 * and the name-based methods search linearly for the first entry whose function name matches.
 */
package hu.quanozo.xbmc.xml;

import hu.quanozo.xbmc.xml.addon.scraper.Function;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class FunctionList
extends ArrayList<Object> {
    //<editor-fold defaultstate="collapsed" desc="Constants">
    private static final long serialVersionUID = -6699802647628791709L;
    private static final Logger log = Logger.getLogger(FunctionList.class.getName());
    //</editor-fold>

    @Override
    public boolean add(Object e) {
        try {
            // A Function named "GetDetails" is stored as an element named GetDetails; a null name
            // makes the QName constructor throw IllegalArgumentException, which is logged below
            // and yields false.
            if (e instanceof Function) {
                final Function fn = (Function)e;
                return super.add(new JAXBElement(new QName(fn.getName()),Function.class,fn));
            } else if (e instanceof Element) {
                // A new JAXB context is built on every Element added; unmarshalling against the
                // declared type Function.class accepts any element name.
                final Unmarshaller um = XmlTools.getUnMarshaller(Function.class);
                final JAXBElement<Function> fn = (JAXBElement<Function>)um.unmarshal((Element)e,Function.class);
                // Function's name field has no XML binding, so the element's local name is the
                // only place it comes from and is copied in here.
                fn.getValue().setName(fn.getName().getLocalPart());
                return super.add(fn);
            }
        } catch (Exception ex) {
            log.log(Level.SEVERE,"Failed to add To FunctionList",ex);
        }
        // Objects that are neither Function nor Element, and any failed conversion, are not added
        // and give false.
        return false;
    }

    @Override
    public Function get(final int index) {
        // Relies on every entry being the wrapper stored by add; the casts throw if something else
        // was placed in the list.
        JAXBElement<Function> item = (JAXBElement<Function>)super.get(index);
        Function result = item.getValue();
        return result;
    }

    /**
     * Returns the first function whose name matches, or null when none does; name must not be null
     * because it is the receiver of equals.
     */
    public Function get(final String name) {
        Function result = null;
        for (Object obj : this) {
            final Function item = ((JAXBElement<Function>)obj).getValue();
            if (name.equals(item.getName())) {
                result = item;
                break;
            }
        }
        return result;
    }

    public boolean remove(final String name) {
        for (Object obj : this) {
            final Function item = ((JAXBElement<Function>)obj).getValue();
            if (name.equals(item.getName())) {
                // Returning straight after the removal keeps the for-each loop from advancing over
                // a modified list; this.remove(obj) removes the first entry equal to the wrapper
                // just found.
                return this.remove(obj);
            }
        }
        return false;
    }

    /**
     * Gives the position of the first matching function, or -1 when there is none.
     */
    public int indexOf(final String name) {
        final int l = this.size();
        for (int i=0;i < l;i++) {
            final Function item = ((JAXBElement<Function>)super.get(i)).getValue();
            if (name.equals(item.getName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        // With two functions named A and B the result is "FunctionList{fns=2,A,B}".
        final StringBuilder result = new StringBuilder(1024)
                .append("FunctionList{fns=").append(this.size());
        for (Object obj : this) {
            final Function item = ((JAXBElement<Function>)obj).getValue();
            result.append(',').append(item.getName());
        }
        return result.toString()+'}';
    }
}
