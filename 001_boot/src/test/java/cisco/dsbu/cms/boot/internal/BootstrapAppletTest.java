/*
 * Builds a code base in a temporary folder from a compiled delegate applet, a discovery package
 * holding the version file, and the package holding the delegate class. It then drives a
 * BootstrapApplet through its life cycle against a stub whose code base is that folder. The
 * delegate writes each call it receives into a label in the root applet's content pane, so the
 * order of calls is read back from the label's text. The error cases capture System.out during
 * init and search it for the expected message.
 */
package cisco.dsbu.cms.boot.internal;

import static cisco.dsbu.cms.boot.internal.TestCodeBase.*;
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import javax.swing.JLabel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs B1, B2 and B6: the applet runs a delegate that comes out of a package of its code base. */
public class BootstrapAppletTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Logs its life cycle into a label in the root applet's content pane. */
    private static final String DELEGATE = "package client;\n"
        + "public class Delegate extends javax.swing.JApplet implements cisco.dsbu.cms.boot.external.CMSApplet {\n"
        + "  cisco.dsbu.cms.boot.external.CMSApplet root;\n"
        + "  javax.swing.JLabel log = new javax.swing.JLabel(\"\");\n"
        + "  public void setRootApplet(cisco.dsbu.cms.boot.external.CMSApplet a) { root = a; }\n"
        + "  public void init() { root.getContentPane().add(log); note(\"init \" + root.getParameter(\"delegate\")); }\n"
        + "  public void start() { note(\"start\"); }\n"
        + "  public void stop() { note(\"stop\"); }\n"
        + "  public void destroy() { note(\"destroy\"); }\n"
        + "  void note(String s) { log.setText(log.getText() + s + \";\"); }\n"
        + "}\n";

    private BootstrapApplet applet(final String delegate) throws Exception
    {
        final File base = tmp.getRoot();
        // The delegate is compiled into the temporary folder rather than onto the test class path,
        // so it can be reached only through client.sgz and the version file that lists it.
        compile(base, "client.Delegate", DELEGATE);
        write(new File(base, "version.xml"), "<vf><p><n>client</n><x>sgz</x><v>1</v><m>1</m>"
            + "<c><n>client/Delegate.class</n><v>1</v></c></p></vf>");
        pack(new File(base, "c4v4_disc.sgz"), base, "version.xml");
        pack(new File(base, "client.sgz"), base, "client/Delegate.class");

        BootstrapApplet applet = new BootstrapApplet();
        applet.setStub(new AppletStub()
        {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return getCodeBase(); }
            public URL getCodeBase()
            {
                try { return base.toURI().toURL(); } catch (Exception e) { throw new RuntimeException(e); }
            }
            // Only the delegate parameter is answered, and passing null models a page that lacks
            // it.
            public String getParameter(String name) { return "delegate".equals(name) ? delegate : null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        return applet;
    }

    @Test
    public void runsTheDelegateOutOfItsPackage() throws Exception
    {
        BootstrapApplet applet = applet("client.Delegate");
        applet.init();
        applet.start();
        applet.stop();
        applet.destroy();

        // Component 0 is the label that the delegate's init added to the root's content pane. Each
        // life-cycle call appends its name and a semicolon, and init also logs the delegate
        // parameter.
        JLabel log = (JLabel) applet.getContentPane().getComponent(0);
        assertEquals("init client.Delegate;start;stop;destroy;", log.getText());
    }

    @Test
    public void reportsAMissingOrUnknownDelegate() throws Exception
    {
        // Both a missing parameter and a class found in no package must make init print an error
        // rather than throw. Only the presence of the text in the output is checked.
        assertReported(null, "Error: \"delegate\" parameter missing.");
        assertReported("client.Missing", "Error: unable to find class client.Missing");
    }

    private void assertReported(String delegate, String error) throws Exception
    {
        BootstrapApplet applet = applet(delegate);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        // System.out is swapped for an autoflushing buffer and restored in finally, so a failing
        // init cannot leave later tests writing into it.
        System.setOut(new PrintStream(out, true));
        try
        {
            applet.init();
        }
        finally
        {
            System.setOut(saved);
        }
        assertTrue(out.toString(), out.toString().contains(error));
    }
}
