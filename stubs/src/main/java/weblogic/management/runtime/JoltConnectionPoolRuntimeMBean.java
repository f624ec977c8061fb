// Stand-in for the application server's runtime MBean type of one session pool.
package weblogic.management.runtime;

public interface JoltConnectionPoolRuntimeMBean {
    String getName();
}
