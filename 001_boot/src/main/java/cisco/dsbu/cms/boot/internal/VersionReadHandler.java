/*
 * Job handler that parses a queued VersionFile from its own stream, then submits it to the
 * integration queue. The VersionFile is the bottom handler, so its callbacks build the Package
 * list.
 */
package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.jobq.JobHandler;
import cisco.dsbu.cms.boot.internal.jobq.JobQueue;
import cisco.dsbu.cms.boot.internal.xmllite.Parser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

//**
//# Parse a version file and submit it for integration.
//**

class VersionReadHandler implements JobHandler
  {

  private static final boolean DEBUG = true;

  private JobQueue verIntgQ;

  VersionReadHandler( JobQueue verIntgQ )
    {
    this.verIntgQ = verIntgQ;
    }

  public void process( Object obj, boolean direct )
    {
    VersionFile versionFile = (VersionFile) obj;

    // The reader decodes the stream with the platform default charset.
    Reader is = new InputStreamReader( versionFile.getStream() );
    Parser p = new Parser();
    try
      {
      p.setSource( is );
      p.pushHandler( versionFile );
      p.startParsing();
      // This is reached only if parsing finished without an exception, so a file that fails to
      // parse is never integrated.
      verIntgQ.submit( versionFile, false );
      }
    catch ( Exception ex )
      // catch everything here - errors from other modules better be trapped.
      {
      ex.printStackTrace();
      }
    // The reader is closed whether or not parsing succeeded.
    try { is.close(); } catch( IOException ex ) { ex.printStackTrace(); }
    }

  }
