package bea.jolt.pool;

import java.util.HashMap;

/**
 * Manager of named session pools, a map of pool name to pool.
 */
public class SessionPoolManager extends HashMap {

    /* shared manager, created on first use */
    public static SessionPoolManager poolmgr;

    /**
     * Creates the pool, keeps it under its name and opens its minimum of sessions.
     * Returns how many sessions opened.
     */
    public int createSessionPool(String[] appAddressList, String[] failoverAddressList,
                    int minPoolSize, int maxPoolSize, UserInfo ui, String poolName,
                    boolean multithreaded, SecurityContext sContext) {
        SessionPool pool = new SessionPool(appAddressList, failoverAddressList, minPoolSize,
                maxPoolSize, ui, poolName, multithreaded, sContext);
        // Kept under its name before opening, so the pool stays in the map even when no session
        // opens. A pool already under that name is replaced.
        put(poolName, pool);
        return pool.open(minPoolSize);
    }

    /**
     * Closes the pool's sessions and drops it.
     */
    public void removeSessionPool(String poolName) {
        // An unknown name gives null, and there is nothing to close.
        SessionPool pool = (SessionPool) remove(poolName);
        if (pool != null)
            pool.close();
    }
}
