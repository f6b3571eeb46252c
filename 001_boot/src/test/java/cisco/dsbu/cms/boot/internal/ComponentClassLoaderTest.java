/*
 * Packs a compiled class, a text resource and an extra entry into lib.sgz, and integrates a
 * version file that lists only the class and the resource. It then checks that a
 * ComponentClassLoader over that ComponentDb serves the class and the resource as a URL and as a
 * stream, and gives null for a name that no file lists.
 */
package cisco.dsbu.cms.boot.internal;

import static cisco.dsbu.cms.boot.internal.TestCodeBase.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job B5: classes and resources come out of their package file on demand. */
public class ComponentClassLoaderTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void servesClassesAndResourcesOfAPackage() throws Exception
    {
        File base = tmp.getRoot();
        compile(base, "lib.Greeter", "package lib; public class Greeter { }");
        write(new File(base, "lib/hello.txt"), "hello");
        write(new File(base, "skipped.bin"), "not a component");
        // skipped.bin is packed first and is not in the version file, so the listed entries must
        // still be found behind it.
        pack(new File(base, "lib.sgz"), base, "skipped.bin", "lib/Greeter.class", "lib/hello.txt");
        write(new File(base, "version.xml"), "<vf><p><n>lib</n><x>sgz</x><v>1</v><m>2</m>"
            + "<c><n>lib/Greeter.class</n><v>1</v></c><c><n>lib/hello.txt</n><v>1</v></c></p></vf>");

        ComponentDb db = new ComponentDb(new HybridVersionIntegrator());
        db.integrateFile(base.toURI().toURL(), new FileInputStream(new File(base, "version.xml")));
        // The integration is waited for before the loader is built.
        db.waitForCompletion();
        ComponentClassLoader loader = new ComponentClassLoader(new Class[0], db);

        assertEquals("hello", read(loader.getResource("lib/hello.txt").openStream()));
        assertEquals("hello", read(loader.getResourceAsStream("lib/hello.txt")));
        // Greeter exists only inside lib.sgz, so the loader itself must define it.
        assertSame(loader, loader.loadClass("lib.Greeter").getClassLoader());
        assertNull(loader.getResource("lib/none.txt"));
        assertNull(loader.getResourceAsStream("lib/none.txt"));
    }
}
