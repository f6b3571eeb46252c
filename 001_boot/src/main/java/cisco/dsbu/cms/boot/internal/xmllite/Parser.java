package cisco.dsbu.cms.boot.internal.xmllite;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;

//**
//# A small XML parser that hands its events to a stack of Handlers.
//# <p>
//# Document, start and end events go to the handler on top of the stack
//# when they occur; an element's text, trimmed and when not blank, goes to
//# the handler that took the element's start tag. Declarations, comments
//# and attributes are skipped.
//**

public class Parser
  {

  private static final String[] ENTITIES =
    { "lt", "<", "gt", ">", "amp", "&", "quot", "\"", "apos", "'" };

  private Reader source;
  private int line;

  // Handlers; the top of the stack is first.

  private LinkedList handlers = new LinkedList();

  // Open elements, innermost first: { tag, handler that took it or null }.

  private LinkedList open = new LinkedList();

  // Text read since the last tag.

  private StringBuffer text = new StringBuffer();

  public void
  setSource( Reader source )
    {
    this.source = source;
    this.line = 1;
    }

  public void
  pushHandler( Handler handler ) { this.handlers.addFirst( handler ); }

  public void
  popHandler() { this.handlers.removeFirst(); }

  int getLine() { return this.line; }

  public void
  startParsing()
    throws IOException, ParseException
    {
    top().startDocument( this );
    int c;
    while ( ( c = this.source.read() ) != -1 )
      {
      if ( c == '\n' ) this.line++;
      if ( c == '&' ) this.text.append( entity() );
      else if ( c == '<' ) markup();
      else this.text.append( (char) c );
      }
    if ( ! this.open.isEmpty() )
      throw new ParseException( this, "Source ends inside element " + tagOf( this.open.getFirst() ) );
    top().endDocument( this );
    }

  // Handle what follows a '<'.

  private void
  markup()
    throws IOException, ParseException
    {
    int c = next();
    if ( c == '?' ) { skipPast( "?>" ); return; }
    if ( c == '!' )
      {
      c = next();
      if ( c == '-' ) { next(); skipPast( "-->" ); }
      else if ( c != '>' ) skipPast( ">" );
      return;
      }

    boolean isEnd = c == '/';
    if ( isEnd ) c = next();
    StringBuffer name = new StringBuffer();
    while ( c != '>' && c != '/' && ! Character.isWhitespace( (char) c ) )
      { name.append( (char) c ); c = next(); }

    // Skip attributes; a '/' just before the '>' closes an empty element.
    boolean isEmpty = false;
    int quote = 0;
    while ( c != '>' || quote != 0 )
      {
      if ( quote != 0 ) { if ( c == quote ) quote = 0; }
      else if ( c == '"' || c == '\'' ) quote = c;
      else isEmpty = c == '/';
      c = next();
      }

    CharString tag = new CharString( name.toString() );
    if ( ! isEnd )
      {
      flushText();
      Handler handler = top();
      CharString taken = handler.startElement( this, tag );
      this.open.addFirst( new Object[] { tag, taken == null ? null : handler } );
      }
    if ( isEnd || isEmpty ) endElement( tag );
    }

  private void
  endElement( CharString tag )
    throws ParseException
    {
    if ( this.open.isEmpty() )
      throw new ParseException( this, "Unexpected end tag " + tag );
    if ( ! tagOf( this.open.getFirst() ).equals( tag ) )
      throw new ParseException( this, "End tag " + tag + " does not match "
        + tagOf( this.open.getFirst() ) );
    flushText();
    this.open.removeFirst();
    top().endElement( this, tag );
    }

  // Hand the text read so far to the handler of the innermost element.

  private void
  flushText()
    throws ParseException
    {
    String data = this.text.toString().trim();
    this.text.setLength( 0 );
    if ( data.length() == 0 || this.open.isEmpty() ) return;
    Handler handler = (Handler) ((Object[]) this.open.getFirst())[ 1 ];
    if ( handler != null ) handler.elementData( this, new CharString( data ) );
    }

  // Decode a predefined entity; the '&' is read.

  private String
  entity()
    throws IOException, ParseException
    {
    StringBuffer name = new StringBuffer();
    int c;
    while ( ( c = next() ) != ';' ) name.append( (char) c );
    for ( int i = 0; i < ENTITIES.length; i += 2 )
      if ( ENTITIES[ i ].equals( name.toString() ) ) return ENTITIES[ i + 1 ];
    throw new ParseException( this, "Unknown entity &" + name + ";" );
    }

  private void
  skipPast( String end )
    throws IOException, ParseException
    {
    StringBuffer seen = new StringBuffer();
    while ( seen.length() < end.length()
      || ! seen.substring( seen.length() - end.length() ).equals( end ) )
      seen.append( (char) next() );
    }

  // Next character inside markup; the source must not end there.

  private int
  next()
    throws IOException, ParseException
    {
    int c = this.source.read();
    if ( c == -1 ) throw new ParseException( this, "Source ends inside a tag" );
    if ( c == '\n' ) this.line++;
    return c;
    }

  private Handler top() { return (Handler) this.handlers.getFirst(); }

  private static CharString tagOf( Object element ) { return (CharString) ((Object[]) element)[ 0 ]; }

  }
