/*
 * Stand-in for the client application that the bootstrap applet hands off to (the real one is
 * not part of this project). It shows the text of its resource Demo.txt in the root applet's
 * content pane and prints each life-cycle call.
 */
package demo;

import cisco.dsbu.cms.boot.external.CMSApplet;

import java.applet.AppletContext;
import java.awt.Container;
import java.awt.event.ComponentListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import javax.swing.JLabel;
import javax.swing.JMenuBar;

public class Demo implements CMSApplet
{
    private CMSApplet root;

    public void setRootApplet(CMSApplet applet)
    {
        System.out.println("Demo.setRootApplet");
        root = applet;
    }

    public void init()
    {
        System.out.println("Demo.init, code base " + getCodeBase());
        try
        {
            URL text = Demo.class.getResource("Demo.txt");
            BufferedReader in = new BufferedReader(new InputStreamReader(text.openStream(), "UTF-8"));
            getContentPane().add(new JLabel(in.readLine(), JLabel.CENTER));
            in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void start() { System.out.println("Demo.start"); }
    public void stop() { System.out.println("Demo.stop"); }
    public void destroy() { System.out.println("Demo.destroy"); }

    public URL getCodeBase() { return root.getCodeBase(); }
    public URL getDocumentBase() { return root.getDocumentBase(); }
    public AppletContext getAppletContext() { return root.getAppletContext(); }
    public String getParameter(String name) { return root.getParameter(name); }
    public void setJMenuBar(JMenuBar menu) { root.setJMenuBar(menu); }
    public Container getContentPane() { return root.getContentPane(); }
    public void addComponentListener(ComponentListener l) { root.addComponentListener(l); }
}
