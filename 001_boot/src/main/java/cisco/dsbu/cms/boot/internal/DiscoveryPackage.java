package cisco.dsbu.cms.boot.internal;

/**
 * The DiscoveyPackage frunction as the main access point
 * to discover the innards of a project.
 * <p>
 * When a candidate file system is processed, it will
 * search for every occurance of:
 * <ul>
 * <li> c4v4_disc.sgz</li>
 * <li> version.xml</li>
 * </ul>
 */
public interface DiscoveryPackage
{
    /** name of the version description files inside the discovery package */
    static final public String VERSION_FILE = "version.xml";

    /** name of the discovery package in a file system */
    static final public String PACKAGE_NAME = "c4v4_disc.sgz";
}
