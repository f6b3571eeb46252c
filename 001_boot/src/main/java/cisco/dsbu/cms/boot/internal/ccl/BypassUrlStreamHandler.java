package cisco.dsbu.cms.boot.internal.ccl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Opens the URLs returned by BypassClassLoader.getResource: the
 * stream of a URL is the loader's stream for the URL's file.
 */
class BypassUrlStreamHandler extends URLStreamHandler
{
	private BypassClassLoader mLoader;

	BypassUrlStreamHandler(BypassClassLoader loader)
	{
		mLoader = loader;
	}

	protected URLConnection openConnection(URL url)
	{
		return new URLConnection(url)
		{
			public void connect()
			{
				connected = true;
			}

			public InputStream getInputStream() throws IOException
			{
				InputStream in = mLoader.getStream(getURL().getFile());
				if (in == null)
				{
					throw new FileNotFoundException(getURL().toString());
				}
				return in;
			}
		};
	}
}
