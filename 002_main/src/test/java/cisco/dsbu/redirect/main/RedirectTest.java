/*
 * Starts a Redirect applet with java.version set to a chosen value, a stub code base, and an
 * AppletContext proxy that records each showDocument call as its URL and target joined by a space.
 * A supported version must lead to one showDocument of cms_13.html into _self. Another version
 * must lead to no navigation and a visible TestError window whose button hides it. After each test
 * the property is restored and all frames are disposed.
 */
package cisco.dsbu.redirect.main;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import org.junit.After;
import org.junit.Test;

/** Jobs R1 and R2: the redirect applet on a supported and on an unsupported plug-in. */
public class RedirectTest
{
    private final String javaVersion = System.getProperty("java.version");
    private final List shown = new ArrayList();

    @After
    public void restoreVersion()
    {
        System.setProperty("java.version", javaVersion);
        // Disposing every frame keeps an error window from one test out of the next.
        for (Frame frame : Frame.getFrames())
            frame.dispose();
    }

    private void start(String version) throws Exception
    {
        System.setProperty("java.version", version);
        final URL codeBase = new URL("http://cms.example:8080/cms/");
        // The proxy records showDocument and returns null from every method, so any call to a
        // method with a primitive return type would fail.
        final AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {AppletContext.class}, (proxy, method, args) -> {
                if (method.getName().equals("showDocument"))
                    shown.add(args[0] + " " + args[1]);
                return null;
            });
        Redirect redirect = new Redirect();
        redirect.setStub(new AppletStub()
        {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return codeBase; }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return context; }
            public void appletResize(int width, int height) { }
        });
        redirect.start();
    }

    @Test
    public void supportedPlugInGoesOnToCms13() throws Exception
    {
        start("1.4.2_05");

        assertEquals(1, shown.size());
        // cms_13.html is resolved against the code base and opened in the same frame.
        assertEquals("http://cms.example:8080/cms/cms_13.html _self", shown.get(0));
    }

    @Test
    public void otherPlugInShowsTheErrorWindow() throws Exception
    {
        start("1.5.0");

        assertTrue(shown.isEmpty());
        TestError error = null;
        // The isVisible check skips frames disposed by earlier tests that getFrames may still
        // list.
        for (Frame frame : Frame.getFrames())
            if (frame instanceof TestError && frame.isVisible())
                error = (TestError) frame;
        assertEquals("Error: JAVA Plug-in", error.getTitle());
        assertTrue(((JTextArea) find(error, JTextArea.class)).getText().contains("Version 1.5.0 of the JAVA"));

        ((AbstractButton) find(error, AbstractButton.class)).doClick();
        // Clicking the window's first button must hide it.
        assertFalse(error.isVisible());
    }

    private static Component find(Container container, Class type)
    {
        // The search is depth first and the first match wins: a child of the type is returned
        // before its own children are searched, and null means no match anywhere in the tree.
        for (Component child : container.getComponents())
        {
            Component found = type.isInstance(child) ? child
                : child instanceof Container ? find((Container) child, type) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
