/*
 * Job handler that takes a parsed VersionFile off its queue and passes it to the configured
 * VersionIntegrator.
 */
package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.jobq.JobHandler;

//**
//# Passes parsed version files to the integrator.
//**

class VersionIntgHandler implements JobHandler
  {

  private VersionIntegrator integrator;

  VersionIntgHandler( VersionIntegrator integrator )
    {
    this.integrator = integrator;
    }

  public void process( Object obj, boolean direct )
    {
    // The direct flag is ignored, and an object of any other type fails this cast.
    VersionFile versionFile = (VersionFile) obj;
    integrator.integrateFile( versionFile );
    }

  }
