package cisco.dsbu.cms.boot.internal.xmllite;

//**
//# Text of a tag or of an element's data, as handed to a Handler.
//**

public class CharString
  {

  private String value;

  public CharString( String value )
    {
    this.value = value;
    }

  public boolean equals( Object o )
    {
    return o instanceof CharString && this.value.equals( ((CharString) o).value );
    }

  public int hashCode() { return this.value.hashCode(); }

  public String toString() { return this.value; }

  // Decimal value of the text; NumberFormatException if it is not a number.

  public int toInt() { return Integer.parseInt( this.value ); }

  }
