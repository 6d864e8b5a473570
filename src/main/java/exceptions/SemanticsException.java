package exceptions;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SemanticsException extends Exception {
    public SemanticsException(String message) {
        super(message);

        // Display message in a window
        JFrame frame = new JFrame();
        // Constructing this exception always opens a modal dialog at once, before any caller can
        // catch it.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        JOptionPane.showMessageDialog(frame, message, "Error", JOptionPane.ERROR_MESSAGE);
        // The dialog made the hidden owner frame displayable; release it once the dialog is closed.
        frame.dispose();
    }
}
