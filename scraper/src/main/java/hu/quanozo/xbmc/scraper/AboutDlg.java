/*
 * Shows a modal about window for a parent frame. It contains a centred icon, the product name and
 * a version string from the "ver" resource bundle, and the bundled CHANGELOG text in a read-only
 * scrolling area below them. The constructor first builds every component through initComponents,
 * which creates the changeText field, and only then loads the change log into it, so these two
 * steps must stay in that order. The size and position are fixed rather than packed.
 */
package hu.quanozo.xbmc.scraper;

import hu.quanozo.xbmc.addon.scraper.Engine;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The about dialog.
 */
public class AboutDlg extends JDialog {
	
	/**
	 * Passing true makes the dialog modal, so showing it blocks input to the parent frame until it
	 * is closed.
	 */
	public AboutDlg(Frame parent) {
		super(parent, true);
		initComponents();
	    // Any exception while reading or setting the change log is caught and ignored. The text
	    // area then keeps the empty text it was created with, so the dialog still opens when the
	    // resource cannot be read.
	    try {
	        changeText.setText(Engine.load(this.getClass().getResourceAsStream("/CHANGELOG")));
	        // Setting the text can leave the caret, and with it the visible part, at the end;
	        // resetting it to 0 shows the change log from its first line.
	        changeText.setCaretPosition(0);
	    } catch (Exception e) {}
	}

    private void initComponents() {
    	JLabel        image = new JLabel();
    	JLabel      product = new JLabel();
    	JLabel      version = new JLabel();
    	JScrollPane scroller = new JScrollPane();
    	changeText           = new JTextArea();

    	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("hu/quanozo/xbmc/scraper/gui");
        setTitle(bundle.getString("AboutDlg.title"));
        setModal(true);
        setName("Form");
        setResizable(false);
        setType(Window.Type.UTILITY);

        image.setHorizontalAlignment(SwingConstants.CENTER);
        image.setIcon(
        		new ImageIcon(
        			getClass().getResource("/hu/quanozo/xbmc/scraper/resources/icon.png")));
        image.setHorizontalTextPosition(SwingConstants.CENTER);
        image.setName("image");

        product.setFont(new Font("Tahoma", Font.BOLD | Font.ITALIC, 36));
        product.setHorizontalAlignment(SwingConstants.CENTER);
        // The product name and all four version parts come from this bundle; a missing bundle or
        // key throws MissingResourceException, which the constructor does not catch.
        ResourceBundle verBundle = ResourceBundle.getBundle("ver");
        product.setText(verBundle.getString("product"));
        product.setName("product");

        version.setHorizontalAlignment(SwingConstants.CENTER);
        // Joins the four parts as "v major.minor.release-build"; for example, major 1, minor 2,
        // release 3 and build 45 give "v 1.2.3-45".
        version.setText(
            String.format("v %s.%s.%s-%s",
                verBundle.getString("major"),
                verBundle.getString("minor"),
                verBundle.getString("release"),
                verBundle.getString("build")));
        version.setName("version");

        scroller.setName("scroller");

        changeText.setEditable(false);
        changeText.setColumns(20);
        changeText.setFont(new Font("Monospaced", Font.PLAIN, 11));
        changeText.setLineWrap(true);
        changeText.setRows(5);
        changeText.setName("changeText");
        scroller.setViewportView(changeText);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The image is held at 256 pixels wide with the product name and version stacked to its
        // right, and the change log spans the full width underneath.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(scroller)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(image, javax.swing.GroupLayout.PREFERRED_SIZE, 256, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(version, javax.swing.GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
                                .addComponent(product, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                    .addContainerGap())
        );
        // The product label (94) plus an 18-pixel gap plus the version label (26) total 138,
        // beside an image of preferred height 143; the change log takes the remaining height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(product, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGap(18, 18, 18)
                            .addComponent(version, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addComponent(image, javax.swing.GroupLayout.PREFERRED_SIZE, 143, Short.MAX_VALUE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(scroller, javax.swing.GroupLayout.DEFAULT_SIZE, 244, Short.MAX_VALUE)
                    .addContainerGap())
        );

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a fixed 535 by 458 window with integer division; on a 1920 by 1080 screen the
        // origin is ((1920-535)/2, (1080-458)/2) = (692, 311).
        setBounds((screenSize.width-535)/2, (screenSize.height-458)/2, 535, 458);
    }

    /**
     * Package-private and assigned only inside initComponents, so it is null until that method has
     * run.
     */
    JTextArea changeText;
}
