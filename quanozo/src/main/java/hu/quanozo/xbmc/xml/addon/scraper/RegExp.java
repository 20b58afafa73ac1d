package hu.quanozo.xbmc.xml.addon.scraper;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XML model for the RgeExp element.
 * @category Scraper
 */
@XmlType(propOrder = {"destText","output","input","conditional","children","expression"})
@XmlAccessorType(XmlAccessType.NONE)
public class RegExp
extends Parent {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    @XmlAttribute
    private String conditional = null;
    @XmlAttribute(required=true)
    private String input = null;
    @XmlAttribute(required=true)
    private String output = null;
    /* Marshalled as text through getDestText/setDestText. */
    private int dest = 1;
    /* Marshalled as text through getDestText/setDestText. */
    private boolean append = false;
    @XmlElement
    private Expression expression = new Expression();
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constants">
    private static final long serialVersionUID = -7955522421939022020L;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">

    /** Default constructor. */
    public RegExp() {
        super();
    }

    /**
     * Copy constructor.
     * @param re The instance to copy.
     */
    public RegExp(final RegExp re) {
        // The expression is deep-copied, but children are not: the copy starts with an empty child
        // list.
        this();
        this.conditional = re.conditional;
        this.dest = re.dest;
        this.append = re.append;
        this.expression = new Expression(re.expression);
        this.input = re.input;
        this.output = re.output;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Getters and Setters">
    /**
     * @return the conditional
     */
    public String getConditional() {
        return this.conditional;
    }

    /**
     * @param conditional the conditional to set
     */
    public void setConditional(String conditional) {
        this.conditional = conditional;
    }

    /**
     * @return the dest
     */
    public int getDest() {
        return this.dest;
    }

    /**
     * @param dst the dest to set
     */
    public void setDest(int dst) {
        this.dest = dst;
    }

    @XmlAttribute(name="dest", required=true)
    public String getDestText() {
        // dest 3 with append gives "3+", and without append gives "3".
        return String.format("%d%s", this.dest, this.append ? "+" : "");
    }

    public void setDestText(final String text) {
        if (null != text) {
            // The "+" suffix is checked first so it can be cut off before parsing: "5+" sets dest
            // 5 with append, "5" sets dest 5 without. Null leaves both fields unchanged;
            // non-numeric text throws NumberFormatException.
            this.append = text.endsWith("+");
            if (this.append) {
                this.dest = Integer.parseInt(text.substring(0,
                    text.length()-1));
            } else {
                this.dest = Integer.parseInt(text);
            }
        }
    }

    public boolean isAppend() {
        return this.append;
    }

    public void setAppend(boolean app) {
        this.append = app;
    }

    /**
     * @return the expression
     */
    public Expression getExpression() {
        return this.expression;
    }

    /**
     * @param expression the expression to set
     */
    public void setExpression(Expression expression) {
        this.expression = expression;
    }

    /**
     * @return the input
     */
    public String getInput() {
        return this.input;
    }

    /**
     * @param input the input to set
     */
    public void setInput(String input) {
        this.input = input;
    }

    /**
     * @return the output
     */
    public String getOutput() {
        return this.output;
    }

    /**
     * @param output the output to set
     */
    public void setOutput(String output) {
        this.output = output;
    }
    // </editor-fold>

    @Override
    public String toString() {
        return "RegExp{dest="+this.dest+",input="+this.input+
                ",output="+this.output+",expression="+this.expression+
                ",conditional="+this.conditional+'}';
    }
}
