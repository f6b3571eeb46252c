/*
 * Stand-in for the tool that packs .sgz component packages (not available here).
 * Writes a gzip stream of entries, each: 2-byte little-endian name length, the name,
 * 4-byte little-endian data size, the data.
 *
 * Usage: java stubs/SgzPack.java <out.sgz> <dir> <name>...   (packs each <dir>/<name> as <name>)
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class SgzPack
{
    public static void main(String[] args) throws IOException
    {
        OutputStream out = new GZIPOutputStream(new FileOutputStream(args[0]));
        for (int i = 2; i < args.length; i++)
        {
            File file = new File(args[1], args[i]);
            byte[] data = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(data);
            in.close();

            byte[] name = args[i].getBytes("UTF-8");
            writeLittleEndian(out, name.length, 2);
            out.write(name);
            writeLittleEndian(out, data.length, 4);
            out.write(data);
        }
        out.close();
    }

    private static void writeLittleEndian(OutputStream out, long value, int bytes) throws IOException
    {
        for (int i = 0; i < bytes; i++)
            out.write((int) (value >> (8 * i)));
    }
}
