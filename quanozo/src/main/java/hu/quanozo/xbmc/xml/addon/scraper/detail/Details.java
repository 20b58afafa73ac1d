/*
 * JAXB model of the details document that a scraper's GetDetails function leaves in its buffer,
 * read by unmarshalling that text. An element that appears once maps to a scalar field that stays
 * null when it is absent. Repeated elements such as director, genre, credits, thumb and actor
 * gather into lists that start empty, so a getter never returns a null list. JAXB parses year,
 * top250 and rating from their text, while runtime and votes stay strings. There are no setters,
 * and the getters hand out the live lists.
 */
package hu.quanozo.xbmc.xml.addon.scraper.detail;

import hu.quanozo.xbmc.xml.Url;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A scraper GetDetails függvényének válasza: egy film adatai.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class Details {

    @XmlElement
    private String title = null;
    @XmlElement
    private String originaltitle = null;
    @XmlElement
    private Integer year = null;
    @XmlElement
    private List<String> director = new ArrayList<>();
    @XmlElement
    private Integer top250 = null;
    @XmlElement
    private String mpaa = null;
    @XmlElement
    private String tagline = null;
    @XmlElement
    private String runtime = null;
    /**
     * Each thumb element is read as a Url, so its attributes come along with its text; the tests
     * read the address through getValue.
     */
    @XmlElement
    private List<Url> thumb = new ArrayList<>();
    @XmlElement
    private List<String> credits = new ArrayList<>();
    @XmlElement
    private Double rating = null;
    @XmlElement
    private List<String> genre = new ArrayList<>();
    /**
     * Each actor element brings a name, a role and its own thumb list; XmlModelTest shows an Actor
     * printing as name(role).
     */
    @XmlElement
    private List<Actor> actor = new ArrayList<>();
    @XmlElement
    private String votes = null;
    @XmlElement
    private String outline = null;
    @XmlElement
    private String plot = null;


    public String getTitle() {
        return title;
    }

    public String getOriginaltitle() {
        return originaltitle;
    }

    public Integer getYear() {
        return year;
    }

    public List<String> getDirector() {
        return director;
    }

    public Integer getTop250() {
        return top250;
    }

    public String getMpaa() {
        return mpaa;
    }

    public String getTagline() {
        return tagline;
    }

    public String getRuntime() {
        return runtime;
    }

    public List<Url> getThumb() {
        return thumb;
    }

    public List<String> getCredits() {
        return credits;
    }

    public Double getRating() {
        return rating;
    }

    public List<String> getGenre() {
        return genre;
    }

    public List<Actor> getActor() {
        return actor;
    }

    public String getVotes() {
        return votes;
    }

    public String getOutline() {
        return outline;
    }

    public String getPlot() {
        return plot;
    }
}
