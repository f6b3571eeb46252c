package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.xmllite.CharString;
import cisco.dsbu.cms.boot.internal.xmllite.Handler;
import cisco.dsbu.cms.boot.internal.xmllite.ParseException;
import cisco.dsbu.cms.boot.internal.xmllite.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

//**
//# A Package object corresponds to a version entry in a VersionFile.
//# <p>
//# This class is loaded via a Job object submitted to a JobQueue.
//**

class Package implements Handler, VersionXml
  {

  private static final boolean DEBUG = true;

  //** LoadState constants; Can only go to next STATE, never back.
  //**/
  private static final byte NOT_LOADED = 0;
  private static final byte LOADING = 1;
  private static final byte LOADED = 2;

  private URL filesystem;
  private String name;
  private String extension;
  private int version;
  private int size;
  private List components;
  private List overlapped;

  private CharString currElem;
  private byte loadState;


  //** The remaining fields are filled in by the parsing callbacks.
  //**/

  Package( URL filesystem )
    {
    this.filesystem = filesystem;
    this.loadState = NOT_LOADED;
    }

  //** toString
  //**/

  public String
  toString()
    {
    return new StringBuffer().append( this.name ).append( "." )
      .append( this.extension ).toString();
    }

  //** Point of name and version encapsulation.
  //**/

  String getName() { return this.name; }
  List getComponents() { return this.components; }
  boolean isOverlapping()
    { return this.overlapped != null && this.overlapped.size() > 0; }
  List getOverlapped()
    {
    if ( overlapped == null ) return Collections.EMPTY_LIST;
    return overlapped;
    }

  // true if this package (something) is newer than the one passed as an arg.

  boolean isNewerThan( Package p )
    {
    return this.name.equals( p.name ) && this.version > p.version;
    }

  // true if this (something) is the same package as the one passed as an arg.

  public boolean equals( Object o )
    {
    if ( o == null ) return false;
    Package p;
    try { p = (Package) o; } catch( ClassCastException ex ) { return false; }
    if ( ! this.name.equals( p.name ) ) return false;
    if ( this.version != p.version ) return false;
    return true;
    }

  public int hashCode() { return this.name.hashCode(); }


  //** When a Package is parsed, it is initialized. It needs
  //# to be loaded to read-in its component files.
  //# <p>This method may be invoked in multiple threads, only one thread
  //# will load the Package.
  //**/

  void load()
    {
    // Only one thread must load, all must wait-for-load.

    synchronized( this )
      {
      // Already loaded or loading? wait till loading done.

      if ( this.loadState != NOT_LOADED ) { waitTillLoaded(); return; }

      // Not loaded and not loading yet. claim it for loading.

      setLoading();
      }

    // Actually load.

    loadPackage();

    // Broadcast completion.

    setLoaded();
    }

  // wait till load is complete.
  private synchronized void
  waitTillLoaded() { while ( this.loadState != LOADED ) { try { wait(); } catch ( InterruptedException ex ) { } } }

  // read the components from the sgz file.
  private void
  loadPackage()
    {
    URL url;
    try
      {
      url = new URL( this.filesystem, new StringBuffer()
        .append( this.name ).append( "." ).append( this.extension ).toString() );
      }
    catch ( MalformedURLException ex ) { ex.printStackTrace(); return; }

    if ( DEBUG ) System.out.println( new StringBuffer()
        .append( "Loading package: " ).append( url ).toString() );

    if ( ! this.extension.equals( "sgz" ) )
      { System.out.println( new StringBuffer()
        .append( "Not an SGZ package; ignoring " ).append( url ).toString() ); return; }

    InputStream is = null;
    SgzReader sgzRead = null;
    try
      {
      is = url.openStream();
      sgzRead = new SgzReader( is );
      for ( Iterator i = this.components.iterator(); i.hasNext(); )
        {
        Component component = (Component) i.next();
        if ( ! component.isLatest() ) continue;
        String componentName = component.getName();
        String sgzCompName;
        // Read the sgz-file till component name matches.
        do
          {
          sgzCompName = sgzRead.getNextElement();
          if ( sgzCompName == null ) return; // not found; done processing.
          }
        while ( ! sgzCompName.equals( componentName ) );
        component.setContents( sgzRead.getElementData() );
        }
      }
    catch( IOException ex ) { ex.printStackTrace(); }
    finally
      {
      try
        {
        if ( sgzRead != null ) sgzRead.close();
        else if ( is != null ) is.close();
        }
      catch ( IOException ex ) { ex.printStackTrace(); }
      }
    }

  // set load state to being Loading.
  private synchronized void
  setLoading() { this.loadState = LOADING; }

  // load done. wakeup waiting threads.
  private synchronized void
  setLoaded() { this.loadState = LOADED; this.notifyAll(); }

  synchronized boolean
  isLoading() { return this.loadState == LOADING; }

  synchronized boolean
  isLoaded() { return this.loadState == LOADED; }

  //** This class' callbacks during parsing.
  //**/

  public void
  startDocument( Parser parser )
    throws ParseException
    {
    throw new ParseException( parser, "Unexpected start-of-document" );
    }

  public CharString
  startElement( Parser parser, CharString tag )
    throws ParseException
    {
    this.currElem = null;

    if ( tag.equals( Package.NAME ) )
      { this.currElem = Package.NAME; }

    else if ( tag.equals( Package.EXTENSION ) )
      { this.currElem = Package.EXTENSION; }

    else if ( tag.equals( Package.VERSION ) )
      { this.currElem = Package.VERSION; }

    else if ( tag.equals( Package.SIZE ) )
      { this.currElem = Package.SIZE; }

    else if ( tag.equals( Package.NUM_COMP ) )
      { this.currElem = Package.NUM_COMP; }

    else if ( tag.equals( Package.OVERLAPS ) )
      { this.currElem = Package.OVERLAPS; }

    else if ( tag.equals( Package.COMPONENT ) )
      {
      this.currElem = Package.COMPONENT;
      Component comp = new Component( this );
      this.components.add( comp );
      parser.pushHandler( comp );
      }
    return this.currElem;
    }

  public void
  elementData( Parser parser, CharString data )
    throws ParseException
    {
    if ( this.currElem.equals( Package.NAME ) )
      { this.name = data.toString(); }
    else if ( this.currElem.equals( Package.EXTENSION ) )
      { this.extension = data.toString(); }
    else if ( this.currElem.equals( Package.VERSION ) )
      { this.version = data.toInt(); }
    else if ( this.currElem.equals( Package.SIZE ) )
      { this.size = data.toInt(); }
    else if ( this.currElem.equals( Package.NUM_COMP ) )
      this.components = new ArrayList( data.toInt() );
    else if ( this.currElem.equals( Package.OVERLAPS ) )
      {
      if ( this.overlapped == null )
        this.overlapped = new ArrayList();
      this.overlapped.add( data.toString() );
      }
    }

  public void
  endElement( Parser parser, CharString tag )
    throws ParseException
    {
    // This handler stays active until its package element ends.

    if ( tag.equals( Package.PACKAGE ) ) parser.popHandler();

    }

  public void
  endDocument( Parser parser )
    throws ParseException
    {
    throw new ParseException( parser, "Unexpected end-of-document" );
    }

}
