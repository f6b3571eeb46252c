package cisco.dsbu.cms.boot.internal.xmllite;

//**
//# Error in a parsed source; the message tells the line the parser stood on.
//**

public class ParseException extends Exception
  {

  public ParseException( Parser parser, String message )
    {
    super( new StringBuffer().append( message ).append( " (line " )
      .append( parser.getLine() ).append( ")" ).toString() );
    }

  }
