package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.jobq.JobHandler;

//**
//# Load the package, then wake threads waiting on the component database.
//**

class PackageLoadHandler implements JobHandler
  {

  private ComponentDb compDb;

  PackageLoadHandler( ComponentDb compDb )
    {
    this.compDb = compDb;
    }

  public void process( Object obj, boolean direct )
    {
    Package pkg = (Package) obj;
    pkg.load();
    synchronized( this.compDb ) { this.compDb.notifyAll(); }
    }

  }
