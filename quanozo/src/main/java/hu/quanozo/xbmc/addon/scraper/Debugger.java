/*
 * Callbacks the engine invokes while it runs: it supplies a log handler, is told as each function
 * and regexp begins, and is told when a register is written.
 */
package hu.quanozo.xbmc.addon.scraper;

import hu.quanozo.xbmc.xml.addon.scraper.Function;
import hu.quanozo.xbmc.xml.addon.scraper.RegExp;

import java.util.logging.Handler;

/**
 * Gives hooks to execution
 */
public interface Debugger
{
    
    public Handler getLogHandler();
    
    public void executingFunction( Function fn ) throws ScraperException;
    
    public void executingRegexp( RegExp rexp ) throws ScraperException;
    
    public void variableSet( int dest );
    
}
