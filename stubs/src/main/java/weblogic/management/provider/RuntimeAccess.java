// Stand-in for the application server's access to the runtime of this server.
package weblogic.management.provider;

import weblogic.management.runtime.ServerRuntimeMBean;

public class RuntimeAccess {
    private ServerRuntimeMBean serverRuntime = new ServerRuntimeMBean();

    public ServerRuntimeMBean getServerRuntime() {
        return serverRuntime;
    }
}
