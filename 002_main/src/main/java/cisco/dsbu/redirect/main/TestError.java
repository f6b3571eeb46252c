/*
 * Error window telling the user their plug-in version is unsupported and which versions to
 * install. Building it is enough to show it: the constructor lays out a read-only text area above
 * an OK button, sizes and displays the frame. Both OK and the title-bar close control dispose of
 * it.
 */
package cisco.dsbu.redirect.main;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class TestError extends JFrame {
  TestError thisFrame;

  public TestError(String version, String suggestedVersion) {
    super("Error: JAVA Plug-in");

    Container contentPane = getContentPane();
    JTextArea textArea = new JTextArea("Error: Version " + version
        + " of the JAVA plug-in version is not supported. \n"
        + "Install Version " + suggestedVersion + " before you run CMS. \n");
    textArea.setEditable(false);
    contentPane.add(textArea, BorderLayout.CENTER);
    JPanel panel = new JPanel();
    JButton okButton = new JButton("OK");
    panel.add(okButton);
    contentPane.add(panel, BorderLayout.SOUTH);
    // Fixed screen position (320, 300) with a 375 by 250 size.
    setBounds(320, 300, 375, 250);
    setVisible(true);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // The anonymous listeners below reach the frame through this field.
    thisFrame = this;
    addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        // Runs after disposal, from either OK or the close control.
        thisFrame.setVisible(false);
      }
    });
    // OK disposes the frame, as the window's close control does.
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thisFrame.dispose();
      }
    });
  }
}
