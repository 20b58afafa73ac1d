package hu.quanozo.xbmc.scraper.tester;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Ten buttons, "1" to "10", one for each buffer of the Engine.
 */
public class BufferPanel extends JPanel {

	private static final long serialVersionUID = 8395237468871606913L;

	private final JButton[] list = new JButton[10];

	public BufferPanel() {
		setLayout(new GridLayout(1, 0));
		for (int i = 0; i < list.length; i++) {
			list[i] = new JButton(String.valueOf(i + 1));
			this.add(list[i]);
		}
	}

	/**
	 * Every button reports its clicks to the listener, which reads the buffer number from the
	 * button's text.
	 */
	public void setListener(ActionListener listener) {
		for (JButton button : list) {
			button.addActionListener(listener);
		}
	}
}
