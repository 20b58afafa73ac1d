package hu.quanozo.xml.adapter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Átalakító osztály a JAXB számára booleán típusok konverziójához.
 * Implicit logikájában a hiányzó érték hamisként van értelmezve.
 * Csak a kifejezett {@code yes} érték kerül letárolásra.
 *
 * @see FalseAdapter
 */
public class YesAdapter extends XmlAdapter<String, Boolean> {

    @Override
    public String marshal(Boolean v) throws Exception {
        // Both false and null give null, so only an explicit true is written out.
        return ((null != v) && v) ? "yes" : null;
    }

    @Override
    public Boolean unmarshal(String v) throws Exception {
        // The match ignores case: "YES" gives true; null, "true" or "1" give false.
        return ("yes".equalsIgnoreCase(v));
    }
}
