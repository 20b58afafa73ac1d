/*
 * Shows one text value in a read-only monospaced pane inside a fixed-size, centred, modal pop-up.
 * The static show method builds the dialog, sets its title and text, and displays it.
 */
package hu.quanozo.xbmc.scraper.tester;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

/**
 * Változó értékét megjelenítő dialógus
 */
public class VariableDlg extends JDialog
{
    /**
     * Package-private so show can set its text right after construction.
     */
    JTextPane textPane;

    public VariableDlg(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
    }

    // <editor-fold defaultstate="collapsed" desc="GENERATED CODE">
//GEN-BEGIN:initComponents
    private void initComponents() {

        JScrollPane scroller = new JScrollPane();
        textPane = new JTextPane();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        // Toolkit modality blocks input to every window of the same toolkit, not only the parent.
        setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
        setName("variableDlg"); // NOI18N
        setType(Window.Type.POPUP);

        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scroller.setName("scroller"); // NOI18N

        textPane.setEditable(false);
        // A fixed-width font keeps columns in the value aligned.
        textPane.setFont(new Font("Monospaced", Font.PLAIN, 12)); // NOI18N
        textPane.setName("textPane"); // NOI18N
        scroller.setViewportView(textPane);

        getContentPane().add(scroller, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 416x338 window, e.g. at (752, 371) on a 1920x1080 screen.
        setBounds((screenSize.width-416)/2, (screenSize.height-338)/2, 416, 338);
    }
//GEN-END:initComponents
// </editor-fold>

    public static void show(Frame parent, String text, String title)
    {
        VariableDlg dlg = new VariableDlg(parent, true);
        dlg.setTitle(title);
        dlg.textPane.setText(text);
        // Since the dialog is modal, this call blocks until the user closes it.
        dlg.setVisible(true);
    }
}
