/*
 * Stand-in for the browser's Java plug-in, the applets' host (no registry serves one).
 * Shows the applet in a window and serves its code base, document base and parameters;
 * the applet context's showDocument prints the URL and target, as the browser would go there.
 * Calls init() and start(), and stop() and destroy() when the window is closed.
 *
 * Usage: java -cp <applet jar> stubs/AppletHost.java <applet class> <code base URL> [name=value]...
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JFrame;

@SuppressWarnings({ "removal", "deprecation", "unchecked" })
public class AppletHost implements AppletStub
{
    private URL codeBase;
    private Map params = new HashMap();
    private AppletContext context = (AppletContext) Proxy.newProxyInstance(
        AppletContext.class.getClassLoader(), new Class[] { AppletContext.class },
        new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args)
            {
                if (method.getName().equals("showDocument"))
                    System.out.println("showDocument " + args[0] + (args.length > 1 ? " " + args[1] : ""));
                return null;
            }
        });

    public static void main(String[] args) throws Exception
    {
        final Applet applet = (Applet) Class.forName(args[0]).newInstance();
        AppletHost host = new AppletHost();
        host.codeBase = new URL(args[1]);
        for (int i = 2; i < args.length; i++)
        {
            int eq = args[i].indexOf('=');
            host.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        applet.setStub(host);

        final JFrame frame = new JFrame(args[0]);
        frame.getContentPane().add(applet);
        frame.setSize(480, 320);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });

        applet.init();
        frame.setVisible(true);
        applet.start();
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return codeBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return (String) params.get(name); }
    public AppletContext getAppletContext() { return context; }
    public void appletResize(int width, int height) { }
}
