package hu.quanozo.xbmc.xml.addon.scraper;

import hu.quanozo.xbmc.Undocumented;
import hu.quanozo.xml.adapter.TrueAdapter;
import hu.quanozo.xml.adapter.YesAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * XML element model class for the ecpression element type.
 * @category Scraper
 */
@XmlType
@XmlAccessorType(XmlAccessType.NONE)
public class Expression {
    //<editor-fold defaultstate="collapsed" desc="Fields">
    private final Set<Byte> noClean = new HashSet<Byte>();
    private final Set<Byte> trim = new HashSet<Byte>();
    private final Set<Byte> urlEnc = new HashSet<Byte>();
    @XmlAttribute
    @XmlJavaTypeAdapter(YesAdapter.class)
    private Boolean clear = false;
    @XmlAttribute
    @XmlJavaTypeAdapter(YesAdapter.class)
    private Boolean repeat = false;
    /**
     * cs goes through TrueAdapter, unlike clear and repeat, which use YesAdapter.
     */
    @XmlAttribute(name="cs")
    @XmlJavaTypeAdapter(TrueAdapter.class)
    @Undocumented(source="ScraperXML Editor")
    private Boolean caseSensitive = false;
    @XmlValue
    private String value = null;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constants">
    private static final long serialVersionUID = -6856265673635460576L;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructor">
    public Expression() {
        super();
    }

    /**
     * The index sets are copied entry by entry, so changing the copy leaves the original
     * untouched.
     */
    public Expression(final Expression exp) {
        this();
        this.value = exp.value;
        this.caseSensitive = exp.caseSensitive;
        this.clear = exp.clear;
        this.noClean.addAll(exp.noClean);
        this.repeat = exp.repeat;
        this.trim.addAll(exp.trim);
        this.urlEnc.addAll(exp.urlEnc);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Getters and Setters">
    public boolean isRepeatMatch() {
        return this.repeat;
    }
    public void setRepeatMatch(final boolean value) {
        this.repeat = value;
    }
    public boolean isClearDest() {
        return this.clear;
    }
    public void setClearDest(final boolean value) {
        this.clear = value;
    }

    public boolean isCaseSensitive() {
        return this.caseSensitive;
    }

    /**
     * Sets whether the regular expression is handled case-insensitive or not.
     * @param caseSensitive @c true to use case-sensitivity, @c false otherwice
     */
    public void setCaseSensitive(final boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /*
     * Utility functions to handle set control
     */
    /**
     * Utility function to convert a list of values into
     * the equivalent string representation.
     * @return a string representing position values separated
     * by comma delimiters.
     */
    @XmlAttribute
    public String getTrim() {
        // An empty set returns null, so the attribute is left out. For example, {1, 3} prints as
        // "[1, 3]" and is returned as "1, 3".
        String result = null;
        if (!this.trim.isEmpty()) {
            final String s = this.trim.toString();
            result = s.substring(1,s.length()-1);
        }
        return result;
    }
    /**
     * Replaces the whole set; a null value throws NullPointerException. Tokens that are not whole
     * numbers in -128..127 are skipped silently, so "1, x,300,2" gives {1, 2} and "" gives an
     * empty set.
     */
    public void setTrim(final String value) {
        this.trim.clear();
        for (final String s : value.split(",")) {
            Byte b = null;
            try {
                b = Byte.valueOf(s.trim());
            } catch(NumberFormatException ex) {/*NOP*/}
            if (null != b) {
                this.trim.add(b);
            }
        }
    }
    public boolean isTrim(final int index) {
        // The index is cast to byte, so it wraps: 257 checks 1 and 200 checks -56. The same holds
        // for the other index methods.
        return this.trim.contains((byte)index);
    }
    public void setTrim(final int index, final boolean value) {
        if (value) {
            this.trim.add((byte)index);
        } else {
            this.trim.remove((byte)index);
        }
    }
    @XmlAttribute(name="noclean")
    public String getNoClean() {
        String result = null;
        if (!this.noClean.isEmpty()) {
            final String s = this.noClean.toString();
            result = s.substring(1,s.length()-1);
        }
        return result;
    }
    /**
     * Converts string to list holding the numbers in the comma separated
     * string representation.
     * @param value the value to interpret.
     */
    public void setNoClean(final String value) {
        // Same parsing rules as setTrim: bad or out-of-range tokens are dropped.
        this.noClean.clear();
        for (final String s : value.split(",")) {
            Byte b = null;
            try {
                b = Byte.valueOf(s.trim());
            } catch(NumberFormatException ex) {/*NOP*/}
            if (null != b) {
                this.noClean.add(b);
            }
        }
    }
    public boolean isNoClean(final int v) {
        return this.noClean.contains((byte)v);
    }
    /**
     * Set or clear a flag identified by @c index to the mode @c value specifies.
     * @param index the number of the flag to set.
     * @param value if @c true the flag turns set or cleared otherwice.
     */
    public void setNoClean(final int index, final boolean value) {
        if (value) {
            this.noClean.add((byte)index);
        } else {
            this.noClean.remove((byte)index);
        }
    }
    @XmlAttribute(name="encode")
    @Undocumented(source="ScraperXML Editor")
    public String getUrlEncode() {
        // Same format as getTrim; the attribute is named encode.
        String result = null;
        if (!this.urlEnc.isEmpty()) {
            final String s = this.urlEnc.toString();
            result = s.substring(1, s.length()-1);
        }
        return result;
    }

    public void setUrlEncode(final String value) {
        // Same parsing rules as setTrim.
        this.urlEnc.clear();
        for (final String s : value.split(",")) {
            Byte b = null;
            try {
                b = Byte.valueOf(s.trim());
            } catch(NumberFormatException ex) {/*NOP*/}
            if (null != b) {
                this.urlEnc.add(b);
            }
        }
    }

    public boolean isUrlEncode(final int v) {
        return this.urlEnc.contains((byte)v);
    }

    /**
     * Marks a flag that specifies whether the value needs encoding
     * to the 'URI escaped' format
     * @param index the number of the flag.
     * @param value @c true when the mode is on or off otherwice.
     */
    public void setUrlEncode(final int index, final boolean value) {
        if (value) {
            this.urlEnc.add((byte)index);
        } else {
            this.urlEnc.remove((byte)index);
        }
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
        return "Expression{noclean="+this.noClean+",trim="+this.trim+",clear="+this.clear+",repeat="+this.repeat+",value="+this.value+'}';
    }
}
