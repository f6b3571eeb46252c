package cisco.dsbu.cms.boot.internal.xmllite;

//**
//# Callbacks of a Parser; the handler on top of the parser's stack
//# receives the document and element events.
//**

public interface Handler
  {

  void startDocument( Parser parser ) throws ParseException;

  // Returns the tag taken, or null when the element is of no interest;
  // only a taken element's data is passed to elementData.

  CharString startElement( Parser parser, CharString tag ) throws ParseException;

  void elementData( Parser parser, CharString data ) throws ParseException;

  void endElement( Parser parser, CharString tag ) throws ParseException;

  void endDocument( Parser parser ) throws ParseException;

  }
