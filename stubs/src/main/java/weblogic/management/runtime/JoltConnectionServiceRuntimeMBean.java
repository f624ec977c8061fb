// Stand-in for the application server's runtime MBean type of the session pool service.
package weblogic.management.runtime;

public interface JoltConnectionServiceRuntimeMBean {
    JoltConnectionPoolRuntimeMBean[] getConnectionPools();

    int getConnectionPoolCount();
}
