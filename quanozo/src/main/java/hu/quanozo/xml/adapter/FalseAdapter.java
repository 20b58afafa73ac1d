package hu.quanozo.xml.adapter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Átalakító osztály a JAXB számára booleán típusok konverziójához.
 * Implicit logikájában a hiányzó érték igazként van értelmezve.
 * Csak a kifejezett {@code false} érték kerül letárolásra.
 *
 * @see TrueAdapter
 */
public class FalseAdapter extends XmlAdapter<String, Boolean> {

    @Override
    public String marshal(Boolean v) throws Exception {
        // Both true and null give null, so only an explicit false is written out.
        return ((null != v) && !v) ? "false" : null;
    }

    @Override
    public Boolean unmarshal(String v) throws Exception {
        // The match ignores case: "FALSE" gives false; null, "0" or "no" give true.
        return !("false".equalsIgnoreCase(v));
    }
}
