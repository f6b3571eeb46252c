package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.ccl.BypassClassLoader;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * This class loader will be used during the initial stages of a
 * project to discover the overall structure of the application
 * to be loaded.
 *
 */
class DiscoveryClassLoader extends BypassClassLoader
{
    private Map discoveryClasses = new HashMap();

    DiscoveryClassLoader(Class[] bootClasses)
    {
        super(bootClasses);
    }

    /**
     * The first bytecode registered under a name wins; a later copy from another file system is
     * ignored.
     */
    synchronized void addClass(String name, byte[] bytecode)
    {
        // only add if we don't have it
        if (discoveryClasses.get(name) == null)
        {
            discoveryClasses.put(name, bytecode);
        }
    }

    protected byte[] getBytecode(String name)
    {
        // Null for any class not added through addClass.
        return (byte[]) discoveryClasses.get(name);
    }

    /**
     * Resources are never served; only class bytecode comes from this loader.
     */
    protected InputStream getStream(String name)
    {
        // We probably don't need this
        return null;
    }

    protected String getUrlProtocol()
    {
        return "cms_filesys";
    }

}
