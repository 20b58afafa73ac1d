package hu.quanozo.xbmc.xml;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The container of the common XML processing related methods.
 * @category Common
 *
 */
public final class XmlTools {
    //<editor-fold defaultstate="collapsed" desc="Fields">
    private static DatatypeFactory dtf = null;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constants">
    private static final Logger log = Logger.getLogger(XmlTools.class.getName());
    //</editor-fold>

    /** Prevent from being instantiated. */
    private XmlTools() {
        super();
    }

    /**
     * Creates one shared factory lazily, under the class lock, so concurrent first calls build it
     * once. If configuration fails, the error is logged, null is returned, and the next call tries
     * again.
     */
    public static DatatypeFactory getDtf() {
        synchronized(XmlTools.class) {
            if (null == dtf) {
                try {
                    dtf = DatatypeFactory.newInstance();
                } catch (DatatypeConfigurationException ex) {
                    log.log(Level.SEVERE,ex.getLocalizedMessage(),ex);
                }
            }
        }
        return dtf;
    }

    /**
     * Convert from XMLGregorianCalendar to Date object.
     * @param cal The XML value to convert.
     * @return the converted value.
     */
    public static Date convertXmlToDate(final XMLGregorianCalendar cal) {
        Date result = null;
        if (null != cal) {
            // With no timezone in the XML value, the JVM default zone is used.
            result = cal.toGregorianCalendar().getTime();
        }
        return result;
    }

    /**
     * Convert from Java Date to XML date.
     * @param dat The Date to convert.
     * @return the converted value with the time reset to midnight.
     */
    public static XMLGregorianCalendar convertDateToXml(final Date dat) {
        XMLGregorianCalendar result = null;
        if (null != dat) {
            // The calendar takes the JVM default timezone, so the day is the one in that zone.
            final GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(dat);
            // Throws NullPointerException if the factory could not be created.
            result = XmlTools.getDtf().newXMLGregorianCalendar(cal);
            //Reset the time portion and drop the timezone.
            result.setTime(0, 0, 0, 0);
            result.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
        }
        return result;
    }

    /**
     * Set up and get the marshaller for the specified class.
     * @param classes The classes to set up the marshaller for.
     * @return the marshaller ready to use.
     * @throws JAXBException if initialization failed.
     */
    public static Marshaller getMarshaller(final Class<?>... classes)
    throws JAXBException {
        // Each call builds a new JAXBContext, which is costly, so reuse the result where possible.
        // The output is indented.
        final Marshaller result = JAXBContext
                .newInstance(classes)
                .createMarshaller();
                result.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,true);
        return result;
    }

    /**
     * Set up and get the unmarshaller for the specified class.
     * @param classes The classes to set up the unmarshaller for.
     * @return the unmarshaller ready to use.
     * @throws JAXBException if initialization failed.
     */
    public static Unmarshaller getUnMarshaller(final Class<?>... classes)
    throws JAXBException {
        // Builds a new JAXBContext on every call.
        final Unmarshaller result = JAXBContext
                .newInstance(classes)
                .createUnmarshaller();
        return result;
    }
}
