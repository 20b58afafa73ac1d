/*
 * Runs scraper definitions over numbered text registers and a map of named values. Text is
 * downloaded or loaded into a register. A Function's RegExp tree is then evaluated depth first.
 * Each RegExp builds its input and output templates from registers ($$n) and values ($INFO[key]),
 * matches a Java regex against the input, and writes the filled template into its destination
 * register. scrape(File) runs NfoUrl on the NFO text in register 1 and passes the resulting Url to
 * scrape(Url), which downloads into register 1 and runs GetDetails. Registers, values and the
 * match buffer belong to the instance and persist between calls, while the logger and its handler
 * are static and shared by every engine.
 */
package hu.quanozo.xbmc.addon.scraper;

import hu.quanozo.xbmc.xml.Url;
import hu.quanozo.xbmc.xml.XmlTools;
import hu.quanozo.xbmc.xml.addon.scraper.Expression;
import hu.quanozo.xbmc.xml.addon.scraper.Function;
import hu.quanozo.xbmc.xml.addon.scraper.RegExp;
import hu.quanozo.xbmc.xml.addon.scraper.Scraper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.xml.bind.Unmarshaller;

/**
 * Implements the actual Scraper functions.
 * Objects of this class are not thread-safe.
 */
public final class Engine
{

    /**
     * Written into a register by executeFunction when a function's clear flag is set, and used as
     * the replacement when tags are stripped from the whole input.
     */
    public static final String EMPTY = "";

    /**
     * Input/output registers
     */
    private final StringBuilder[] variable = new StringBuilder[ 21 ];
    /**
     * Input/output vars
     */
    private Map<String, String> values = new HashMap<>();
    /**
     * When null, no callbacks are made; every hook call checks for null first.
     */
    private Debugger debug = null;
    private static final long serialVersionUID = -8817849768741950511L;

    /**
     * Fills every register with an empty builder, so later reads and appends never meet null.
     */
    public Engine()
    {
        super();
        for ( int i = 0; i < variable.length; i++ )
            this.variable[ i ] = new StringBuilder();
    }

    public Engine( Debugger d )
    {
        // Chains to this() so the registers exist before setDebugger can log or notify.
        this();
        this.setDebugger( d );
    }

    private static final Logger log = Logger.getLogger( Engine.class.getName() );
    /**
     * Static, so it is attached to the class-wide logger; setDebugger on any engine removes
     * whatever handler the last call installed, even one installed by another engine.
     */
    private static Handler handler = null;

    /**
     * Merges into the existing map: keys in vals overwrite, and other keys stay. loadVariable
     * reads these to fill $INFO[key] markers.
     */
    public void setValues( Map<String, String> vals )
    {
        this.values.putAll( vals );
    }

    /**
     * Detaches the previous handler first so repeated calls do not stack handlers. A null debugger
     * turns off callbacks and logs nothing, and a debugger with a null handler gets callbacks but
     * no log output.
     */
    public void setDebugger( Debugger d )
    {
        if ( null != handler )
            log.removeHandler( handler );
        this.debug = d;
        if ( null != this.debug )
        {
            handler = this.debug.getLogHandler();
            if ( null != handler )
                log.addHandler( handler );
            log.info( "Debugger set up" );
        }
    }

    /**
     * Public reads and writes accept only indexes 1 through 10 and throw IllegalArgumentException
     * for any other index, while the internal regexp code indexes the array directly.
     */
    public String getVariable( int i )
    {
        if ( i >= 1 && i <= 10 )
            return this.variable[ i ].toString();
        else
            throw new IllegalArgumentException( "Invalid variable index: " + i );
    }

    /**
     * Replaces the register's content rather than appending to it, then reports the index to the
     * debugger after the write.
     */
    public void setVariable( int i, String text )
    {
        if ( i >= 1 && i <= 10 )
        {
            this.variable[ i ].setLength( 0 );
            this.variable[ i ].append( text );
            if ( null != this.debug )
                this.debug.variableSet( i );
        }
        else
            throw new IllegalArgumentException( "Invalid variable index: " + i );
    }

    public void setVariable( int i, StringBuilder buffer )
    {
        // A null buffer throws NullPointerException at toString.
        this.setVariable( i, buffer.toString() );
    }

