package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.jobq.JobHandler;
import cisco.dsbu.cms.boot.internal.jobq.JobOwner;
import cisco.dsbu.cms.boot.internal.jobq.JobQueue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * This class hooks together the bottom-half of the implementation.
 * <p>
 * It runs the job queues that read version.xml files, integrate
 * them through a VersionIntegrator, and load package contents on demand.
 */
class ComponentDb implements JobOwner
{
    /** this map is used to track components in memory */
    private Map compMap = new HashMap();

    /** keep a reference to the integrator for future use */
    private VersionIntegrator integrator;

    /** maintain the various job queues used by ComponentDb */
    private JobQueue verReadQ, verIntgQ, pkgLoadQ;

    /** Create a Component Db to start discovery process */
    ComponentDb(VersionIntegrator integrator)
    {
        // let the integrator know about our compMap
        // so that it can update our component information.
        integrator.setComponentMap(compMap);

        // save the integrator
        this.integrator = integrator;

        // create our various queues
        verReadQ = new JobQueue(this, 0);
        verIntgQ = new JobQueue(this, 1);
        pkgLoadQ = new JobQueue(this, 0);
    }

    /**
     * Read a version.xml file and create a VersionFile representative
     * @param url the real source of the version.xml file.
     * @param in the InputStream we are paoding version.xml from.
     */
    void integrateFile(URL url, InputStream in)
    {
        VersionFile vf = new VersionFile(url, in);

        // Only queued here; the read handler passes parsed files on to verIntgQ, where the
        // integrator merges them.
        verReadQ.submit(vf, false);
    }

    /**
     * Wait until all submitted version files have been
     * read and integrated.
     * <p>
     * Note that just because a file system is 'submitted'
     * doesn't mean that it is in fact valid.
     */
    void waitForCompletion()
    {
        // Read queue first: its jobs feed verIntgQ, so waiting on verIntgQ first could return
        // before the last files arrive.
        verReadQ.waitForCompletion();
        verIntgQ.waitForCompletion();

        // we dont need to wait for pkgLoadQ.  It will be running
        // all the time
    }

    //
    // RUNTIME FUNCTIONS
    //

    /**
     * Get the bytecode for a class.  This is used by the BypassClassLoader.
     * @param name String the dot-notation class name.
     */
    byte[] getBytecode(String name)
    {
        // Class names map to paths in the component map, e.g. "java.util.HashMap" becomes
        // "java/util/HashMap.class".
        return getContents(name.replace('.', '/') + ".class");
    }

    /**
     * Return an InputStream for the specified component,
     * or null if it has no contents.
     */
    InputStream getStream(String name)
    {
        ByteArrayInputStream bais = null;

        // get the contents of the component.
        byte[] array = getContents(name);


        if (array != null)
            bais = new ByteArrayInputStream(array);

        return bais;
    }

    /**
     * Return BOOL if the component is in the database.
     * @param name String the name of the component.
     * @return boolean true if a matching component is found.
     */
    protected boolean contains(String name)
    {
        // Only names that won integration are in compMap, and being present does not mean contents
        // are loaded.
        return compMap.get(name) != null;
    }

    /**
     * This method is synchronized.
     * <p>
     * Return the contents of a component. If the package is not already loaded,
     * then the package is read in and all contents are set.
     *
     * @param name String the name of the component.
     * @return byte[] the bytecode, or null if none is found.
     */
    synchronized private byte[] getContents(String name)
    {
        // first get the component from the compMap.
        Component comp = (Component) compMap.get(name);
        // Unknown names return null without touching any package.
        if (comp == null)
            return null;

        // check if we already have loaded contents.
        byte[] array = comp.getContents();
        // Bytes already present are returned at once; otherwise a package that is already loaded
        // had no data for this name, and null is returned without queuing it again.
        if (array != null)
            return array;

        // get the package object.
        Package pkg = comp.getPackage();

        // if the package is loaded, then nothing to do, so return null.
        if (pkg.isLoaded())
            return null;

        // if the package is already loading, then skip
        // submitting another job.
        if (!pkg.isLoading())
            pkgLoadQ.submit(pkg, false);

        // allow other threads to keep processing
        while (true)
        {
            // if we have a byte array, then we simply return it.
            array = comp.getContents();
            // Both conditions are rechecked after every wake-up, so spurious or unrelated
            // notifications just loop again. wait() releases this monitor so other callers can
            // proceed; an interrupt is swallowed and the wait resumes.
            if (array != null)
                break;

            // check if the package is loaded, in which case we are
            // done processing. a null return is legal if no such component
            // existed in the package.
            if (pkg.isLoaded())
                break;

            // release the CPU to let other component find their contents.
            // while allowing the package loader to continue its work.
            try { this.wait(); } catch (InterruptedException e) {;}
        }

        // this should return properly assigned byte[] back
        // to calling thread.
        return comp.getContents();
    }

    /**
     * Implement the abstract mehtod of JobOwner.
     */
    public JobHandler createHandler(JobQueue whichQ)
    {
        // Each queue gets its own handler type; a queue not created by this instance gets null.
        JobHandler result = null;

        if (whichQ == verReadQ)
        {
            result = new VersionReadHandler(verIntgQ);
        }
        else if (whichQ == verIntgQ)
        {
            result = new VersionIntgHandler(integrator);
        }
        else if (whichQ == pkgLoadQ)
        {
            result = new PackageLoadHandler(this);
        }

        return result;
    }

}
