package cisco.dsbu.cms.boot.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is the core module responsible for integrating the most up-to-date
 * versions of all static file components.  Why is this class nessesary, unlike
 * class files which have a canonical name and location, static file assets are
 * often addressed by their RELATIVE name.
 * <p>
 * The hybrid integrator marks packages with these 'overlapped' elements.
 * This signifies that no other version from the same overlapped set should
 * be read in.  The hybrid integrator keeps a list of all packages that have
 * ever been integrated.  The overlapped packages have the exact same name.
 * So all this required is that whenever a package is processed, we first
 * check:
 * <p>
 * 1. Are any packages with the same names as overlapped packages seen before?
 * 2. Are any packages already seen that have overlapped packag
 */
class HybridVersionIntegrator implements VersionIntegrator
{
    /** set this flag to true to turn on debugging */
    static final private boolean DEBUG = true;

    /** set this flag to avoid double integration of first file */
    private boolean isFirstFile = true;

    /** this is the component map that is shared by all integration modules */
    private Map compMap;

    /** this map is for storing the names of packages that have been marked as overlapped */
    private Map overlappedPkgs = new HashMap();

    /** this map is for storing the names of packages that have been integrated */
    private Map integratedPkgs = new HashMap();

    /**
     * Cases are checked in order: any overlap involvement forces the per-component merge before
     * versions of same-named packages are compared. Only case 4 drops a package entirely.
     */
    private void integrateHybrid(Package pkg)
    {
        String pkgName = pkg.getName();

        // case 1: package is in overlapped list
        if(overlappedPkgs.containsKey(pkgName))
        {
            if(DEBUG)
            {
                System.out.println("\tpackage is marked as overlapped");
            }
            integrateWithChecking(pkg);
        }

        // case 2: package overlaps already seen packages
        else if(isOverlappedSeen(pkg))
        {
            if(DEBUG)
            {
                System.out.println("\tpackage overlaps seen packages");
            }

            integrateWithChecking(pkg);
        }

        // case 3: no version of the package has been integrated yet
        else if(integratedPkgs.get(pkg.getName()) == null)
        {
            if(DEBUG)
            {
                System.out.println("\tno previous version exists");
            }
            integrateWithoutChecking(pkg);
        }

        // case 4: a more recent version of the package exists
        else if(((Package) integratedPkgs.get(pkg.getName())).isNewerThan(pkg))
        {
            if(DEBUG)
            {
                System.out.println("\tnewer package already integrated");
            }
            // do nothing
        }

        // case 5: a previous version us the package that has overlaps
        else if(((Package) integratedPkgs.get(pkg.getName())).isOverlapping())
        {
            if(DEBUG)
            {
                System.out.println("\tprevious package has overlaps");
            }

            integrateWithChecking(pkg);
        }

        //  case 6: a newer version is available and unaffected by overlapping
        else
        {
            if(DEBUG)
            {
                System.out.println("\tpackage is newer & unaffected by overlaps");
            }

            integrateWithoutChecking(pkg);
        }

    }

    /**
     * Every component replaces whatever entry its name had, regardless of version, and the
     * replaced entry loses its latest flag. E.g. an entry Foo v5 is replaced by this package's Foo
     * v3.
     */
    private void integrateWithoutChecking(Package pkg)
    {
        if(DEBUG)
        {
            System.out.println("\tintegrating without checking: " + pkg);
        }

        // mark all packages that need checking out ahead of time
        // and integrate new package into composite
        markOverlapped(pkg);
        for(Iterator comp = pkg.getComponents().iterator(); comp.hasNext(); )
        {
            Component currComp = (Component) comp.next();
            String currCompName = currComp.getName();
            Component oldComp = (Component) compMap.put(currCompName, currComp);
            if(oldComp != null)
            {
                oldComp.setLatest(false);
            }
            currComp.setLatest(true);
        }

        // add to package map
        integratedPkgs.put(pkg.getName(), pkg);
    }

    private void integrateWithChecking(Package pkg)
    {
        if(DEBUG)
        {
            System.out.println("\tintegrating with checking: " + pkg);
        }

        // Marked before merging, so later packages named in this package's overlapped list take
        // case 1.
        markOverlapped(pkg);

        // update
        for(Iterator comp = pkg.getComponents().iterator(); comp.hasNext(); )
        {
            Component currComp = (Component) comp.next();
            String currCompName = currComp.getName();

            Component newComp = (Component) compMap.get(currCompName);

            // First occurrence of this name: taken directly.
            if(newComp == null)
            {
                compMap.put(currCompName, currComp);
                currComp.setLatest(true);
            }
            else if(currComp.isNewerThan(newComp))
            {

                // Replaced only when strictly newer; with equal versions the earlier entry stays.
                compMap.put(currCompName, currComp);
                newComp.setLatest(false);
                currComp.setLatest(true);
            }
        }

        // add to package map
        integratedPkgs.put(pkg.getName(), pkg);
    }

    /**
     * True if any name in the package's overlapped list was already marked or integrated; an empty
     * list gives false.
     */
    private boolean isOverlappedSeen(Package pkg)
    {
        boolean result = false;
        for(Iterator overlap = pkg.getOverlapped().iterator(); overlap.hasNext(); )
        {
            String overlapName = (String) overlap.next();
            if(overlappedPkgs.containsKey(overlapName) || integratedPkgs.containsKey(overlapName))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    private void markOverlapped(Package pkg)
    {
        for(Iterator overlap = pkg.getOverlapped().iterator(); overlap.hasNext(); )
        {
            // Only key presence is used; the value is just a marker.
            overlappedPkgs.put(overlap.next(), Boolean.TRUE);
        }
    }

    /**
     * This method is called by the ComponentDb to assign the component map
     * that this version integrator shall be updating.
     */
    public void setComponentMap(Map compMap)
    {
        this.compMap = compMap;
    }

    /**
     * This method will process all versioning data from the specified version.xml
     * file.  The actual representation of the version.xml data (after parsing) is
     * stored within the VersionFile object itself.
     * @param vf the object containing all of the parsed data in version.xml.
     */
    synchronized public void integrateFile(VersionFile vf)
    {
        // Synchronized so files handed over by concurrent callers are merged one at a time into
        // the shared map.
        if (DEBUG)
            {
                System.out.println("Integrating " + vf);
            }

        // the packages of the first file are integrated without
        // checking; later files go through the hybrid checks.
        Iterator pkgIt = vf.getPackages().iterator();

        // Within the first file, a later package replaces an earlier one of the same name
        // outright, since no overlap checks run there.
        if(isFirstFile)
        {
            if(DEBUG)
            {
                System.out.println("\tThis is the first file");
            }

            // integrate first file
            while(pkgIt.hasNext())
            {
                integrateWithoutChecking((Package) pkgIt.next());
            }

            // Cleared even when the first file had no packages, so the next file already goes
            // through the hybrid checks.
            isFirstFile = false;
        }
        else
        {
            while(pkgIt.hasNext())
            {
                integrateHybrid((Package) pkgIt.next());
            }
        }

    }

}
