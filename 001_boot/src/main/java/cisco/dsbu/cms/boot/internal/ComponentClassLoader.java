package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.ccl.BypassClassLoader;

import java.io.InputStream;

/**
 * This is the classloader of last resort.  It reads
 * bytecode and resources from the ComponentDb.
 *
 */
class ComponentClassLoader extends BypassClassLoader
{
    private ComponentDb compDb;

    ComponentClassLoader(Class[] bootClasses, ComponentDb compDb)
    {
        super(bootClasses);

        this.compDb = compDb;
    }

    /**
     * Implement the BypassClassLoader's abstract method
     * to access the actual provider of bytecode, the
     * component database.
     * @param name the canonical class name (i.e. java.util.HashMap)
     * @return byte[] the actual bytecode, null if not found.
     */
    protected byte[] getBytecode(String name)
    {
        // May block until the component's package has been loaded; null when no component of that
        // name exists.
        return compDb.getBytecode(name);
    }

    /**
     * Return an InputStream to a specified component.
     * @param name the fully qualified component name.
     * @return an InputStream to the component contents, null if not found.
     */
    protected InputStream getStream(String name)
    {
        return compDb.getStream(name);
    }


    protected String getUrlProtocol()
    {
        // Differs from DiscoveryClassLoader's "cms_filesys", so the two loaders report distinct
        // protocols.
        return "cms_comp";
    }

}