    public void scrape( Scraper scraper, File nfo ) throws IOException, ScraperException
    {
        if ( null == scraper )
            throw new IllegalArgumentException( "Scraper is NULL" );
        if ( null == nfo )
            throw new IllegalArgumentException( "NFO file is NULL" );
        log.info( "Scraping from NFO file" );

        // The NFO bytes go through charset detection into register 1, and load closes the file
        // stream.
        this.load( 1, new FileInputStream( nfo ) );
        Function nfourl = scraper.getFns().get( "NfoUrl" );
        if ( null == nfourl )
            throw new ScraperException( "Function NfoUrl is missing" );
        this.executeFunction( nfourl );
        // The NfoUrl result register must be in 1..10 for getVariable. Its text is read as Url XML
        // or a bare http address, and the scrape that follows overwrites register 1 with the
        // downloaded page.
        this.scrape( scraper, parseUrl( this.getVariable( nfourl.getDest() ) ) );
    }

    public void scrape( Scraper scraper, String url ) throws IOException, ScraperException
    {
        if ( null == url )
            throw new IllegalArgumentException( "URL is NULL" );
        this.scrape( scraper, new Url( url ) );
    }

    public void scrape( Scraper scraper, Url url ) throws IOException, ScraperException
    {
        if ( null == scraper )
            throw new IllegalArgumentException( "Scraper is NULL" );
        if ( null == url )
            throw new IllegalArgumentException( "URL is NULL" );
        log.info( "Scraping from URL" );

        // The downloaded page replaces register 1 before GetDetails runs. Results stay in
        // registers for the caller to read with getVariable or save.
        setVariable( 1, download( url ) );
        Function getDetails = scraper.getFns().get( "GetDetails" );
        if ( null == getDetails )
            throw new ScraperException( "Function GetDetails is missing" );
        this.executeFunction( getDetails );

    }

    /**
     * Downloads contents of an url using the Url's gzip and post options
     * and returns the result as string.
     */
    public static String download( Url url ) throws IOException
    {
        if ( null == url )
            throw new IllegalArgumentException( "URL is NULL" );
        // Spaces become '+' before parsing, e.g. "a b" becomes "a+b".
        URL u = new URL( url.getValue().replaceAll( " ", "+" ) );
        log.log( Level.FINE, "Downloading URL: {0}", u );
        HttpURLConnection conn = ( HttpURLConnection ) u.openConnection();
        // This is a static, JVM-wide setting, so it affects every HttpURLConnection, not just this
        // one.
        HttpURLConnection.setFollowRedirects( true );
        // The gzip option only asks for compression. Decoding below follows the Content-Encoding
        // the server actually sends back.
        if ( url.isGzip() )
            conn.setRequestProperty( "Accept-Encoding", "gzip, deflate" );
        // Only the method changes; no request body is written.
        if ( url.isPost() )
            conn.setRequestMethod( "POST" );
        InputStream inStr = conn.getInputStream();
        String encoding = conn.getContentEncoding();
        if ( "gzip".equalsIgnoreCase( encoding ) )
            inStr = new GZIPInputStream( inStr );
        else
            if ( "deflate".equalsIgnoreCase( encoding ) )
                inStr = new InflaterInputStream( inStr, new Inflater( true ) );
        StringBuilder result = new StringBuilder( 1024 );
        try
        {
            // With no charset given, the reader uses the platform default charset.
            InputStreamReader in = new InputStreamReader( inStr );

            try
            {
                char[] buff = new char[ 1024 ];
                int l;
                // Keeps reading until read returns -1; a zero-length read simply loops again.
                do
                {
                    l = in.read( buff );
                    if ( l > 0 )
                        result.append( buff, 0, l );
                }
                while ( l >= 0 );
            }
            finally
            {
                in.close();
            }
        }
        finally
        {
            // The outer finally closes the decoded stream even if the reader was never created.
            inStr.close();
        }
        return result.toString();
    }

