package hu.quanozo.xbmc.scraper;

import hu.quanozo.xbmc.xml.addon.scraper.Scraper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.LogManager;

import javax.swing.UIManager;

/**
 * Main class, it contains the main thread.
 * It creates an instance of {@link ScraperEditor}
 *
 */
public final class Main {
		/**
	*  The main method of application
	* @param args command line arguments
	*/
    public static void main(String... args) throws Exception {
		System.out.format(" XBMC Scraper Editor: %s\n", getVersionString());
		try (InputStream config = Main.class.getResourceAsStream("/logging.properties")) {
			// Only an IOException is reported here; startup then continues with the default
			// logging setup.
			LogManager.getLogManager().readConfiguration(config);
		}
		catch (IOException e) {
			System.err.println("WARNING: Could not open configuration file");
			e.printStackTrace();
			System.err.println("WARNING: Logging not configured (console output only)");
		}
		// Set before any Swing component is created, so every window uses the system look and
		// feel.
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

		// The editor window is built and shown on the event dispatch thread, not the main thread.
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				ScraperEditor form = new ScraperEditor();
				// Registered before init(), so ScraperEditor.getForm() already returns this
				// instance while it initialises.
				ScraperEditor.setForm(form);
				form.init();
				form.setVisible(true);
			}
		});
	}

	private static String ver = null;

	/**
	 * Generates and returns the product name and current version string
	 *
	 * @return product and version strings
	 */
	public static String getVersionString()	{
		// Built once, on the first call, from the "ver" bundle. For example, product "X", major 1,
		// minor 2, release 3 and build 45 give "X v1.2.3-45".
		if (null == ver) {
			synchronized(Main.class)	{
				ResourceBundle bundle = ResourceBundle.getBundle("ver");
				ver = String.format("%s v%s.%s.%s-%s",
						bundle.getString("product"),	bundle.getString("major"),
						bundle.getString("minor"),	bundle.getString("release"),
						bundle.getString("build"));
			}
		}	// end of versionString
		return ver;
	}	// end of getVersionString

	/**
	 * Initialize mandatory attributes of the specified scraper
	 *
	 * @param scraper the scraper info object to set
	 */
	public static void initScraper(Scraper scraper)	{
		// "1.1" matches the second entry of the framework combo in ScraperPanel. The language is
		// the default locale's language code, and the date is the current time.
		scraper.setFramework("1.1");
		scraper.setContent("generic");
		scraper.setLanguage(Locale.getDefault().getLanguage());
		scraper.setDate(new Date());
	}	// end of initScraper

}	// end of Main
