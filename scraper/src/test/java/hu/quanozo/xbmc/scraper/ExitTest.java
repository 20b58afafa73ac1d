/*
 * Starts the editor in a separate JVM and checks that both the File > Exit menu item and a
 * window-closing event end that process with exit status 0. Probe is the child's entry point: it
 * runs Main, waits for the editor window, then triggers the chosen exit on the event thread. exit
 * launches Probe with the test JVM's own java binary, class path and preferences root.
 */
package hu.quanozo.xbmc.scraper;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;

import org.junit.Test;

/** File > Exit and closing the window end the process. */
public class ExitTest {

    /** Starts the editor, then exits it the way the argument says. */
    public static class Probe {
        public static void main(String... args) throws Exception {
            Main.main();
            Gui.waitFor(w -> w instanceof ScraperEditor);
            ScraperEditor form = ScraperEditor.getForm();
            EventQueue.invokeLater(() -> {
                if ("menu".equals(args[0])) {
                    Gui.named(form, JMenuItem.class, "exitFile").doClick();
                } else {
                    form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING));
                }
            });
        }
    }

    static int exit(String how) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
            "-cp", System.getProperty("java.class.path"), Probe.class.getName(), how).inheritIO().start();
        // The wait is bounded so that a child that never exits fails the test instead of hanging
        // it; such a child is killed first so it does not outlive the run.
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        if (!ended) {
            p.destroyForcibly();
        }
        assertTrue(how + " did not end the process", ended);
        // exitValue is read only after the assertion above has shown the process ended.
        return p.exitValue();
    }

    @Test
    public void exitMenuAndWindowCloseEndTheProcess() throws Exception {
        assertEquals(0, exit("menu"));
        assertEquals(0, exit("close"));
    }
}
