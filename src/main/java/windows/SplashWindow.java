package windows;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Undecorated window with the program's name, shown by main.Splash while the main window is built.
 */
@SuppressWarnings("serial")
public class SplashWindow extends JWindow {

	public SplashWindow() {
		JLabel label = new JLabel("Semantics", SwingConstants.CENTER);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 32f));
		label.setOpaque(true);
		label.setBackground(new Color(240, 240, 240, 255));
		label.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		getContentPane().add(label, BorderLayout.CENTER);
		setSize(400, 200);
		setLocationRelativeTo(null);
	}
}
