/*
 * Wraps one session pool as a runtime MBean whose name, passed to the base class, is the pool's
 * name.
 */
package bea.jolt.pool.servlet.weblogic;

import bea.jolt.pool.SessionPool;
import bea.jolt.pool.SessionPoolManager;

import weblogic.management.ManagementException;
import weblogic.management.runtime.JoltConnectionPoolRuntimeMBean;
import weblogic.management.runtime.RuntimeMBeanDelegate;

/**
 * Runtime MBean of one session pool, named after its pool.
 */
public class ConnectionPoolRuntimeMBeanImpl
                    extends RuntimeMBeanDelegate
                                implements JoltConnectionPoolRuntimeMBean {

    public ConnectionPoolRuntimeMBeanImpl(SessionPool pool, SessionPoolManager poolmgr)
                    throws ManagementException {
        // getName on this MBean therefore returns the pool name, which is what the start-up test
        // compares with the configured pools.
        super(pool.getName(), false);
    }
}