    /**
     * Extracts Url from XML String
     */
    public static Url parseUrl( String xml ) throws ScraperException
    {
        if ( null == xml )
            throw new IllegalArgumentException( "Source is NULL" );
        Url result = null;
        try
        {
            // First tries to read the text as Url XML through JAXB.
            Unmarshaller um = XmlTools.getUnMarshaller( Url.class );
            result = ( Url ) um.unmarshal( new StringReader( xml ) );
        }
        catch ( Exception ex )
        {
            if ( !xml.startsWith( "http" ) )
                throw new ScraperException( "Failed to parse Url", ex );
            result = new Url( xml.trim() );
        }
        return result;
    }

    /**
     * Executes function by name.
     */
    public void executeFunction( Scraper scraper, String name ) throws ScraperException
    {
        if ( null == scraper )
            throw new IllegalArgumentException( "Scraper is NULL" );
        if ( null == name )
            throw new IllegalArgumentException( "Function name is NULL" );
        // An unknown name yields null, which the other overload rejects with
        // IllegalArgumentException rather than ScraperException.
        Function fn = scraper.getFns().get( name );
        this.executeFunction( fn );
    }

    /**
     * Executes function by parameter.
     */
    public void executeFunction( Function fn ) throws ScraperException
    {
        if ( null == fn )
            throw new IllegalArgumentException( "Function is NULL" );
        if ( null != this.debug )
            this.debug.executingFunction( fn );
        // Clearing goes through setVariable, so the destination must be 1..10, and the debugger
        // hears about the write.
        if ( fn.isClear() )
            setVariable( fn.getDest(), EMPTY );
        // Regexps run in document order, so a later sibling can read registers that earlier ones
        // wrote.
        for ( RegExp rexp : fn.getChildren() )
            this.executeRegExp( rexp );
        // The debugger receives the same function again once all its regexps have run.
        if ( null != this.debug )
            this.debug.executingFunction( fn );
    }

    /**
     * Executes a RegExp.
     */
    void executeRegExp( RegExp rex ) throws ScraperException
    {
        if ( null == rex )
            throw new IllegalArgumentException( "RegExp is NULL" );
        // Children run first (post-order), so their results are already in registers when this
        // regexp builds its input.
        List<RegExp> children = rex.getChildren();
        if ( null != children && children.size() > 0 )
            for ( RegExp child : children )
                this.executeRegExp( child );
        // Called after the children and before this regexp's own expression; a ScraperException
        // thrown here stops execution.
        if ( null != this.debug )
            this.debug.executingRegexp( rex );
        int dest = rex.getDest();
        Expression exp = rex.getExpression();
        if ( null == exp )
            throw new ScraperException( "Missing Expression" );
        if ( exp.isClearDest() )
        {
            log.log( Level.FINE, "clear dest" );
            // This clears the register directly, with no range check and no debugger notification.
            this.variable[ dest ].setLength( 0 );
        }
        String inp = this.loadVariable( rex.getInput() );
        // The output template is resolved too, so $$n and $INFO markers in it are substituted
        // before the \n group references.
        String out = this.executeExpression( inp, loadVariable( rex.getOutput() ), dest, exp );
        // Without append, a non-empty result replaces the destination and an empty one leaves it
        // alone. For example, with dest "a" and out "b", append gives "ab" and non-append gives
        // "b"; with out "" both leave "a".
        if ( !rex.isAppend() )
            if ( null != out && !out.isEmpty() )
                this.variable[ dest ].setLength( 0 );
        if ( null != out )
            this.variable[ dest ].append( out );
    }

    /**
     * Output collected while evaluating an expression
     */
    private final StringBuffer buffer = new StringBuffer();

