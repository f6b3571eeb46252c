package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.external.MemberFilesysDiscoverer;
import cisco.dsbu.cms.boot.internal.jobq.JobHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This calss is the main job for processing a single CCM
 * installation.  The plan is as follows:
 * <p>
 * There is a special file called c4v4_disc.sgz that contains the
 * main provider components (that provide the main discoverer classes)
 * and version.xml files.  These are read first and integrated.
 * <p>
 * After that, the main discover components are loaded up.
 */
class FilesysHandler implements JobHandler, DiscoveryPackage
{
    /** set this flag to true to get on-screen print. */
    static final private boolean DEBUG = true;

    /** all class files in the discovery package end with this extension */
    static final private String CLASS_FILE_EXT = ".class";

    /** calculate len once and save; note that ".class" length is 6 */
    static final private int CLASS_FILE_EXT_LEN = CLASS_FILE_EXT.length();


    /** this is the discoverer object that created this job instance
        and is also controlling the overall discovery process.  We
        use this because we have to create new jobs for any additional
        filesystem locations.
    */
    private FilesysDiscoverer filesysDiscoverer;

    /** this is the component database that stores all component information */
    private ComponentDb componentDb;

    /** this is the discovery classloader for special classes contained within this work */
    private DiscoveryClassLoader discoveryClassLoader;

    /**
     * The discovery class loader passed in collects class files from every file system this
     * handler processes.
     */
    FilesysHandler(FilesysDiscoverer filesysDiscoverer,
                       ComponentDb componentDb,
                       DiscoveryClassLoader discoveryClassLoader)
    {
        this.filesysDiscoverer = filesysDiscoverer;
        this.componentDb = componentDb;
        this.discoveryClassLoader = discoveryClassLoader;
    }

    /**
     * This method is called to handle a single file system.
     * This method will do the following stuff.
     *
     * 1. open c4v4_disc.sgz in this file system; if it can't be opened, stop.
     * 2. read all of its elements and do the following:
     *    a. pass version.xml to the next integration stage.
     *    b. load all class files into memory
     *       so that they can be used within the discovery-only class loader.
     * 3. discover discoverer classes using the discovery-only classloader.
     * 4. ask all discoverers to process the file system.
     */
    private void processFilesystem(URL filesystemUrl)
    {
        System.out.println("Processing filesystem: " + filesystemUrl);

        // we keep a list of all discoverer classes so that
        // we can find discoverers for every file system.
        List discoClassList = new ArrayList();

        // A file system without a readable discovery package is skipped silently; its discoverers
        // never run.
        InputStream in = null;
        try
        {
            URL sgzFileUrl = new URL(filesystemUrl, PACKAGE_NAME);
            in = sgzFileUrl.openStream();
        }
        catch (IOException ex)
        {
            // no discovery package in this file system
            return;
        }


        SgzReader sgz_reader = null;
        try
        {
            sgz_reader = new SgzReader(in);


            //
            // discover package will always include
            //
            //  * version.xml files
            //  * special overrides by discoverer classes
            //  * packages of classes (class files)
            //

            while (true)
            {
                // Elements are read in stream order; names ending neither in version.xml nor
                // .class are skipped. A class entry "a/b/C.class" is registered as "a.b.C".
                String name = sgz_reader.getNextElement();
                if (name == null)
                    break;

                // Suffix match, so version files in any subdirectory of the package are taken, as
                // is any name merely ending in these characters.
                if (name.endsWith(VERSION_FILE))
                {
                    byte[] xml_contents = sgz_reader.getElementData();

                    ByteArrayInputStream bais = new ByteArrayInputStream(xml_contents);

                    // Each version file is recorded against the file system root, not its path
                    // inside the package.
                    componentDb.integrateFile(filesystemUrl, bais);

                }
                else if (name.endsWith(CLASS_FILE_EXT))
                {
                    // internal class name
                    String internal_class_name = name.substring(0, name.length() - CLASS_FILE_EXT_LEN);

                    // external class name
                    String external_class_name = internal_class_name.replace('/', '.');

                    // get the bytecode
                    byte[] bytecode = sgz_reader.getElementData();

                    // add to our discovery classloader
                    discoveryClassLoader.addClass(external_class_name, bytecode);

                    // save this discoverer class for later use.
                    discoClassList.add(external_class_name);
                }
            }
        }
        catch (MalformedURLException ex)
        {
            // Must precede the IOException catch, since it is a subclass. On either error the
            // member discoverers are not run, though version files already queued stay queued.
            ex.printStackTrace();
            return;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return;
        }
        finally
        {
            // closing any .sgz file.
            if (sgz_reader != null)
            {
                // Closing in finally covers normal end, early return and errors alike.
                try { sgz_reader.close(); }
                catch (IOException ex) { ex.printStackTrace(); }
            }
        }

        //
        // once all elements are handled, we pass control to the
        // project discoverers.  This will promote the discovery and
        // integration of version.xml in other location(s) beneath
        // this filesystem root.
        //

        discoverMemberFilesys(filesystemUrl, discoClassList);
    }

    /**
     * Run through each of the discoverer classes, and
     * control the discovery of sub-component members
     * beneath this filesystem.
     * <p>
     * @param filesystemUrl URL the base filesystem we are working with.
     * @param discoClassList List a list of class names; those that implement
     *        the <code>MemberFilesysDiscoverer</code> interface are used.
     */
    private void discoverMemberFilesys(URL filesystemUrl, List discoClassList)
    {
        for (Iterator discoClass = discoClassList.iterator();
            discoClass.hasNext();)
        {
            MemberFilesysDiscoverer mfd = null;

            // get the next classname
            String discoClassName = (String) discoClass.next();

            // Every class in the package is instantiated, so constructors of non-discoverer
            // classes also run before the cast rejects them.
            try
            {
                // construct the class... discoverer classes MUST
                // define a no-dependency constructor.
                //
                // note that we process the entire discoClassList, and
                // those disco classes that do not implement MemberFilesysDiscoverer
                // simply get ignored.
                mfd = (MemberFilesysDiscoverer)
                        discoveryClassLoader.loadClass(discoClassName)
                                .newInstance();
            }
            catch (ClassCastException ex)
            {
                // these are not the classes you are looking for... move along
                continue;
            }
            catch (Exception ex)
            {
                // Covers load failures, abstract classes, interfaces and throwing constructors;
                // the remaining classes are still tried.
                ex.printStackTrace();
                continue;
            }

            // initialize the discovery object
            mfd.init(filesysDiscoverer.getMainFilesys(), filesystemUrl);

            // let the module discover what extra sub-directories that
            // need to be integrated.
            URL[] memberList = mfd.discover();

            // submit member filesystems for processing
            if (memberList == null)
            {
                // A discoverer with nothing to add may return null.
                continue;
            }

            for (int ii=0; ii<memberList.length; ii++)
            {
                // Members go back through filesysDiscoverer, which creates a new job for each
                // additional location.
                filesysDiscoverer.submit(memberList[ii]);
            }
        }
    }

    /**
     * The caller defines this method to implement the
     * processing of the assigned job.
     */
    public void process(Object job, boolean direct)
    {
        // Jobs on this queue must be URLs; anything else fails the cast.
        processFilesystem((URL) job);
    }

}
