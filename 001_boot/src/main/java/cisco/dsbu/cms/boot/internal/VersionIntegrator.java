package cisco.dsbu.cms.boot.internal;

import java.util.Map;

//**
//# Integrates parsed version files into the component map.
//**

public interface VersionIntegrator
  {

  void setComponentMap( Map map );

  void integrateFile( VersionFile versionFile );

  }