    /**
     * Makes the actual scraping task.
     */
    private String executeExpression( final String input, final String output, final int dest, final Expression exp )
    {
        log.log( Level.FINER, "executing expression" );
        // The buffer is reset once per expression. match() appends to it, so repeated matches
        // build up in it.
        this.buffer.setLength( 0 );
        final String expr = exp.getValue();
        // An empty expression treats the whole input as group 1: tags are stripped unless noclean
        // covers 1, and each literal \1 in the template is replaced. Other \n markers stay as they
        // are.
        if ( null == expr || expr.isEmpty() )
        {
            log.log( Level.FINE, "Empty expression, returning whole input as \\1;" );
            String line = output;
            String str = input;
            if ( !exp.isNoClean( 1 ) )
                str = str.replaceAll( "<[^>]*>", EMPTY );
            line = line.replace( "\\1", str );
            this.buffer.append( line );
        }
        else
        {
            log.log( Level.FINEST, "searching for a match" );
            // DOTALL lets '.' cross newlines, and MULTILINE makes ^ and $ match at each line.
            // Matching ignores case (with Unicode folding) unless the expression is case
            // sensitive.
            int flags = Pattern.DOTALL | Pattern.MULTILINE | ( exp.isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE );
            // The pattern is compiled on every call; an invalid regex throws the unchecked
            // PatternSyntaxException.
            final Matcher m1 = Pattern.compile( exp.getValue(), flags ).matcher( input );
            if ( m1.find() )
            {
                match( m1, exp, output );
                // Each further find resumes after the previous match and appends another filled
                // copy of the template. For input "<a>1</a><a>2</a>", expression "<a>(\d)</a>" and
                // output "[\1]", this gives "[1][2]"; without repeat it gives "[1]".
                if ( exp.isRepeatMatch() )
                    while ( m1.find() )
                    {
                        log.log( Level.FINER, "repeating" );
                        match( m1, exp, output );
                    }
            }
        }
        return this.buffer.toString();
    }

    /**
     * Appends one copy of the output template to the buffer. Each \0..\9 reference is replaced by
     * that group of m1 after cleaning, trimming and URL-encoding, in that order, and the text
     * between references is copied unchanged.
     */
    private void match( final Matcher m1, final Expression exp, final String output )
    {
        int j;
        log.log( Level.FINER, "Match found" );
        log.log( Level.FINEST, "Match1 = {0} - {1}", new Object[]
        {
            m1.start(), m1.end()
        } );
        // A backslash followed by exactly one digit, so "\12" means group 1 followed by a literal
        // "2". \0 is the whole match.
        final Matcher m2 = Pattern.compile( "\\\\[0-9]" ).matcher( output );
        while ( m2.find() )
        {
            log.log( Level.FINER, "Match2 = {0}", m2.group() );
            j = output.charAt( m2.end() - 1 ) - '0';
            // A digit above the pattern's group count throws IndexOutOfBoundsException.
            String line = m1.group( j );
            // An optional group that took no part in the match gives empty text.
            if ( line == null )
                line = "";
            // + clean
            if ( !exp.isNoClean( j ) )
                line = line.replaceAll( "<[^>]+>", "" );
            if ( exp.isTrim( j ) )
                line = line.trim();
            if ( exp.isUrlEncode( j ) )
                try
                {
                    // Encodes for form data, so a space becomes "+". UTF-8 is a charset every Java
                    // platform must support; if encoding fails, the text stays unencoded.
                    line = URLEncoder.encode( line, "UTF-8" );
                }
                catch ( UnsupportedEncodingException ex )
                {
                    log.log( Level.SEVERE, ex.getLocalizedMessage(), ex );
                }
            // quoteReplacement keeps any '$' or '\' in scraped text literal.
            m2.appendReplacement( this.buffer, Matcher.quoteReplacement( line ) );
        }
        // Copies the template text after the last reference.
        m2.appendTail( this.buffer );
    }

    /**
     * Places $$n variables and $INFO[key] values into a string.
     */
    private String loadVariable( String mask )
    {
        final StringBuffer result = new StringBuffer();
        // "$$" followed by one digit, so "$$12" is register 1 followed by "2". Index 0 is accepted
        // here and read without a range check.
        final Matcher m = Pattern.compile( "\\$\\$[0-9]" ).matcher( mask );
        while ( m.find() )
        {
            int j = mask.charAt( m.end() - 1 ) - '0';
            log.log( Level.FINE, "Loading variable = {0}", j );
            m.appendReplacement( result, Matcher.quoteReplacement( this.variable[ j ].toString() ) );
        }
        m.appendTail( result );
        // The second pass runs on the already substituted text, so a register that holds
        // "$INFO[x]" is expanded as well.
        String src = result.toString();
        result.setLength( 0 );
        // Keys are word characters only: letters, digits and underscore.
        final Matcher mm = Pattern.compile( "\\$INFO\\[(\\w+)\\]" ).matcher( src );
        while ( mm.find() )
        {
            String key = mm.group( 1 );
            log.log( Level.FINE, "Loading value = {0}", key );
            String value = this.values.get( key );
            // For a missing key nothing is appended, so the next append copies the marker through
            // unchanged, e.g. "$INFO[lang]" stays as it is.
            if ( null != value )
                mm.appendReplacement( result, Matcher.quoteReplacement( value ) );
        }
        mm.appendTail( result );
        return result.toString();
    }

