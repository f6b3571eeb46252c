/*
 * Serves as the root parse handler for one version file. It accepts the top-level vf element, and
 * for each p element it creates a Package bound to the same filesystem URL, appends it to the list
 * and pushes it onto the parser. That package's callbacks then handle everything until its p
 * element ends and it pops itself. Any element data that reaches this handler directly aborts the
 * parse. The stream is only held here so the reader job can parse it, and getPackages returns the
 * packages in document order.
 */
package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.xmllite.CharString;
import cisco.dsbu.cms.boot.internal.xmllite.Handler;
import cisco.dsbu.cms.boot.internal.xmllite.ParseException;
import cisco.dsbu.cms.boot.internal.xmllite.Parser;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

//**
//# A VersionFile object corresponds to an sgv-file.
//**

class VersionFile implements Handler
  {

  // URL of the filesystem.
  private URL filesystem;

  // Input stream the version file is parsed from.
  private InputStream stream;

  // Packages available in this file.

  private List packages;

  VersionFile( URL filesystem, InputStream is )
    {
    this.filesystem = filesystem;
    this.stream = is;
    this.packages = new LinkedList();
    }

  InputStream
  getStream() { return this.stream; }

  List
  getPackages() { return this.packages; }

  public String
  toString()
    {
    return new StringBuffer()
      .append( "version file from filesystem " )
      .append( this.filesystem ).toString();
    }

  //** This class' callbacks during parsing.
  //**/

  public void
  startDocument( Parser parser )
    throws ParseException
    { }

  public CharString
  startElement( Parser parser, CharString tag )
    throws ParseException
    {
    CharString retVal = null;
    if ( tag.equals( VersionXml.VERSION_FILE ) )
      retVal = VersionXml.VERSION_FILE;
    else if ( tag.equals( VersionXml.PACKAGE ) )
      {
      // The new Package has only its filesystem set; name, version and components are filled in
      // later by its own callbacks.
      Package pack = new Package( this.filesystem );
      this.packages.add( pack );
      // The Package is added to the list before the push, so it is recorded even if its parse
      // fails partway.
      parser.pushHandler( pack );
      retVal = VersionXml.PACKAGE;
      }
    return retVal;
    }

  public void
  elementData( Parser parser, CharString data )
    throws ParseException
    {
    // Text is only expected inside a package's fields, which the pushed Package handles.
    throw new ParseException( parser, "Unexpected element data." );
    }

  public void
  endElement( Parser parser, CharString tag )
    throws ParseException { }

  public void
  endDocument( Parser parser )
    throws ParseException { }

  }
