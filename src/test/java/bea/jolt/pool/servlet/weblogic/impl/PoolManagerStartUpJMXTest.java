/*
 * Tests PoolManagerStartUpJMX.startup against domains loaded into standin.Server, then checks the
 * pools it reports through the Jolt runtime registered on the server runtime. Each test instance
 * gets a listening port, used in the address accepts, and a port that was bound and then closed,
 * used in refuses, so connections there are expected to fail.
 */
package bea.jolt.pool.servlet.weblogic.impl;

import static org.junit.Assert.*;

import bea.jolt.pool.SessionPoolManager;
import java.io.StringReader;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import standin.Server;
import weblogic.management.provider.ManagementService;
import weblogic.management.runtime.JoltConnectionPoolRuntimeMBean;
import weblogic.management.runtime.JoltConnectionServiceRuntimeMBean;

public class PoolManagerStartUpJMXTest {
    /**
     * Nothing calls accept, yet the connection completes in the listen backlog, so opening a
     * socket to this address succeeds.
     */
    ServerSocket backEnd = new ServerSocket(0);
    String accepts = "//localhost:" + backEnd.getLocalPort();
    String refuses;

    public PoolManagerStartUpJMXTest() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        refuses = "//localhost:" + closed.getLocalPort();
        closed.close();
    }

    /**
     * Builds the pool.NAME.ATTRIBUTE=VALUE lines that Server.load reads; an empty address string
     * becomes an empty address list there.
     */
    static String pool(String name, String targets, String primary, String failover, int min) {
        String[] lines = { "Targets=" + targets, "PrimaryAddresses=" + primary,
                "FailoverAddresses=" + failover, "MinimumPoolSize=" + min, "MaximumPoolSize=5",
                "UserName=joe", "UserPasswordEncrypted=pw", "UserRole=clerk", "RecvTimeout=10",
                "SecurityContextEnabled=true" };
        String s = "";
        for (int i = 0; i < lines.length; i++)
            s += "pool." + name + "." + lines[i] + "\n";
        return s;
    }

    /* names of the pools that the registered runtime reports, checked against its count */
    static Set poolNames() {
        JoltConnectionServiceRuntimeMBean jolt =
                ManagementService.getRuntimeAccess(null).getServerRuntime().getJoltRuntime();
        JoltConnectionPoolRuntimeMBean[] pools = jolt.getConnectionPools();
        Set names = new HashSet();
        for (int i = 0; i < pools.length; i++)
            names.add(pools[i].getName());
        assertEquals(names.size(), jolt.getConnectionPoolCount());
        return names;
    }

    @Test
    public void createsThePoolsOfThisServer() throws Exception {
        // a1 targets s1 itself, a2 targets cluster c1 that holds s1 and must fall back to its
        // failover address, and a3 targets s2, so only a1 and a2 belong to this server.
        Server.load(new StringReader("server=s1\ncluster.c1=s0,s1\n" + pool("a1", "s1", accepts, "", 1)
                + pool("a2", "c1", refuses, accepts, 1) + pool("a3", "s2", accepts, "", 1)));
        PoolManagerStartUpJMX service = new PoolManagerStartUpJMX();
        assertEquals("Jolt Session Pool: a2 initialized", service.startup());
        assertEquals(Set.of("a1", "a2"), poolNames());
        assertEquals("Jolt Session Pool: already initialized", service.startup());
    }

    @Test
    public void reportsFailingPools() throws Exception {
        Server.load(new StringReader("server=s1\n" + pool("b1", "s1", "", "", 1)
                + pool("b2", "s1", refuses, "", 2) + pool("b3", "s1", accepts, "", 1)));
        try {
            new PoolManagerStartUpJMX().startup();
            fail();
        } catch (Exception e) {
            String m = e.getMessage();
            // Both failures are reported in one exception, yet b3 is still created, so a failing
            // pool does not stop the others.
            assertTrue(m, m.contains("b1,Type=JoltConnectionPool : Application Address List is not defined"));
            assertTrue(m, m.contains("b2,Type=JoltConnectionPool : Cannot create 2 connections"));
        }
        assertNull(SessionPoolManager.poolmgr.get("b2"));
        assertEquals(Set.of("b3"), poolNames());
    }
}
