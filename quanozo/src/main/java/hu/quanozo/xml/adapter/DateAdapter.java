package hu.quanozo.xml.adapter;

import hu.quanozo.xbmc.xml.XmlTools;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Átalakító osztály a JAXB számára a
 * {@link XMLGregorianCalendar} és a {@link Date} konverzióhoz.
 */
public class DateAdapter extends XmlAdapter<XMLGregorianCalendar, Date> {

    /**
     * Both directions go through XmlTools, so marshal and unmarshal stay consistent.
     */
    @Override
    public XMLGregorianCalendar marshal(Date v) throws Exception {
        return XmlTools.convertDateToXml(v);
    }

    @Override
    public Date unmarshal(XMLGregorianCalendar v) throws Exception {
        return XmlTools.convertXmlToDate(v);
    }
}
