/*
 * Builds the window used to try out a scraper: a title field with a scrape button, a buffer panel
 * and a log pane on one tab, and a table of scrape details on a second tab. Pressing scrape starts
 * one ScraperDebugger thread, handing it this frame and the GuiHandler, which appends each log
 * record to the log pane on the event thread. The frame is also the ActionListener of the buffer
 * panel: a clicked button's text is read as a variable index, and that variable's value from the
 * current engine is shown in a VariableDlg. The engine and scraper are held here and set from
 * outside through setters.
 */
package hu.quanozo.xbmc.scraper.tester;

import hu.quanozo.xbmc.addon.scraper.Engine;
import hu.quanozo.xbmc.scraper.model.DetailsModel;
import hu.quanozo.xbmc.xml.addon.scraper.Scraper;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Document;

/**
 * Scraperek tesztelését lehetővé tevő grafikus felület
 */
public class ScraperTesterDlg extends JFrame implements ActionListener
{
    /**
     * Null until setEngine is called; actionPerformed reads it without a check, and the resulting
     * exception is caught there and logged.
     */
    private Engine engine = null;
    private Scraper scraper = null;
    /**
     * Acts as the guard in scrapeBtnActionPerformed: a scrape only starts while this is null.
     */
    public ScraperDebugger thread = null;
    /**
     * Same bundle as the local one in initComponents; actionPerformed uses this field for the
     * variable dialog's title text.
     */
    public final ResourceBundle bundle = ResourceBundle.getBundle("hu/quanozo/xbmc/scraper/gui"); // NOI18N

    /** Creates new form ScraperTesterDlg */
    public ScraperTesterDlg() { initComponents(); }


    //<editor-fold defaultstate="collapsed" desc="generated code">
    //GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // The component fields declared further down are field initializers, so they already exist
        // when the constructor calls this method.
        JTabbedPane tabber = new JTabbedPane();
        JPanel testerTab = new JPanel();
        JPanel titleGroup = new JPanel();
        JScrollPane logScroller = new JScrollPane();

        // Closing releases this window instead of calling System.exit.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // This local shadows the bundle field for the rest of the method.
        ResourceBundle bundle = ResourceBundle.getBundle("hu/quanozo/xbmc/scraper/gui"); // NOI18N

        setTitle(bundle.getString("ScraperTesterDlg.title")); // NOI18N
        setName("ScraperTesterDlg"); // NOI18N

        tabber.setName("tabber"); // NOI18N

        testerTab.setName("testerTab"); // NOI18N

        titleGroup.setBorder(BorderFactory.createTitledBorder(bundle.getString("ScraperTesterDlg.titleGroup.border.title"))); // NOI18N
        titleGroup.setName("titleGroup"); // NOI18N

        titleText.setName("titleText"); // NOI18N

