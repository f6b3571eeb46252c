package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.external.CMSApplet;

import java.net.URL;

import javax.swing.JApplet;

/**
 * Applet that builds a component database from the code base, then loads the class named by the
 * "delegate" parameter through a ComponentClassLoader and forwards its lifecycle calls to that
 * instance.
 */
public class BootstrapApplet extends JApplet implements CMSApplet
{
    // debugging of this class
    static final private boolean DEBUG = true;

    // the actual CMSApplet implementation we hand off to
    private CMSApplet mDelegate;

    // this is the classloader we use to load and run the
    // actual implementation
    private ClassLoader mClassLoader;

    // This is the root node of the CCM applet hierarchy.
    private CMSApplet mRootApplet = this;

    // this is the list of classes that we have to load normally,
    // instead of loading them from our component database
    static private Class[] mBootClasses =
        {
            classForName("cisco.dsbu.cms.boot.internal.BootstrapApplet"),
            classForName("cisco.dsbu.cms.boot.external.CMSApplet"),
            classForName("cisco.dsbu.cms.boot.internal.ComponentClassLoader"),
        };

    // this method fowards the setRootApplet call to the
    // delegate impl.
    public void setRootApplet(CMSApplet a)
    {
        // save a copy
        mRootApplet = a;

        // if the implementation is already loaded...
        if (mDelegate != null)
            mDelegate.setRootApplet(a);
    }

    /**
     * Implement the init() procedure.
     */
    public void init()
    {
        // discover all of the components in the current
        // code base.
        discoverComponents();

        // create the actual implementation that we are delegating to
        createDelegate();

        // createDelegate has reported why there is nothing to hand off to
        if (mDelegate == null)
            return;

        System.out.println("Main class loader = " + getClass().getClassLoader());
        System.out.println("URL class loader = " + mDelegate.getClass().getClassLoader());

        // The root applet is passed on before init(), as the CMSApplet contract requires; it is
        // this applet unless setRootApplet was called earlier.
        mDelegate.setRootApplet(mRootApplet);

        // have it initialized
        mDelegate.init();
    }

    /**
     * Implement the start() procedure.
     */
    public void start()
    {
        // mDelegate is set only when createDelegate succeeded.
        if (mDelegate != null)
            mDelegate.start();
    }

    /**
     * Implement the stop() procedure.
     */
    public void stop()
    {
        if (mDelegate != null)
            mDelegate.stop();
    }

    /**
     * Impement the destroy() procedure.
     */
    public void destroy()
    {
        if (mDelegate != null)
            mDelegate.destroy();
    }

    /**
     * This method will traverse the current codebase
     * and examine the contents for eligible components.
     */
    private void discoverComponents()
    {
        // get the current codebase
        URL codebaseUrl = getCodeBase();

        System.out.println("Codebase: " + codebaseUrl);

        VersionIntegrator hybridIntegrator = new HybridVersionIntegrator();
        ComponentDb compDb = new ComponentDb(hybridIntegrator);

        // Now discover all of the different file systems on
        // this machine.
        FilesysDiscoverer discoverer = new FilesysDiscoverer(codebaseUrl, compDb);

        // submit all file system roots for discovery.
        discoverer.submit(codebaseUrl);

        // wait for all discovery activity to complete
        discoverer.waitForCompletion();

        // make sure that ComponentDb is updated before
        // we create the classloader
        compDb.waitForCompletion();

        // Created only after both waits above, so the component map this loader reads from is
        // fully integrated.
        mClassLoader = new ComponentClassLoader(mBootClasses, compDb);
    }

    /**
     * Create the CMSApplet object that is the ultimate
     * recipient of our lifecycle calls.
     */
    private void createDelegate()
    {
        // this is the name of the class deployed in the jar file
        String className = getParameter("delegate");
        if (className == null)
        {
            System.out.println("Error: \"delegate\" parameter missing.");
            return;
        }

        Class clas;
        try
        {
            // Loading through mClassLoader, not this class's loader, makes the delegate and the
            // classes it references resolve from the component database.
            clas = mClassLoader.loadClass(className);
        }
        catch (ClassNotFoundException e)
        {
            System.out.println("Error: unable to find class " + className);
            e.printStackTrace();
            return;
        }

        try
        {
            // Needs an accessible no-argument constructor; a class that is not a CMSApplet fails
            // the cast and lands in the same catch.
            mDelegate = (CMSApplet) clas.newInstance();
        }
        catch (Exception e)
        {
            System.out.println("Error: Unable to instantiate " + className);
            e.printStackTrace();
            return;
        }
    }

    // version of Class.forName() that throws an Error instead
    // of Exception, since this class is complaining if the
    // class doesn't exist anyway.
    static private Class classForName(String cls)
    {
        try {
            // Runs from the static mBootClasses initializer, so only an unchecked error can
            // escape; a missing class fails loading of this class itself.
            return Class.forName(cls);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
