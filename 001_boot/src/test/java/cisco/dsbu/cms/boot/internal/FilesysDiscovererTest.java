/*
 * Lays out a main folder whose c4v4_disc.sgz carries a compiled discoverer, and a member folder
 * that ships package demo at a higher version. A FilesysDiscoverer then runs from the main folder.
 * Reading demo/a.txt back must yield the member's text, which shows that the member named by the
 * discoverer was processed and that its newer package won.
 */
package cisco.dsbu.cms.boot.internal;

import static cisco.dsbu.cms.boot.internal.TestCodeBase.*;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job B3: a discoverer in the code base's c4v4_disc.sgz names member file systems. */
public class FilesysDiscovererTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Names the member "member/", and "none/", which has no c4v4_disc.sgz. */
    private static final String DISCOVERER = "package disc;\n"
        + "import java.net.URL;\n"
        + "public class Members implements cisco.dsbu.cms.boot.external.MemberFilesysDiscoverer {\n"
        + "  URL filesys;\n"
        + "  public void init(URL main, URL filesys) { this.filesys = filesys; }\n"
        + "  public URL[] discover() {\n"
        + "    try { return new URL[] { new URL(filesys, \"member/\"), new URL(filesys, \"none/\") }; }\n"
        + "    catch (java.net.MalformedURLException e) { throw new RuntimeException(e); }\n"
        + "  }\n"
        + "}\n";

    /** Writes a version file naming package demo at the version, and that package. */
    private static void demoPackage(File dir, int version, String text) throws Exception
    {
        write(new File(dir, "version.xml"), "<vf><p><n>demo</n><x>sgz</x><v>" + version + "</v><m>1</m>"
            + "<c><n>demo/a.txt</n><v>" + version + "</v></c></p></vf>");
        write(new File(dir, "demo/a.txt"), text);
        pack(new File(dir, "demo.sgz"), dir, "demo/a.txt");
    }

    @Test
    public void processesMemberFilesystemsThatADiscovererNames() throws Exception
    {
        File base = tmp.getRoot();
        // The main folder ships demo at version 1 with text main, and the member ships version 2
        // with text member, so only the version can decide which text is served.
        demoPackage(base, 1, "main");
        compile(base, "disc.Members", DISCOVERER);
        // The discoverer also names none/, which is never created, so the run must get past a
        // member that has no c4v4_disc.sgz.
        pack(new File(base, "c4v4_disc.sgz"), base, "version.xml", "disc/Members.class");

        File member = new File(base, "member");
        demoPackage(member, 2, "member");
        pack(new File(member, "c4v4_disc.sgz"), member, "version.xml");

        URL codeBase = base.toURI().toURL();
        ComponentDb db = new ComponentDb(new HybridVersionIntegrator());
        FilesysDiscoverer discoverer = new FilesysDiscoverer(codeBase, db);
        discoverer.submit(codeBase);
        // The discoverer's wait covers member file systems submitted during processing, and the
        // database's wait covers the version files they handed over. Both must finish before the
        // read.
        discoverer.waitForCompletion();
        db.waitForCompletion();

        assertEquals("member", read(db.getStream("demo/a.txt")));
    }
}