        // getResource returns null if the image is missing from the classpath, and ImageIcon then
        // throws, so the frame cannot be built without it.
        scrapeBtn.setIcon(new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/scrape.png"))); // NOI18N
        scrapeBtn.setText(bundle.getString("ScraperTesterDlg.scrapeBtn.text")); // NOI18N
        scrapeBtn.setMargin(new Insets(2, 8, 2, 8));
        scrapeBtn.setName("scrapeBtn");
        // Scrape clicks go to scrapeBtnActionPerformed; the frame's own actionPerformed serves
        // only the buffer panel's buttons.
        scrapeBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                scrapeBtnActionPerformed(evt);
            }
        });

        GroupLayout titleGroupLayout = new GroupLayout(titleGroup);
        titleGroup.setLayout(titleGroupLayout);
        titleGroupLayout.setHorizontalGroup(
            titleGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(titleGroupLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleText)
                .addGap(10, 10, 10)
                .addComponent(scrapeBtn)
                .addContainerGap())
        );
        titleGroupLayout.setVerticalGroup(
            titleGroupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(titleGroupLayout.createSequentialGroup()
                .addGroup(titleGroupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(titleText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(scrapeBtn))
                .addGap(0, 10, Short.MAX_VALUE))
        );

        // Makes Enter in the title field start a scrape as well.
        getRootPane().setDefaultButton(scrapeBtn);

        bufferPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("ScraperTesterDlg.bufferPanel1.border.title"))); // NOI18N
        bufferPanel.setName("bufferPanel"); // NOI18N
        // Buffer panel clicks reach actionPerformed, which expects a JButton source whose text is
        // a number.
        bufferPanel.setListener(this);

        logScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        logScroller.setName("logScroller"); // NOI18N

        // Only GuiHandler writes here, by appending at the end of the document.
        logText.setEditable(false);
        logText.setName("logText");
        logScroller.setViewportView(logText);

        GroupLayout testerTabLayout = new GroupLayout(testerTab);
        testerTab.setLayout(testerTabLayout);
        // All three blocks share one width; the buffer panel asks for 558 pixels by default and
        // may grow without limit.
        testerTabLayout.setHorizontalGroup(
            testerTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, testerTabLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(testerTabLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(logScroller)
                    .addComponent(bufferPanel, GroupLayout.DEFAULT_SIZE, 558, Short.MAX_VALUE)
                    .addComponent(titleGroup, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The title group and the buffer panel (56 pixels) keep their preferred heights, so extra
        // height goes only to the log scroller, which starts at 222.
        testerTabLayout.setVerticalGroup(
            testerTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(testerTabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleGroup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bufferPanel, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(logScroller, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)
                .addContainerGap())
        );

        tabber.addTab(bundle.getString("ScraperTesterDlg.testerTab.TabConstraints.tabTitle"), new ImageIcon(getClass().getResource("/hu/quanozo/xbmc/scraper/resources/scrape.png")), testerTab); // NOI18N
        // The details tab is a table backed by the shared DetailsModel, so it shows whatever the
        // model holds.
        tabber.addTab(bundle.getString("ScraperTesterDlg.detailsTab.TabConstraints.tabTitle"), new JScrollPane(new JTable(details))); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabber)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabber)
                .addContainerGap())
        );

        // pack must come first so getSize returns the real size; e.g. a 1920x1080 screen and a
        // 600x400 window put the corner at (660, 340).
        pack();

        // kijelző középre igazítása
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = getSize();
        setLocation((screenSize.width - windowSize.width)/2, (screenSize.height - windowSize.height)/2);

    }
    // </editor-fold>
    //GEN-END:initComponents
    //</editor-fold>


    //<editor-fold defaultstate="collapsed" desc="générát kódok">
    private static final Logger log =
            Logger.getLogger(ScraperTesterDlg.class.getName());

    /**
     * Passed to each ScraperDebugger; public so it can also be attached to other loggers.
     */
    public final GuiHandler handler = new GuiHandler();
    private void scrapeBtnActionPerformed(ActionEvent evt) {
        // A press while thread is already set does nothing, so at most one debugger runs from this
        // frame.
        if(null == thread) { // ha nincs fut a háttérkiszolgáló
            // elindítjuk
            thread = new ScraperDebugger(this, handler);
            // The scrape runs on its own thread, so the event thread stays free to repaint and
            // show log lines.
            thread.start();
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getter & setter">
    /**
     * @return engine
     */
    public Engine getEngine() { return engine; }

    /** @param engine engine to set */
    public void setEngine(Engine engine) { this.engine = engine; }

    /** @return scraper */
    public Scraper getScraper() { return scraper; }

    /** @param scraper scraper to set */
    public void setScraper(Scraper scraper) { this.scraper = scraper; }

    /**
     * Reads the field text at call time, so a scrape uses whatever title is typed when it asks.
     */
    public String getTitleText()
    { return titleText.getText(); }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="component variables">
    public final BufferPanel bufferPanel = new BufferPanel();
    /** The details of the last scrape, filled by {@link ScraperDebugger}. */
    public final DetailsModel details = new DetailsModel();
    /**
     * Changed only through EventQueue.invokeLater in GuiHandler.
     */
    private final JTextPane logText = new JTextPane();
    public final JButton scrapeBtn = new JButton();
    private final JTextField titleText = new JTextField();
    // </editor-fold>

    @Override
    public void actionPerformed(ActionEvent event) {
        // The cast is outside the try, so only the steps below are caught and logged.
        JButton src = (JButton) event.getSource();
        log.log(Level.INFO, "src = {0}", src);
        // E.g. a button labelled "3" asks engine.getVariable(3) and opens a dialog titled with
        // text.variable formatted with 3; a label like "x" fails in parseInt and only a warning is
        // logged.
        String num = src.getText();
        try {
            // a gomb szövegéből megpróbáljuk kitalálni
            // hogy mely változó értékét kéri
            int i = Integer.parseInt(num);

            // majd lekérjuk az engine adatait a változókról
            String text = engine.getVariable(i);

            // ezt pedig egy új ablakban kiírjuk
            VariableDlg.show(this, text,
                    MessageFormat.format(bundle.getString("text.variable"), i));
        } catch(Exception e) {
            // The failure is logged at WARNING and no dialog opens.
            log.warning(e.getLocalizedMessage());
        }
    }

    /**
     * A háttérkiszolgáló a logot erre az objektumra fogja küldeni.
     * Nem mintha itt bármi feldolgozás is történne, a szöveg kiírása
     * az egyetlen cselekvés
     */
    public final class GuiHandler extends Handler {
        //<editor-fold defaultstate="collapsed" desc="log rekordok megjelenítése">
        @Override
        public void publish(LogRecord record) {
            // The document is fetched on the calling thread; the lambda below writes into that
            // same instance.
            Document doc = logText.getDocument();
            // kialakítjuk és elkészítjük a kiírandó uzenetet
            String text = String.format("%TT.%1$TL [%s] %s%n",
                    record.getMillis(),
                    record.getLevel().getName(),
                    record.getMessage());
            // If the insert or caret move fails, only that line is lost and logging continues.
            // Records also come from the scraping thread, so the pane is changed on the event thread.
            EventQueue.invokeLater(() -> {
                // Inserting at the current length appends, and moving the caret to the new end
                // scrolls the pane to the newest line.
                try {
                    // majd kiírjuk
                    doc.insertString(doc.getLength(), text, null);
                    // és görgetünk az aljára
                    logText.setCaretPosition(doc.getLength());
                } catch (Exception e) {
                    /* nem probléma */
                }
            });
        }

        /**
         * Each record is queued for display at once, so there is no buffered output to flush.
         */
        @Override
        public void flush() { }

        /**
         * Holds no resources, so closing does nothing.
         */
        @Override
        public void close() throws SecurityException { }
        //</editor-fold>
    }
}
