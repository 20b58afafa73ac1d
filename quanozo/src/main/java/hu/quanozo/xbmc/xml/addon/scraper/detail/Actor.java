/*
 * Maps one actor for JAXB, binding only the annotated fields because access type is NONE: a
 * required name element, an optional role element, and a thumbnail list. Plain getters and setters
 * expose the fields, and toString joins name and role for display.
 */
package hu.quanozo.xbmc.xml.addon.scraper.detail;

import hu.quanozo.xbmc.xml.Url;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.NONE)
public class Actor {

    @XmlElement(required=true)
    private String name = null;
    @XmlElement
    private String role = null;
    /**
     * The list is wrapped in one thumb element with a url child per entry, as in
     * <thumb><url/><url/></thumb>.
     */
    @XmlElementWrapper(name="thumb")
    @XmlElement(name="url")
    private List<Url> thumb = null;


    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }
    public void setRole(String role) {
        this.role = role;
    }

    public List<Url> getThumb() {
        return thumb;
    }
    public void setThumb(List<Url> thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        // Null fields print literally, so name "Ann" with no role gives "Ann(null)".
        return (name + '(' + role + ')');
    }


    private static final long serialVersionUID = 4827981717217627278L;
}
