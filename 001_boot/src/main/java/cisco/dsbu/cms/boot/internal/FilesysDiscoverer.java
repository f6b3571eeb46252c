package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.external.MemberFilesysDiscoverer;
import cisco.dsbu.cms.boot.internal.jobq.JobHandler;
import cisco.dsbu.cms.boot.internal.jobq.JobOwner;
import cisco.dsbu.cms.boot.internal.jobq.JobQueue;

import java.net.URL;

/**
 * This class controls the discovery of file systems.  Every file
 * system submitted is processed by a FilesysHandler, which may
 * submit further member file systems.
 */
class FilesysDiscoverer implements JobOwner
{
    /** the file system the discovery started from */
    private URL mainFilesys;

    /** the component database the version files go to */
    private ComponentDb componentDb;

    /** one discovery classloader serves all file systems */
    private DiscoveryClassLoader discoveryClassLoader;

    /** the queue of file system URLs */
    private JobQueue filesysQ;

    FilesysDiscoverer(URL mainFilesys, ComponentDb componentDb)
    {
        this.mainFilesys = mainFilesys;
        this.componentDb = componentDb;

        // discoverers must implement our own copy of the interface
        discoveryClassLoader = new DiscoveryClassLoader(
            new Class[] { MemberFilesysDiscoverer.class });

        filesysQ = new JobQueue(this, 0);
    }

    // return the file system the discovery started from
    URL getMainFilesys() { return mainFilesys; }

    /**
     * Submit a file system root for processing.
     */
    void submit(URL filesys)
    {
        filesysQ.submit(filesys, false);
    }

    /**
     * Wait until all submitted file systems, and their members,
     * have been processed.
     */
    void waitForCompletion()
    {
        filesysQ.waitForCompletion();
    }

    /**
     * Implement the abstract method of JobOwner.
     */
    public JobHandler createHandler(JobQueue whichQ)
    {
        return new FilesysHandler(this, componentDb, discoveryClassLoader);
    }
}
