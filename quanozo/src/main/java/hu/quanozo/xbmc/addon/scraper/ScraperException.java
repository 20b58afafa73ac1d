/*
 * Checked error for scraping that cannot go on, such as a missing function or expression;
 * constructors pass message and cause to Exception.
 */
package hu.quanozo.xbmc.addon.scraper;

public class ScraperException extends Exception
{
    public ScraperException()
    {
        super();
    }
    public ScraperException( String string )
    {
        super( string );
    }
    public ScraperException( Throwable thrwbl )
    {
        super( thrwbl );
    }
    public ScraperException( String string, Throwable thrwbl )
    {
        super( string, thrwbl );
    }
}
