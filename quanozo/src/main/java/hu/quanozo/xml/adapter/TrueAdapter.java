package hu.quanozo.xml.adapter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Átalakító osztály a JAXB számára booleán típusok konverziójához.
 * Implicit logikájában a hiányzó érték hamisként van értelmezve.
 * Csak a kifejezett {@code true} érték kerül letárolásra.
 *
 * @see FalseAdapter
 */
public class TrueAdapter extends XmlAdapter<String, Boolean> {

    @Override
    public String marshal(Boolean v) throws Exception {
        // Both false and null give null, so only an explicit true is written out.
        return ((null != v) && v) ? "true" : null;
    }

    @Override
    public Boolean unmarshal(String v) throws Exception {
        // The match ignores case: "TRUE" gives true; null, "1" or "yes" give false.
        return ("true".equalsIgnoreCase(v));
    }
}
