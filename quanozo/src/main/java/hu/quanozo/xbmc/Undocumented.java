package hu.quanozo.xbmc;

/**
 * Place it on classes to mark source files that adapted from XBMC 
 */
public @interface Undocumented
{

    /**
     * Names where the adapted code came from; it has no default, so every use must give it.
     */
    String source();

}
