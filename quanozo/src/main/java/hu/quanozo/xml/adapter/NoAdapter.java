package hu.quanozo.xml.adapter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Átalakító osztály a JAXB számára booleán típusok konverziójához.
 * Implicit logikájában a hiányzó érték igazként van értelmezve.
 * Csak a kifejezett {@code no} érték kerül letárolásra.
 *
 * @see FalseAdapter
 */
public class NoAdapter extends XmlAdapter<String, Boolean> {

    @Override
    public String marshal(Boolean v) throws Exception {
        // Both true and null give null, so only an explicit false is written out.
        return ((null != v) && !v) ? "no" : null;
    }

    @Override
    public Boolean unmarshal(String v) throws Exception {
        // The match ignores case: "NO" gives false; null, "false" or "0" give true.
        return !("no".equalsIgnoreCase(v));
    }
}
