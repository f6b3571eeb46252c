/*
 * Builds code bases on disk. compile runs the platform Java compiler into a folder, with this
 * module's classes on the class path. pack calls the main method of a packer compiled once from
 * the stubs folder. write and read move UTF-8 text to and from files and streams.
 */
package cisco.dsbu.cms.boot.internal;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import javax.tools.ToolProvider;

/**
 * Builds code bases for tests: compiles classes outside the test class path and packs .sgz files
 * with the stubs' packer.
 */
final class TestCodeBase
{
    /**
     * Stays null until the first pack call, which compiles the packer and loads it through a
     * URLClassLoader of its own.
     */
    private static Method packer;

    /** Compiles a class into dir, against this module's classes. */
    static void compile(File dir, String className, String source) throws IOException
    {
        // Sources go under dir/src, while classes are written to dir itself, so a.B lands at
        // dir/a/B.class, the entry name that pack is given.
        File src = new File(dir, "src/" + className.replace('.', '/') + ".java");
        write(src, source);
        // target/classes and ../stubs are relative paths, so the tests rely on running from the
        // module folder.
        javac(dir, "target/classes", src);
    }

    /** Packs the files dir/name into sgz, each as an entry of that name, with stubs/SgzPack.java. */
    static void pack(File sgz, File dir, String... names) throws Exception
    {
        if (packer == null)
        {
            File classes = Files.createTempDirectory("sgzpack").toFile();
            javac(classes, "", new File("../stubs/SgzPack.java"));
            packer = new URLClassLoader(new URL[] {classes.toURI().toURL()}).loadClass("SgzPack")
                .getMethod("main", String[].class);
        }
        // The arguments are the archive, the base folder and then the entry names; pack(sgz, dir,
        // "a", "b") passes four strings.
        String[] args = new String[names.length + 2];
        args[0] = sgz.getPath();
        args[1] = dir.getPath();
        System.arraycopy(names, 0, args, 2, names.length);
        // The cast to Object makes invoke pass the array as main's single String[] argument
        // instead of spreading it as varargs.
        packer.invoke(null, (Object) args);
    }

    static void write(File file, String text) throws IOException
    {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; )
            out.write(b);
        in.close();
        return out.toString("UTF-8");
    }

    private static void javac(File dir, String classPath, File source)
    {
        // A nonzero compiler exit fails the calling test at once.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
            "-nowarn", "--release", "8", "-cp", classPath, "-d", dir.getPath(), source.getPath()));
    }
}