    /**
     * Loads stream into variable with autodetect charset.
     */
    public void load( int dest, InputStream is ) throws IOException
    {
        String text = load( is );
        log.log( Level.FINE, "Load to variable = {0}", dest );
        // dest must be 1..10, or setVariable throws.
        this.setVariable( dest, text );
    }

    public static String load( InputStream is ) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream( 4096 );
        byte[] buf = new byte[ 4096 ];
        // Collects bytes while available() reports more data.
        while ( is.available() > 0 )
        {
            int l = is.read( buf );
            if ( l > 0 )
                baos.write( buf, 0, l );
        }
        // Closes the caller's stream.
        is.close();
        // The bytes are decoded as UTF-8 only to look for a declared charset, then decoded again
        // below with the charset found.
        String line = baos.toString( "UTF-8" );
        String cs = "UTF-8";
        if ( line.startsWith( "<?xml " ) )
        {
            // For '<?xml version="1.0" encoding="ISO-8859-1"?>', i points at encoding=" and
            // skipping its 10 characters leaves the text up to the next quote: ISO-8859-1. Only a
            // double-quoted encoding is recognised; otherwise UTF-8 stays.
            int i = line.indexOf( "encoding=\"" ), j;
            if ( i > 5 )
            {
                j = line.indexOf( '"', i + 10 );
                cs = line.substring( i + 10, j );
                log.log( Level.FINE, "Found XML encoding = {0}", cs );
            }
        }
        else
        {
            // The 28 skipped characters are exactly content="text/html; charset=. The search is
            // case sensitive and needs that exact spacing.
            int i = line.indexOf( "content=\"text/html; charset=" ), j;
            if ( i > 5 )
            {
                j = line.indexOf( '"', i + 28 );
                cs = line.substring( i + 28, j );
                log.log( Level.FINE, "Found HTML encoding = {0}", cs );
            }
        }
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return load( new ByteArrayInputStream( baos.toByteArray() ), cs );
    }

    /**
     * Loads stream into variable with given charset.
     */
    public void load( int dest, InputStream is, String cs ) throws IOException
    {
        String text = load( is, cs );
        log.log( Level.FINE, "Load to variable = {0}", dest );
        this.setVariable( dest, text );
    }

    /**
     * Reads line by line and adds '\n' after each line, so "a\r\nb" becomes "a\nb\n"; an empty
     * stream gives "".
     */
    public static String load( InputStream is, String cs ) throws IOException
    {
        log.log( Level.FINE, "Load with charset = {0}", cs );
        StringBuilder str = new StringBuilder();
        InputStreamReader isr = new InputStreamReader( is, cs );
        try
        {
            BufferedReader in = new BufferedReader( isr );
            try
            {
                String line;
                do
                {
                    line = in.readLine();
                    if ( null != line )
                        str.append( line ).append( '\n' );
                }
                while ( null != line );
            }
            finally
            {
                // Closing the buffered reader closes the wrapped reader and the stream as well;
                // the outer finally closes them if buffering never started.
                in.close();
            }
        }
        finally
        {
            isr.close();
        }
        log.log( Level.FINER, "Length = {0}", str.length() );
        return str.toString();
    }

    /**
     * Saves variable to stream in UTF-8.
     */
    public void save( int src, OutputStream os ) throws IOException
    {
        this.save( src, os, "UTF-8" );
    }

    /**
     * Saves variable to stream in given charset.
     */
    public void save( int src, OutputStream os, String cs ) throws IOException
    {
        log.log( Level.FINE, "Save variable = {0}, charset = {1}", new Object[]
        {
            src, cs
        } );
        // Writes the register directly, so any index the array holds is accepted. Closing the
        // writer closes the caller's stream.
        OutputStreamWriter ow = new OutputStreamWriter( os, cs );
        try
        {
            ow.append( this.variable[ src ] );
        }
        finally
        {
            ow.close();
        }
    }

}
