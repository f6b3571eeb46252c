package cisco.dsbu.cms.boot.external;

import java.applet.AppletContext;
import java.awt.Container;
import java.awt.event.ComponentListener;
import java.net.URL;

import javax.swing.JMenuBar;

/**
 * The interface to be implemented by a client of the CallMan SetUp Applet when it wants
 * to hand off its complete life cycle management to the Setup Applet.
 *
 */
public interface CMSApplet
{
    /**
     * Set the CMSApplet object that represents the root of the applet hierarchy.
     * This is needed by utility classes that need to hook into the 'getAppletContext'
     * utility method.
     *
     * this method is called before 'init'.
     */
    public void setRootApplet(CMSApplet applet);

    /**
     * Forwars applet.init() to the client's CMS implementation.
     */
    public void init();

    /**
     * Forwars applet.start() to the client's CMS implementation.
     */
    public void start();

    /**
     * Forwars applet.stop() to the client's CMS implementation.
     */
    public void stop();

    /**
     * Forwars applet.destroy() to the client's CMS implementation.
     */
    public void destroy();

    /**
     * Fowards getCodeBase() to the client's CMS implementation.
     */
    public URL getCodeBase();

    /**
     * Fowards getDocumentBase() to the client's CMS implementation.
    */
   public URL getDocumentBase();

    /**
     * Fowards getAppletContext() to the client's CMS implementation.
    */
   public AppletContext getAppletContext();

   /**
    * Fowards getParameter(...) to the client's CMS implementation.
    */
   public String getParameter(String name);


    /**
     * Fowards setJMenuBar(...) to the client's CMS implementation.
     */
    public void setJMenuBar(JMenuBar menu);


    /**
     * Fowards getContentPane() to the client's CMS implementation.
     */
    public Container getContentPane();

    /**
     * Fowards addComponentListener(...) to the client's CMS implementation.
     */
    public void addComponentListener(ComponentListener l);
}
