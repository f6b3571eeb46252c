package cisco.dsbu.cms.boot.external;

import java.net.URL;

/**
 * The interface to be implemented by a client's discoverer class, shipped in
 * the c4v4_disc.sgz of a file system, when further file systems beneath that
 * one hold components of the client.
 * <p>
 * Implementations must have a public constructor without arguments.
 */
public interface MemberFilesysDiscoverer
{
    /**
     * Tell the discoverer where it runs.
     *
     * this method is called before 'discover'.
     */
    public void init(URL mainFilesys, URL filesys);

    /**
     * Return the roots of the member file systems beneath this file system,
     * or null if there are none.
     */
    public URL[] discover();
}
