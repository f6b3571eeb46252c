/*
 * Applet startup check of the browser's Java plug-in before launching CMS. On start it logs the
 * plug-in version and the parts of the applet's code base, then waits six seconds. It then either
 * opens a TestError window naming an unsupported version or points the current browser page at
 * cms_13.html beside the applet.
 */
package cisco.dsbu.redirect.main;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JApplet;

public final class Redirect extends JApplet {
  public void start() {
    String suggestedVersion = "Version 1.3.0, 1.3.1, or 1.4";
    String javaVersion = System.getProperty("java.version");
    System.out.println("Java plug-in version is " + javaVersion);
    System.out.println("CodeBase - " + getCodeBase().toExternalForm());
    System.out.println("Host - " + getCodeBase().getHost());
    System.out.println("Port - " + getCodeBase().getPort());
    System.out.println("File - " + getCodeBase().getFile());
    try {
      // Pauses six seconds before deciding; an interrupt just ends the wait early and the check
      // goes on.
      Thread.sleep(6000);
    } catch (InterruptedException ie) {}
    String host = getCodeBase().getHost();
    String portNumber = "";
    if (getCodeBase().getPort() != -1) {
        portNumber = (new StringBuffer(":")).append(getCodeBase().getPort()).toString();
    }
    String pathName = getCodeBase().getFile();
    // Plain substring test, so "1.4.2" passes while "1.5.0" takes the error path.
    if (javaVersion.indexOf("1.3") == -1 && javaVersion.indexOf("1.4") == -1) {
        System.out.println("Running Java Plug-in Version"+javaVersion);
        new TestError(javaVersion, suggestedVersion);
    } else {
        try {
            // Launch CMS by using Plug-in Caching -
            URL cmsURL = getCodeBase();
            System.out.println("Launching CMS using plug-in caching - " + cmsURL.toExternalForm());
            getAppletContext().showDocument(new URL(cmsURL, "cms_13.html"), "_self");
        } catch (MalformedURLException mURLEx) {
            System.err.println("Unable to redirect the browser to the correct location - "+mURLEx.getMessage());
        }
    }
  }
}
