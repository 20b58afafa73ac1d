/*
 * Drives the whole editor as a user would. Main is started once with its printed output captured,
 * and every test then works on the single ScraperEditor window through its menus, tree, tab
 * fields, popups, dialogs and real mouse drags. Tests run in name order and share that window.
 * Most of them start by rewriting and reopening the fixture file, so edits from earlier tests do
 * not carry over. All files live in one temporary directory. The Gui helpers are used in pairs,
 * such as clickLater then choose, whenever an action opens a modal chooser or message box.
 */
package hu.quanozo.xbmc.scraper;

import static hu.quanozo.xbmc.scraper.Gui.*;
import static org.junit.Assert.*;

import hu.quanozo.xbmc.scraper.model.ValuesModel;
import hu.quanozo.xbmc.xml.XmlTools;
import hu.quanozo.xbmc.xml.addon.scraper.Expression;
import hu.quanozo.xbmc.xml.addon.scraper.Function;
import hu.quanozo.xbmc.xml.addon.scraper.RegExp;
import hu.quanozo.xbmc.xml.addon.scraper.Scraper;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.undo.UndoManager;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The editor started by Main and used through its menus, panels and dialogs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditorTest {

    /**
     * Tree rows for this fixture are: 0 the scraper, 1 CreateSearchUrl, 2 its RegExp, 3
     * GetDetails, 4 the outer RegExp, 5 the child with output a, and 6 the child with output b.
     * The select, popup and drag indices below refer to these rows.
     */
    static final String FIXTURE = "<scraper name=\"Fixture\" framework=\"1.0\" content=\"movies\" language=\"hu\" date=\"2010-01-02\">"
        + "<CreateSearchUrl dest=\"3\"><RegExp input=\"$$1\" output=\"&lt;url&gt;\\1&lt;/url&gt;\" dest=\"3\"><expression>(.+)</expression></RegExp></CreateSearchUrl>"
        + "<GetDetails dest=\"4\"><RegExp input=\"$$5\" output=\"\\1\" dest=\"4\">"
        + "<RegExp input=\"$$1\" output=\"a\" dest=\"5\"><expression>a</expression></RegExp>"
        + "<RegExp input=\"$$1\" output=\"b\" dest=\"5+\"><expression>b</expression></RegExp><expression/></RegExp></GetDetails></scraper>";

    static ScraperEditor form;
    static String printed;
    static File dir;
    static File fixture;

    @BeforeClass
    public static void start() throws Exception {
        dir = Files.createTempDirectory("editor").toFile();
        fixture = new File(dir, "fixture.xml");
        // System.out is swapped only while Main starts, so j01Start can find the version line it
        // printed. It is restored once the editor window has appeared.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        Main.main();
        waitFor(w -> w instanceof ScraperEditor);
        System.setOut(out);
        printed = buf.toString();
        form = ScraperEditor.getForm();
    }

    static void click(String item) throws Exception {
        // Used for actions that open no modal dialog, since doClick returns only after the action
        // has run.
        run(() -> named(form, AbstractButton.class, item).doClick());
    }

    static void open() throws Exception {
        open(FIXTURE);
    }

    static void open(String xml) throws Exception {
        // The fixture is rewritten before every open, so each test starts from the same content
        // even after earlier saves.
        Files.write(fixture.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // clickLater is needed because Open shows a file chooser, which choose then answers.
        clickLater(named(form, JMenuItem.class, "openFile"));
        choose(fixture);
        idle();
    }

    static void select(int row) throws Exception {
        // Changing the selection stores the edits of the tab being left into the model; the tests
        // read the model only after selecting another row.
        run(() -> form.scraperTree.setSelectionRow(row));
    }

    static List<String> rows() throws Exception {
        return edt(() -> {
            List<String> result = new ArrayList<>();
            for (int i = 0; i < form.scraperTree.getRowCount(); i++) {
                Object node = form.scraperTree.getPathForRow(i).getLastPathComponent();
                // Each row is rendered through the tree's own cell renderer on the event thread,
                // so the text is what the user sees.
                result.add(((JLabel) form.scraperTree.getCellRenderer().getTreeCellRendererComponent(
                    form.scraperTree, node, false, true, false, i, false)).getText());
            }
            return result;
        });
    }

    static Scraper saved(File file) throws Exception {
        return (Scraper) XmlTools.getUnMarshaller(Scraper.class).unmarshal(file);
    }

    static <T> T panel(String panel, String name) throws Exception {
        // A two-step field lookup, first the tab panel on the form and then the control inside it.
        return field(field(form, panel), name);
    }

    static void popup(int row) throws Exception {
        run(() -> {
            Rectangle r = form.scraperTree.getRowBounds(row);
            // A right-button press with popupTrigger set is dispatched straight to the tree, so
            // the popup for that row opens without a real mouse.
            form.scraperTree.dispatchEvent(new MouseEvent(form.scraperTree, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
        });
    }

    static void popupClick(String item) throws Exception {
        JMenuItem mi = field(form, item);
        // Requiring the item to be visible makes a wrong menu for the chosen node fail here
        // instead of clicking a hidden item.
        assertTrue(item, edt(mi::isVisible));
        clickLater(mi);
    }

    @Test
    public void j01Start() throws Exception {
        assertTrue(Main.getVersionString(), Main.getVersionString().matches("Scraper Editor v\\d+\\.\\d+\\.\\d+-\\d+"));
        assertTrue(printed, printed.contains(Main.getVersionString()));
        assertEquals(Main.getVersionString(), form.getTitle());
        // At start only the scraper row exists and is selected, because a new scraper has no
        // functions.
        assertArrayEquals(new int[] {0}, form.scraperTree.getSelectionRows());
        assertEquals("[Sraper]", rows().toString());
        assertEquals("1.1", ((JComboBox<?>) panel("scraperTab", "frameworkCombo")).getSelectedItem());
        assertEquals("generic", ((JComboBox<?>) panel("scraperTab", "contentCombo")).getSelectedItem());
        // The language combo defaults to the JVM's locale language, and the date spinner to today.
        assertEquals(Locale.getDefault().getLanguage(), ((JComboBox<?>) panel("scraperTab", "langCombo")).getSelectedItem());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(new Date()), day.format(((JSpinner) panel("scraperTab", "dateSpin")).getValue()));
    }

    @Test
    public void j02New() throws Exception {
        open();
        // New drops the open fixture for an empty scraper of generic content, so the following
        // Save has to ask for a file.
        click("newFile");
        assertEquals(0, form.getModel().getScraper().getFns().size());
        assertEquals("generic", form.getModel().getScraper().getContent());
        File file = new File(dir, "new.xml");
        clickLater(named(form, JMenuItem.class, "saveFile"));
        choose(file);
        idle();
        assertEquals("1.1", saved(file).getFramework());
        assertEquals(0, saved(file).getFns().size());
    }

    @Test
    public void j03Open() throws Exception {
        open();
        assertEquals("[Sraper, CreateSearchUrl, RegExp 1, GetDetails, RegExp 3, RegExp 1, RegExp 2]", rows().toString());
        // The title shows the opened file's name in front of the version string.
        assertEquals("fixture.xml - " + Main.getVersionString(), form.getTitle());
        // a file that does not load is reported, and Save still goes to the file shown
        File bad = new File(dir, "bad.xml");
        // The XML is cut off, so Open fails and ok dismisses the error message.
        Files.write(bad.toPath(), "<scraper name=\"half\">".getBytes(StandardCharsets.UTF_8));
        clickLater(named(form, JMenuItem.class, "openFile"));
        choose(bad);
        ok();
        click("saveFile");
        // Save after the failed open writes the file still shown and leaves bad.xml byte for byte
        // as it was.
        assertEquals("<scraper name=\"half\">", new String(Files.readAllBytes(bad.toPath())));
        assertEquals("Fixture", saved(fixture).getName());
    }

    @Test
    public void j04SaveAndSaveAs() throws Exception {
        open();
        select(0);
        run(() -> ((JTextField) panel0("nameText")).setText("Changed"));
        // Save stores the name typed on the current row without selecting another row first.
        click("saveFile");
        assertEquals("Changed", saved(fixture).getName());
        File copy = new File(dir, "copy.xml");
        clickLater(named(form, JMenuItem.class, "saveAsFile"));
        choose(copy);
        idle();
        assertEquals("copy.xml - " + Main.getVersionString(), form.getTitle());
        // Save As writes the same bytes as the saved fixture and switches the title to the new
        // name.
        assertEquals(new String(Files.readAllBytes(fixture.toPath())), new String(Files.readAllBytes(copy.toPath())));
        open();
        assertEquals("Fixture", form.getModel().getScraper().getName());
        // with no node picked after Open, Save writes back the Scraper tab on screen
        run(() -> ((JTextField) panel0("nameText")).setText("Unpicked"));
        click("saveFile");
        assertEquals("Unpicked", saved(fixture).getName());
        // a file that cannot be written is reported
        clickLater(named(form, JMenuItem.class, "saveAsFile"));
        // The directory does not exist, so writing fails and ok dismisses the error.
        choose(new File(dir, "missing/x.xml"));
        ok();
    }

    static Object panel0(String name) throws Exception {
        return panel("scraperTab", name);
    }

    @Test
    public void j05ScraperDetails() throws Exception {
        open();
        select(0);
        File thumb = new File(dir, "thumb.png");
        // A 4 by 3 image, so an icon width of 4 proves the label shows the chosen file.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", thumb);
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2001-02-03");
        run(() -> {
            ((JTextField) panel0("nameText")).setText("Named");
            ((JComboBox<?>) panel0("frameworkCombo")).setSelectedItem("1.1");
            ((JComboBox<?>) panel0("contentCombo")).setSelectedItem("tvshows");
            ((JComboBox<?>) panel0("langCombo")).setSelectedItem("de");
            ((JSpinner) panel0("dateSpin")).setValue(date);
        });
        clickLater((JButton) panel0("selImgButton"));
        choose(thumb);
        idle();
        // Only the file name is kept in the thumb field, not the directory.
        assertEquals("thumb.png", ((JTextField) panel0("thumbText")).getText());
        assertEquals(4, ((JLabel) panel0("imgLabel")).getIcon().getIconWidth());
        // Leaving row 0 writes the tab into the model. The date is compared through Date.toString
        // as part of the joined text.
        select(1);
        Scraper s = form.getModel().getScraper();
        assertEquals("Named|1.1|tvshows|de|thumb.png|" + date, s.getName() + '|' + s.getFramework() + '|' + s.getContent()
            + '|' + s.getLanguage() + '|' + s.getThumb() + '|' + s.getDate());
        select(0);
        run(() -> ((JButton) panel0("clearButton")).doClick());
        assertEquals("", ((JTextField) panel0("thumbText")).getText());
        assertNull(((JLabel) panel0("imgLabel")).getIcon());
        // a loaded content type is kept when the scraper node is left
        open(FIXTURE.replace("content=\"movies\"", "content=\"artists\""));
        select(0);
        select(1);
        assertEquals("artists", form.getModel().getScraper().getContent());
    }

    @Test
    public void j06FunctionDetails() throws Exception {
        open();
        select(1);
        JTextField name = panel("functionTab", "nameFunction");
        JSpinner dest = panel("functionTab", "destFunction");
        JCheckBox clear = panel("functionTab", "clearFunction");
        // The function tab shows the name, the dest as a spinner, and clearbuffers as a checkbox
        // that is checked by default.
        assertEquals("CreateSearchUrl|3|true", edt(() -> name.getText() + '|' + dest.getValue() + '|' + clear.isSelected()));
        run(() -> {
            name.setText("Renamed");
            dest.setValue(7);
            clear.setSelected(false);
        });
        select(0);
        // Selecting row 0 stores the edits. get(0) is the first function in list order, the one
        // that was just renamed.
        Function fn = form.getModel().getScraper().getFns().get(0);
        assertEquals("Renamed|7|false", fn.getName() + '|' + fn.getDest() + '|' + fn.isClear());
        click("saveFile");
        // The saved file holds the function under its new name, with the new dest and clearing
        // turned off.
        Function back = saved(fixture).getFns().get("Renamed");
        assertEquals(7, back.getDest());
        assertFalse(back.isClear());
        assertEquals("Renamed", rows().get(1));
    }

    @Test
    public void j07RegExpDetails() throws Exception {
        open();
        select(2);
        // Row 2 is CreateSearchUrl's RegExp, whose dest, input, output and expression fill the
        // tab.
        assertEquals("3|$$1|<url>\\1</url>|(.+)", edt(() -> ((JSpinner) panel("regExpTab", "destSpin")).getValue() + "|" + ((JTextField) panel("regExpTab", "inputText")).getText()
            + "|" + ((JTextComponent) panel("regExpTab", "outputArea")).getText() + "|" + ((JTextComponent) panel("regExpTab", "expressionArea")).getText()));
        run(() -> {
            ((JSpinner) panel("regExpTab", "destSpin")).setValue(6);
            ((JCheckBox) panel("regExpTab", "appendCheck")).setSelected(true);
            ((JTextField) panel("regExpTab", "inputText")).setText("$$2");
            ((JTextComponent) panel("regExpTab", "outputArea")).setText("o");
            ((JTextComponent) panel("regExpTab", "expressionArea")).setText("(x)");
            ((JCheckBox) panel("regExpTab", "clearDestCheck")).setSelected(true);
            ((JCheckBox) panel("regExpTab", "repeatCheck")).setSelected(true);
            ((JCheckBox) panel("regExpTab", "caseSensitiveCheck")).setSelected(true);
            ((CheckBoxesPanel) panel("regExpTab", "noCleanGroup")).getCheckBox(2).setSelected(true);
            ((CheckBoxesPanel) panel("regExpTab", "trimGroup")).getCheckBox(1).setSelected(true);
            ((CheckBoxesPanel) panel("regExpTab", "urlEncodeGroup")).getCheckBox(9).setSelected(true);
        });
        select(0);
        click("saveFile");
        RegExp r = saved(fixture).getFns().get("CreateSearchUrl").getChildren().get(0);
        Expression e = r.getExpression();
        // A dest of 6 with append checked is saved as 6+.
        assertEquals("6+|$$2|o|(x)", r.getDestText() + '|' + r.getInput() + '|' + r.getOutput() + '|' + e.getValue());
        // Each checked group box appears as its group number in the saved noclean, trim and encode
        // lists.
        assertEquals("true true true 2 1 9", e.isClearDest() + " " + e.isRepeatMatch() + " " + e.isCaseSensitive()
            + " " + e.getNoClean() + " " + e.getTrim() + " " + e.getUrlEncode());
    }

    @Test
    public void j08RegExpTester() throws Exception {
        open();
        select(2);
        JComboBox<?> source = panel("regExpTab", "sourceCombo");
        JTextComponent test = panel("regExpTab", "testArea");
        JTable matches = panel("regExpTab", "matchTable");
        JButton load = panel("regExpTab", "loadButton");
        // Source index 0 tests the typed text. For a1 b22 the table gets one row per match,
        // holding the whole match and then each group, so row 1 reads b22, b, 22.
        run(() -> {
            ((JTextComponent) panel("regExpTab", "expressionArea")).setText("([a-z])(\\d+)");
            source.setSelectedIndex(0);
            test.setText("a1 b22");
            ((JButton) panel("regExpTab", "findMatchesButton")).doClick();
        });
        assertEquals(2, matches.getRowCount());
        assertEquals("b22 b 22", matches.getValueAt(1, 0) + " " + matches.getValueAt(1, 1) + " " + matches.getValueAt(1, 2));
        // Selecting a match row selects that match's text in the test area.
        run(() -> matches.setRowSelectionInterval(1, 1));
        assertEquals("b22", test.getSelectedText());
        run(() -> {
            test.setText("c3");
            ((JButton) panel("regExpTab", "findMatchesButton")).doClick();
        });
        // A second search replaces the table's rows instead of adding to them.
        assertEquals(1, matches.getRowCount());
        assertEquals("c3 c 3", matches.getValueAt(0, 0) + " " + matches.getValueAt(0, 1) + " " + matches.getValueAt(0, 2));

        // Source index 1 loads the system clipboard, index 2 the buffer picked in varSpin, and
        // index 3 a file through a chooser.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("clip"), null);
        run(() -> {
            source.setSelectedIndex(1);
            load.doClick();
        });
        assertEquals("clip", test.getText());
        form.getEngine().setVariable(2, "var");
        run(() -> {
            source.setSelectedIndex(2);
            ((JSpinner) panel("regExpTab", "varSpin")).setValue(2);
            load.doClick();
        });
        assertEquals("var", test.getText());
        File file = new File(dir, "page.txt");
        Files.write(file.toPath(), "from file".getBytes(StandardCharsets.UTF_8));
        run(() -> source.setSelectedIndex(3));
        clickLater(load);
        choose(file);
        idle();
        // Text loaded from a file gains a trailing newline, which text from the clipboard and the
        // buffer does not.
        assertEquals("from file\n", test.getText());
        run(() -> ((JButton) panel("regExpTab", "clearButton")).doClick());
        assertEquals("", test.getText());
    }

    @Test
    public void j09TreePopup() throws Exception {
        open();
        popup(0);
        // The popup for the scraper node offers no Remove.
        assertFalse(((JMenuItem) field(form, "removeMI")).isVisible());
        popupClick("addFunctionMI");
        answer("Added");
        idle();
        // The new function becomes row 7, right after the seven rows of the fixture.
        assertEquals("Added", rows().get(7));
        popup(7);
        popupClick("renameFunctionMI");
        answer("Renamed");
        idle();
        // get(2) is the third function in list order, the one just added and renamed.
        assertEquals("Renamed", form.getModel().getScraper().getFns().get(2).getName());
        popup(7);
        popupClick("addRegExpMI");
        idle();
        assertEquals(1, form.getModel().getScraper().getFns().get(2).getChildren().size());

        // inner is the outer RegExp's live child list, so the popup actions below show up in it
        // directly.
        List<RegExp> inner = form.getModel().getScraper().getFns().get("GetDetails").getChildren().get(0).getChildren();
        popup(5);
        // Row 5 is the first child (a), so Up is disabled. Down gives b a, and Up on row 6, now a
        // again, restores a b, as the reversed read shows.
        assertFalse(((JMenuItem) field(form, "upMI")).isEnabled());
        popupClick("downMI");
        idle();
        assertEquals("b a", inner.get(0).getOutput() + " " + inner.get(1).getOutput());
        popup(6);
        popupClick("upMI");
        idle();
        assertEquals("b a", inner.get(1).getOutput() + " " + inner.get(0).getOutput());
        popup(5);
        popupClick("duplicateMI");
        idle();
        // The duplicate of a becomes the third child, a separate object with the same output.
        assertEquals(3, inner.size());
        assertEquals("a", inner.get(2).getOutput());
        assertNotSame(inner.get(0), inner.get(2));
        popup(2);
        // Removing row 2 deletes CreateSearchUrl's only RegExp, and removing row 1 afterwards
        // deletes the function itself.
        popupClick("removeMI");
        idle();
        assertEquals(0, form.getModel().getScraper().getFns().get("CreateSearchUrl").getChildren().size());
        popup(1);
        popupClick("removeMI");
        idle();
        assertNull(form.getModel().getScraper().getFns().get("CreateSearchUrl"));
    }

    static Point onScreen(int row) throws Exception {
        return edt(() -> {
            Rectangle r = form.scraperTree.getRowBounds(row);
            Point p = form.scraperTree.getLocationOnScreen();
            // The centre of the row in screen coordinates, which the Robot needs.
            return new Point(p.x + r.x + r.width / 2, p.y + r.y + r.height / 2);
        });
    }

    static void drag(int from, int to, boolean copy) throws Exception {
        run(() -> {
            ((JPopupMenu) field(form, "scraperTreePopup")).setVisible(false);
            // without a window manager the frame's place on screen is known only once it is set
            form.setLocation(40, 40);
            form.toFront();
        });
        Thread.sleep(300);
        Robot robot = new Robot();
        robot.setAutoDelay(50);
        Point a = onScreen(from);
        Point b = onScreen(to);
        robot.mouseMove(a.x, a.y);
        // a click first, so the window is active and the source selected when the drag starts
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Thread.sleep(300);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 20; i++) {
            if (copy && 4 == i) {
                // Control is held from the fourth step on to turn the drag into a copy, and it is
                // released after the drop.
                robot.keyPress(KeyEvent.VK_CONTROL);
            }
            // The pointer moves in 20 steps, 4 pixels below the straight line on every step except
            // the last, so the final step lands exactly on the target row.
            robot.mouseMove(a.x + (b.x - a.x) * i / 20, a.y + (b.y - a.y) * i / 20 + (i < 20 ? 4 : 0));
        }
        Thread.sleep(300);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        if (copy) {
            robot.keyRelease(KeyEvent.VK_CONTROL);
        }
        robot.waitForIdle();
        Thread.sleep(500);
        idle();
    }

    @Test
    public void j10DragAndDrop() throws Exception {
        open();
        List<RegExp> inner = form.getModel().getScraper().getFns().get("GetDetails").getChildren().get(0).getChildren();
        RegExp first = form.getModel().getScraper().getFns().get("CreateSearchUrl").getChildren().get(0);
        // a move onto its own child changes nothing
        drag(4, 5, false);
        assertEquals("[Sraper, CreateSearchUrl, RegExp 1, GetDetails, RegExp 3, RegExp 1, RegExp 2]", rows().toString());
        // Dragging a (row 5) onto b (row 6) reorders the children to b a.
        drag(5, 6, false);
        assertEquals("b a", inner.get(0).getOutput() + " " + inner.get(1).getOutput());
        // A Ctrl-drag of CreateSearchUrl's RegExp onto row 6 inserts a copy as the second child.
        // The original stays where it was.
        drag(2, 6, true);
        assertEquals("b <url>\\1</url>", inner.get(0).getOutput() + " " + inner.get(1).getOutput());
        assertNotSame(first, inner.get(1));
        assertSame(first, form.getModel().getScraper().getFns().get("CreateSearchUrl").getChildren().get(0));
    }

    @Test
    public void j11CheckScraper() throws Exception {
        open();
        click("checkTools");
        Window dlg = waitFor(w -> w instanceof CheckScraperDlg);
        // The checkboxes show which standard functions exist, and the fixture has only
        // CreateSearchUrl and GetDetails.
        assertEquals("true false true false false", edt(() -> ((JCheckBox) field(dlg, "createSearchUrl")).isSelected()
            + " " + ((JCheckBox) field(dlg, "getSearchResults")).isSelected() + " " + ((JCheckBox) field(dlg, "getDetails")).isSelected()
            + " " + ((JCheckBox) field(dlg, "getSettings")).isSelected() + " " + ((JCheckBox) field(dlg, "nfoUrl")).isSelected()));
        // The create button is disabled for a function that already exists.
        assertFalse(((JButton) field(dlg, "getDetailsBtn")).isEnabled());
        run(() -> ((JButton) field(dlg, "nfoUrlBtn")).doClick());
        assertTrue(((JCheckBox) field(dlg, "nfoUrl")).isSelected());
        assertFalse(((JButton) field(dlg, "nfoUrlBtn")).isEnabled());
        assertNotNull(form.getModel().getScraper().getFns().get("NfoUrl"));
        JTextField name = field(dlg, "customFuncName");
        run(() -> ((JButton) field(dlg, "createCustomFuncBtn")).doClick());
        // An empty name adds nothing, so the count stays at three after NfoUrl.
        assertEquals(3, form.getModel().getScraper().getFns().size());
        run(() -> {
            name.setText("Custom");
            ((JButton) field(dlg, "createCustomFuncBtn")).doClick();
        });
        // The custom function is appended as the fourth, and the name field is emptied.
        assertEquals("Custom", form.getModel().getScraper().getFns().get(3).getName());
        assertEquals("", name.getText());
        assertTrue(rows().contains("Custom"));
        run(dlg::dispose);
    }

    @Test
    public void j13Settings() throws Exception {
        clickLater(named(form, JMenuItem.class, "settingsTools"));
        Window dlg = waitFor(w -> w instanceof SettingsDlg);
        JTable table = named(dlg, JTable.class, "valuesTable");
        // ValuesModel keeps its rows in user preferences, so rows from earlier runs may exist and
        // the count is read first.
        int rows = table.getRowCount();
        run(() -> {
            named(dlg, JButton.class, "addToolBtn").doClick();
            table.setValueAt("country", rows, 0);
            table.setValueAt("HU", rows, 1);
            table.clearSelection();
            named(dlg, JButton.class, "delToolBtn").doClick();
        });
        // With no row selected, Delete removes nothing, so exactly one row has been added.
        assertEquals(rows + 1, table.getRowCount());
        // the values are saved when the dialog loses activation, which a bare X server reports late or not at all
        run(() -> {
            dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_DEACTIVATED));
            named(dlg, JButton.class, "closeBtn").doClick();
        });
        // A fresh ValuesModel reads the preferences again, proving the value was stored. The
        // engine then substitutes it for $INFO[country].
        assertEquals("HU", new ValuesModel().getValues().get("country"));
        Scraper s = (Scraper) XmlTools.getUnMarshaller(Scraper.class).unmarshal(new StringReader(
            "<scraper><F dest=\"2\"><RegExp input=\"$INFO[country]\" output=\"\\1\" dest=\"2\"><expression/></RegExp></F></scraper>"));
        form.getEngine().executeFunction(s, "F");
        assertEquals("HU", form.getEngine().getVariable(2));
    }

    @Test
    public void j14About() throws Exception {
        clickLater(named(form, JMenuItem.class, "aboutHelp"));
        Window dlg = waitFor(w -> w instanceof AboutDlg);
        assertEquals(Main.getVersionString(), edt(() -> named(dlg, JLabel.class, "product").getText() + " "
            + named(dlg, JLabel.class, "version").getText().replace("v ", "v")));
        assertTrue(edt(() -> ((AboutDlg) dlg).changeText.getText()).contains("1.0.0-1"));
        run(dlg::dispose);
    }

    static void key(JComponent c, int code) {
        // Ctrl plus the key code, dispatched straight to the field, reaches its undo and redo key
        // bindings.
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    public void j15TextHelpers() throws Exception {
        open();
        select(1);
        JTextField name = panel("functionTab", "nameFunction");
        run(() -> {
            // forget the edits that loading the panel made
            ((UndoManager) ((AbstractDocument) name.getDocument()).getUndoableEditListeners()[0]).discardAllEdits();
            for (String c : new String[] {"X", "Y", "Z"}) {
                name.getDocument().insertString(name.getDocument().getLength(), c, null);
            }
            // Three one-letter inserts, then removing 6 characters from the front, turn
            // CreateSearchUrl into SearchUrlXYZ.
            name.getDocument().remove(0, 6);
        });
        assertEquals("SearchUrlXYZ", name.getText());
        run(() -> key(name, KeyEvent.VK_Z));
        // The first undo restores the removed text. The second undoes all three inserts at once,
        // so consecutive inserts count as one step.
        assertEquals("CreateSearchUrlXYZ", name.getText());
        run(() -> key(name, KeyEvent.VK_Z));
        assertEquals("CreateSearchUrl", name.getText());
        run(() -> key(name, KeyEvent.VK_Y));
        assertEquals("CreateSearchUrlXYZ", name.getText());
        // typing after an undo drops what was undone, so redo has nothing left to redo
        run(() -> name.getDocument().insertString(0, "Q", null));
        run(() -> key(name, KeyEvent.VK_Y));
        // Redo after a fresh insert changes nothing.
        assertEquals("QCreateSearchUrlXYZ", name.getText());
        List<String> items = new ArrayList<>();
        for (java.awt.Component c : name.getComponentPopupMenu().getComponents()) {
            if (c instanceof JMenuItem) {
                items.add(((JMenuItem) c).getText());
            }
        }
        assertEquals("[Undo, Redo, Cut, Copy, Paste, Delete, Select all]", items.toString());
        run(() -> {
            named(name.getComponentPopupMenu(), JMenuItem.class, "selectAllMI").doClick();
            named(name.getComponentPopupMenu(), JMenuItem.class, "deleteMI").doClick();
        });
        // Select all followed by Delete empties the field.
        assertEquals("", name.getText());
    }
}
