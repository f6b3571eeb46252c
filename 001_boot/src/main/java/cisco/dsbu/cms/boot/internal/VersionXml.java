/*
 * Holds the short element tags shared by the version-file handlers: vf is the document root, p
 * wraps one package, and c starts a nested component.
 */
package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.xmllite.CharString;

//**
//# Keeps the XML parsing tags for parsing version messages.
//**

public interface VersionXml
  {

  public static final CharString VERSION_FILE = new CharString( "vf" );

  public static final CharString PACKAGE = new CharString( "p" );
  public static final CharString NAME = new CharString( "n" );
  public static final CharString EXTENSION = new CharString( "x" );
  public static final CharString VERSION = new CharString( "v" );
  public static final CharString SIZE = new CharString( "z" );
  /**
   * The data of m sizes a new component list, so m must come before any c in a package, or there
   * is no list to add components to.
   */
  public static final CharString NUM_COMP = new CharString( "m" );
  public static final CharString OVERLAPS = new CharString( "o" );

  public static final CharString COMPONENT = new CharString( "c" );

  }
