/*
 * Parses version-file XML strings with a VersionFile as the parser's only handler, then feeds the
 * result to a HybridVersionIntegrator whose component map the tests inspect. The cases cover
 * ordering by package version and merging, component by component, of a package that names an
 * overlap. They also cover skipping declarations, comments, attributes and unknown elements,
 * decoding entities, and rejecting malformed input with a line number. The last case checks that a
 * ComponentDb given a file that fails to parse adds nothing to the map.
 */
package cisco.dsbu.cms.boot.internal;

import static org.junit.Assert.*;

import cisco.dsbu.cms.boot.internal.xmllite.ParseException;
import cisco.dsbu.cms.boot.internal.xmllite.Parser;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** Job B4: version files parsed as VersionReadHandler parses them and merged into one component map. */
public class VersionIntegrationTest
{
    private Map compMap = new HashMap();
    private HybridVersionIntegrator integrator = new HybridVersionIntegrator();

    {
        // The instance initializer binds the map for each test instance, so every integration
        // within one test writes into the same compMap.
        integrator.setComponentMap(compMap);
    }

    private static VersionFile parse(String xml) throws Exception
    {
        VersionFile vf = new VersionFile(new URL("file:/fs/"), null);
        Parser parser = new Parser();
        parser.setSource(new StringReader(xml));
        parser.pushHandler(vf);
        parser.startParsing();
        return vf;
    }

    private static String pkg(String name, int version, String overlaps, String components)
    {
        // The extension is always sgz and m is always 2. overlaps is spliced in raw, for example
        // "<o>base</o>", or "" for none.
        return "<p><n>" + name + "</n><x>sgz</x><v>" + version + "</v><m>2</m>" + overlaps + components + "</p>";
    }

    private static String comp(String name, int version)
    {
        return "<c><n>" + name + "</n><v>" + version + "</v><z>10</z></c>";
    }

    /** Integrates a file of one package and returns that package. */
    private Package integrate(String pkgXml) throws Exception
    {
        VersionFile vf = parse("<vf>" + pkgXml + "</vf>");
        integrator.integrateFile(vf);
        return (Package) vf.getPackages().get(0);
    }

    private Package packageOf(String component)
    {
        return ((Component) compMap.get(component)).getPackage();
    }

    @Test
    public void newerPackageReplacesOlderOneAndOlderIsIgnored() throws Exception
    {
        // Versions arrive as 1, 3, 2: 3 replaces 1, and the later 2 loses to 3, so the map keeps
        // pointing at the version-3 package.
        integrate(pkg("a", 1, "", comp("a/A.class", 1)));
        Package newest = integrate(pkg("a", 3, "", comp("a/A.class", 3)));
        integrate(pkg("a", 2, "", comp("a/A.class", 2)));

        assertSame(newest, packageOf("a/A.class"));
    }

    @Test
    public void overlappingPackagesMergeComponentByComponent() throws Exception
    {
        Package base = integrate(pkg("base", 1, "", comp("x", 1) + comp("y", 2)));
        // patch names base as an overlap. x is at version 2 in patch and 1 in base, while y is 2
        // in base and 1 in patch, so each name maps to the package holding its higher version. The
        // losing copies report isLatest false.
        Package patch = integrate(pkg("patch", 1, "<o>base</o>", comp("x", 2) + comp("y", 1)));

        assertSame(patch, packageOf("x"));
        assertSame(base, packageOf("y"));
        assertFalse(((Component) base.getComponents().get(0)).isLatest());
        assertFalse(((Component) patch.getComponents().get(1)).isLatest());
    }

    @Test
    public void parsesPlainXml() throws Exception
    {
        // The input mixes a declaration, a comment containing angle brackets, attributes including
        // a quoted '>', all five predefined entities and an ignored element. The name must come
        // out with the entities decoded.
        VersionFile vf = parse("<?xml version=\"1.0\"?>\n<!-- a <comment> -->\n<vf id=\"1\">\n"
            + "<p attr='a>b'><n>a&amp;b&lt;&gt;&quot;&apos;</n><x>sgz</x><ignored>text</ignored><v>4</v><m>1</m>"
            + "<c><n>x</n><v>1</v></c></p>\n</vf>\n");

        Package pkg = (Package) vf.getPackages().get(0);
        assertEquals("a&b<>\"'", pkg.getName());
        assertEquals("x", ((Component) pkg.getComponents().get(0)).getName());
    }

    @Test
    public void rejectsMalformedVersionFiles()
    {
        // The cases are a mismatched end tag, a missing end of vf, source ending inside a tag, and
        // text directly inside vf. Each must raise ParseException carrying the line.
        String[] bad = {
            "<vf>\n<p><n>a</x></p></vf>",
            "<vf><p><n>a</n></p>",
            "<vf><p><n>a</n",
            "<vf>text</vf>",
        };
        for (int i = 0; i < bad.length; i++)
        {
            try
            {
                parse(bad[i]);
                fail("parsed " + bad[i]);
            }
            catch (Exception e)
            {
                assertTrue(e.toString(), e instanceof ParseException && e.getMessage().contains("(line "));
            }
        }
    }

    @Test
    public void versionFileThatDoesNotParseChangesNothing() throws Exception
    {
        ComponentDb db = new ComponentDb(integrator);
        // The final end tag does not match vf, so parsing fails after the package was read. None
        // of that package may reach the database or the shared map.
        db.integrateFile(new URL("file:/fs/"), new ByteArrayInputStream(
            ("<vf>" + pkg("a", 1, "", comp("bad", 1)) + "</x>").getBytes("UTF-8")));
        db.waitForCompletion();

        assertFalse(db.contains("bad"));
        assertTrue(compMap.isEmpty());
    }
}
