package cisco.dsbu.cms.boot.internal.ccl;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.security.ProtectionDomain;
import java.security.SecureClassLoader;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads in a fixed order: classes already loaded here, then the listed parent classes, then the
 * system loader, and only then the subclass bytecode.
 */
public abstract class BypassClassLoader extends SecureClassLoader
{
	/**
	 * Classes handed to the parent, keyed by Class name
	 */
	private Map mParentClasses;
	private ProtectionDomain mSignedPD;
	private URLStreamHandler urlStreamHandler;

	/**
	 * Constructor - requires a Class Array indicating which classes should be loaded by the parent/System
	 * class loader
	 *
	 */
	public BypassClassLoader(Class classes[])
	{
                // If two listed classes have the same name, the later one wins.
                mParentClasses = new HashMap(classes.length);
		for (int ii=0; ii<classes.length; ii++)
		{
			mParentClasses.put(classes[ii].getName(), classes[ii]);
		}
		// Every class defined by this loader shares the protection domain of the concrete loader
		// class.
		mSignedPD = this.getClass().getProtectionDomain();
	}

    /**
     * Locates and loads a class.
     * @param name The name of the Class to load.
     * @param resolve Indicates if the loaded Class should be resolved.
     * @return The new class.
     * @exception java.lang.ClassNotFoundException if the Class can't be found.
     */
    public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException
    {
		// First, check cache for delegating ClassLoader
		Class clazz = findLoadedClass(name);
		if (clazz != null)
		{
			return clazz;
		}

		// Next, check if we should just load this with the parent
		Object parentClass = mParentClasses.get(name);
		if (parentClass != null)
		{
			// The listed Class object is returned as is, without asking any loader.
			return (Class) parentClass;
		}

		// Next, allow system ClassLoader to attempt to load
		try
		{
			// A class on the system classpath always wins over the subclass bytecode. A miss here
			// throws, so the catch below leads on to findClass.
			clazz = findSystemClass(name);
			if (clazz != null)
			{
				return clazz;
			}
		}
		catch (ClassNotFoundException cnf)
		{
			// OK - looks like we have to do it the hard way ...
		}

		// Next, attempt to load class from internal resources
		clazz = findClass(name);

		// Only classes defined through findClass reach this point, so resolve has no effect on
		// cached, listed or system classes.
		if (resolve)
		{
			resolveClass(clazz);
		}
		return clazz;
	}

    /**
     * Defines a class from the bytecode supplied by the subclass, using this
     * loader's own protection domain.
     * @param name The name of the Class to define.
     * @return The defined Class.
     */
	protected synchronized Class findClass(String name) throws ClassNotFoundException
	{
		byte[] bytecode = getBytecode(name);
		if (bytecode == null)
			throw new ClassNotFoundException(name);
		return defineClass(name, bytecode, 0, bytecode.length, mSignedPD);
	}

	/**
	 * Returns a URL for the resource using the subclass protocol,
	 * or null if the resource is not available.
	 */
	public URL getResource(String name)
	{
		if (urlStreamHandler == null)
		{
			urlStreamHandler  = new BypassUrlStreamHandler(this);
		}

		// If we do not have the resource, return null
		if (getStream(name) == null)
		{
			return null;
		}
		URL url = null;
		try
		{
			// The URL has no host and uses the default port (-1). The resource name becomes the
			// file part.
			url = new URL(getUrlProtocol(), null, -1, name, urlStreamHandler);
		}
		catch (MalformedURLException mfe)
		{
			// ignored; null is returned
		}
		return url;
	}
	/**
	 * Protocol used for returned URL file, such as jar
	 * @return the protocol name
	 */
	protected abstract String getUrlProtocol();

	protected abstract byte[] getBytecode(String name);

	protected abstract InputStream getStream(String name);

	public InputStream getResourceAsStream(String name)
	{
		return getStream(name);
	}

}
