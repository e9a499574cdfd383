// Stand-in for the Bugtags instrumentation agent (not served): hands the connection back unchanged.
package io.bugtags.agent.instrumentation;

import java.net.URLConnection;

public class HttpInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
