// Stand-in for the application server's runtime of this server: keeps the service registered with it.
package weblogic.management.runtime;

public class ServerRuntimeMBean {
    private JoltConnectionServiceRuntimeMBean joltRuntime;

    public void setJoltRuntime(JoltConnectionServiceRuntimeMBean joltRuntime) {
        this.joltRuntime = joltRuntime;
    }

    public JoltConnectionServiceRuntimeMBean getJoltRuntime() {
        return joltRuntime;
    }
}
