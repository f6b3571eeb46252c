package cisco.dsbu.cms.boot.internal;

import cisco.dsbu.cms.boot.internal.xmllite.CharString;
import cisco.dsbu.cms.boot.internal.xmllite.Handler;
import cisco.dsbu.cms.boot.internal.xmllite.ParseException;
import cisco.dsbu.cms.boot.internal.xmllite.Parser;

/**
 * The Component object is returned by the Version Reader to
 * represent a component read from version.xml.
 */
class Component implements Handler, VersionXml
{
    /** Name of module read from version.xml */
    private String name;

    /** Version read from version.xml */
    private int version;

    /** Size read from version.xml */
    private long size;

    /** flag determining if this component version is latest */
    private boolean isLatest = false;

    /** this is the package in we read this component from */
    private Package container;

    /** if/when it is read from a file, the object is set here */
    private byte[] contents;

    /** Internal helper. */
    private CharString currElem;

    // the only legal constructor
    Component(Package pkg)
    {
        // The package is fixed at construction; name, version and size are filled in later by
        // elementData as the XML is parsed.
        container = pkg;
    }

    // return the name of this component
    String getName() { return name; }

    // return the package to which this component
    // belongs.
    Package getPackage() { return container; }

    // return the state of the latest flag
    boolean isLatest() { return isLatest; }

    // set the state of the latest flag
    void setLatest(boolean flag) { isLatest = flag; }

    /**
     * Set the contents of this component.
     * @param contents byte[] the bytecode contents for this component
     */
    synchronized void setContents(byte[] contents)
    {
        // Synchronized so contents stored on one thread are seen by getContents on another; null
        // means not loaded yet.
        this.contents = contents;
    }

    /**
     * Get the contents of this component object.
     */
    synchronized byte[] getContents()
    {
        return contents;
    }

    /**
     * Determine if this component is newer than another
     * component object with the same name.
     * @param b Component the other component object
     * @return boolean true: this component has a larger version.
     */
    boolean isNewerThan(Component b)
    {
        // Different names are never newer; equal versions are not newer either.
        return name.equals(b.name) && (version > b.version);
    }

    /**
     * Check if this component has the same name &amp; version as another
     * component.
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        Component c = null;
        try
        {
            // A failed cast stands in for an instanceof check, so subclasses can compare equal.
            c = (Component) o;
        }
        catch (ClassCastException e)
        {
            return false;
        }

        if (!name.equals(c.name))
        {
            return false;
        }

        if (version != c.version)
        {
            return false;
        }

        // if we get here, components are identical
        return true;
    }

    /**
     * Return the <code>hashCode()</code> of the name field
     */
    public int hashCode()
    {
        // Name only, so it agrees with equals: components with the same name but different
        // versions share a hash bucket but stay unequal.
        return name.hashCode();
    }

    /** startDocument not valid on Component. */
    public void startDocument(Parser parser) throws ParseException
    {
        throw new ParseException(parser, "Unexpected start-of-document");
    }

    /**
     * Start callback to process XML elements and determine
     * which tags we are interested in.
     * @param parser Parser Callback to the current parser.
     * @param elemName CharString the tag of interest.
     * @return CharString the matched tag, or null if the tag is not of interest.
     * @throws ParseException when illegal elements are encountered.
     */
    public CharString startElement(Parser parser, CharString elemName)
            throws ParseException
    {
        // Cleared first so an element we ignore does not make elementData overwrite the field of
        // the previous tag.
        currElem = null;

        if (elemName.equals(NAME))
        {
            currElem = NAME;
        }
        else if (elemName.equals(VERSION))
        {
            currElem = VERSION;
        }
        else if (elemName.equals(SIZE))
        {
            currElem = SIZE;
        }

        return currElem;
    }

    /**
     * Method is used to set the value of the element
     * specified in the <code>startElement</code> tag.
     *
     * @param parser Parser the current Parser instance.
     * @param chars CharString the current working buffer.
     */
    public void elementData(Parser parser, CharString chars)
            throws ParseException
    {
        // Identity comparison works because startElement stores the constant objects themselves.
        if (currElem == NAME)
        {
            name = chars.toString();
        }
        else if (currElem == VERSION)
        {
            version = chars.toInt();
        }
        else if (currElem == SIZE)
        {
            // Parsed as int, so the long field never holds a value past the int range.
            size = chars.toInt();
        }
    }

    /**
     * End-of-element processing. This version pops the parser
     * handler off the stack when the &lt;/component&gt; element
     * is found.  We don't go beyond that point.
     */
    public void endElement(Parser parser, CharString elemName)
            throws ParseException
    {
        // Only the closing component tag hands control back; other end tags leave this handler
        // active.
        if (elemName.equals(COMPONENT))
        {
            // pop this handler off the stack, to continue parsing
            // from the enclosing elements.
            parser.popHandler();
        }
    }

    /** This is not implemented. */
    public void endDocument(Parser parser) throws ParseException
    {
        throw new ParseException(parser, "Unexpected end-of-document");
    }
}
