/*
 * Acts as the server's Jolt service runtime MBean, which sets up the Jolt session pools meant for
 * this server. The constructor registers the instance with the server runtime and resets the
 * static pool table. startup() opens a JMX connection to the local runtime MBean server and
 * collects the domain's Jolt connection pools whose targets name this server, either directly or
 * through a cluster. It then builds each of them with createConnectionPool. That method reads the
 * pool's settings over the same connection, creates the pool through the shared
 * SessionPoolManager, and records a runtime MBean that getConnectionPools and
 * getConnectionPoolCount report.
 */
package bea.jolt.pool.servlet.weblogic.impl;

import bea.jolt.pool.SessionPool;
import bea.jolt.pool.SessionPoolManager;
import bea.jolt.pool.UserInfo;
import bea.jolt.pool.servlet.ServletSessionPoolManager;
import bea.jolt.pool.servlet.weblogic.ConnectionPoolRuntimeMBeanImpl;
import bea.jolt.pool.servlet.weblogic.SecurityContextImpl;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.management.AttributeNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import weblogic.management.EncryptionHelper;
import weblogic.management.ManagementException;
import weblogic.management.provider.ManagementService;
import weblogic.management.runtime.JoltConnectionPoolRuntimeMBean;
import weblogic.management.runtime.JoltConnectionServiceRuntimeMBean;
import weblogic.management.runtime.RuntimeMBeanDelegate;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

/**
 * Jolt MBean to set up the pools.
 */
public class PoolManagerStartUpJMX 
                    extends RuntimeMBeanDelegate 
                                implements JoltConnectionServiceRuntimeMBean {
      
    /* so server start up does not have to be called again */
    private boolean       initDone = false;
    /**
     * Object names of the pool configuration MBeans targeted at this server; the list is rebuilt
     * on every startup call.
     */
    private List          connectionPoolMBeans;
    private String        mbeanName;
    /**
     * Maps each runtime MBean name to its pool runtime object; it is static, so every instance
     * shares it, and each constructor call replaces it.
     */
    private static         HashMap  connPools;
    /**
     * Counts pools that were fully created; it rises only after a pool's runtime MBean is
     * recorded.
     */
    private static         int      connPoolCount;
    /**
     * Opened in startup and read by createConnectionPool, so pool creation must run while this
     * connection is still open.
     */
    private MBeanServerConnection connection = null; 
    private static String RUNTIME_SERVICE =  
            "com.bea:Name=RuntimeService,"
            +"Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean";
    private static String EDIT_SERVICE = 
            "com.bea:Name=EditService," 
            +"Type=weblogic.management.mbeanservers.edit.EditServiceMBean";
    private static String JNDI = "/jndi/";
    /**
     * The kernel identity is fetched once, when the class loads, and the constructor uses it to
     * reach the server runtime.
     */
    private static final AuthenticatedSubject KERNELID = getKernelID();
    
    private static AuthenticatedSubject getKernelID() {
	  return (AuthenticatedSubject)AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
	}

    public PoolManagerStartUpJMX()
                    throws ManagementException {
        super("JoltService", false);
        // Registers this object as the server runtime's Jolt runtime, so it can be reached from
        // there.
        ManagementService.getRuntimeAccess(KERNELID).getServerRuntime().setJoltRuntime(this);
        connPools = new HashMap();
        connPoolCount = 0;
    }

    /**
     * Creates the session pools targeted at this server.
     */
    public String startup()
                    throws Exception {
        // Counts the pools matched to this server; a value of zero skips the creation loop
        // entirely.
        int connectionPoolEnabled = 0;
        String result = null;
        String errors = null;
        connectionPoolMBeans = new ArrayList();
        // Once an earlier call has finished, the method returns this message and contacts no MBean
        // server.
        if (initDone)
            return "Jolt Session Pool: already initialized";
        ObjectName cPool;
        JMXConnector connector = null;
        try {
	  /*
	   * Build the JMXServiceURL and obtain connector for
	   * the MBeanServer
	   */
	  JMXServiceURL serviceURL = new JMXServiceURL("wlx", null, 0, JNDI
		    + "weblogic.management.mbeanservers.runtime");
		Hashtable env = new Hashtable();
		// Tells JMXConnectorFactory which package holds the provider for the "wlx" protocol;
		// without a provider for it, connect fails.
		env.put("jmx.remote.protocol.provider.pkgs", "weblogic.management.remote");
	  connector = JMXConnectorFactory.connect(serviceURL, env);
	  connection = connector.getMBeanServerConnection();

	  ObjectName runtimeService = new ObjectName(RUNTIME_SERVICE);
	  // The domain configuration MBean is where the pool list is read from; the server name is
	  // what targets are matched against.
	  ObjectName domain = (ObjectName) connection.getAttribute(
		    runtimeService, "DomainConfiguration");
	  String thisServer = (String) connection.getAttribute(runtimeService,
		    "ServerName");
	  ObjectName[] pools = (ObjectName[]) connection.getAttribute(domain,
		    "JoltConnectionPools");
	  for (int i = 0; i < pools.length; i++) {
	    	ObjectName[] targets = (ObjectName[]) connection.getAttribute(pools[i], "Targets");
	    	// The contains guard ends the target scan once a pool is added, so a pool targeted at
	    	// this server and at a cluster holding it is listed once.
	    	for (int j = 0; j < targets.length && !connectionPoolMBeans.contains(pools[i]); j++) {
	    		String type = (String) connection.getAttribute(targets[j], "Type");
	    		if ("Server".equals(type)) {
	    			String name = (String) connection.getAttribute(targets[j], "Name");
	    			if (thisServer.equals(name)) {
					connectionPoolMBeans.add(pools[i]);
					connectionPoolEnabled++;
	    			}
	    		}
	    		else if ("Cluster".equals(type)) {
	    			// A cluster target matches when any of its member servers has this server's
	    			// name.
	    			ObjectName[] servers = (ObjectName[]) connection.getAttribute(targets[j], "Servers");
	    			for (int k = 0; k < servers.length; k++) {
	    				String name = (String) connection.getAttribute(servers[k], "Name");
	    				if (thisServer.equals(name)) {
						connectionPoolMBeans.add(pools[i]);
						connectionPoolEnabled++;
	    				}
	    			}
	    		}
	    	}
	    }
        } catch (Exception e) {
            // If any lookup fails, the connector is closed and the exception is rethrown; initDone
            // stays false, so startup can be tried again.
            if (connector != null)
                connector.close();
            throw e;
        }
        if (connectionPoolEnabled != 0) {	   
	  for (Iterator connectionPool = connectionPoolMBeans.iterator(); connectionPool.hasNext();) {
		cPool = (ObjectName) connectionPool.next();
		try {
			// Each pool is created on its own, so one failure does not stop the rest; result keeps
			// the message of the latest pool that succeeded, or stays null if none did.
			result = createConnectionPool(cPool);
		} catch (Exception e) {
			// For example, two failed pools produce the header line followed by one "name :
			// message" line each.
			if (errors == null)
				errors = "Errors in starting the following connection pools : \n";
			errors += cPool;
			errors += " : " + e.getMessage();
			errors += "\n";
		}
		
	  }
        }
        // This is set even when some pools failed, so a later call will not retry them.
        initDone = true;
        connector.close();
        if (errors != null)
        	throw new Exception(errors);
        return result;
    }

    /**
     * add connection pool
     */
    private String createConnectionPool(ObjectName cPool)
                    throws Exception {
	// A servlet pool manager is created and stored globally only when none exists yet, so every
	// pool after the first shares it.
	SessionPoolManager poolmgr = SessionPoolManager.poolmgr;
	if (poolmgr == null){
	    SessionPoolManager.poolmgr = poolmgr = new ServletSessionPoolManager();
       }

	String poolName = (String) connection.getAttribute(cPool, "Name");
        String[] appAddressList = (String[]) connection.getAttribute(cPool, "PrimaryAddresses");
	// Primary addresses are required, while failover addresses may be absent.
	if (appAddressList == null || appAddressList.length == 0)
	    throw new Exception("Application Address List is not defined");     
        String[] failoverAddressList = (String[]) connection.getAttribute(cPool, "FailoverAddresses");
	int minPoolSize = ((Integer) connection.getAttribute(cPool, "MinimumPoolSize")).intValue();
	int maxPoolSize = ((Integer) connection.getAttribute(cPool, "MaximumPoolSize")).intValue();	
	UserInfo ui = new UserInfo();
	ui.setUserName((String) connection.getAttribute(cPool, "UserName"));
	try { // fall back to the encrypted password attribute
		// If reading the plain attribute throws, the encrypted attribute's value is passed
		// unchanged to setUserPassword.
		ui.setUserPassword(connection.getAttribute(cPool, "UserPassword"));
	}
	catch (Exception e) {
		ui.setUserPassword(connection.getAttribute(cPool, "UserPasswordEncrypted"));
	}
	ui.setUserRole((String) connection.getAttribute(cPool, "UserRole"));
	try { // Check if App password is encrypted
		ui.setAppPassword((String) connection.getAttribute(cPool, "ApplicationPassword"));
	} 
	catch (Exception e) {
		try {
                // Looks up a method named decrypt on EncryptionHelper by reflection, calls the
                // first one found with the encrypted bytes, and casts each resulting byte to a
                // char; any failure is ignored and leaves the application password unset.
                EncryptionHelper h = new EncryptionHelper();
			Method[] methods = h.getClass().getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) 
				if ("decrypt".equals(methods[i].getName())) {
				byte[] pwBytes = (byte[]) connection.getAttribute(cPool, "ApplicationPasswordEncrypted");
				byte[] b = (byte[]) methods[i].invoke(h, new Object[] { pwBytes });
				if (b != null) {
				    char[] pw = new char[b.length];
					for (int l = 0; l < b.length; l++)
						pw[l] = (char) b[l];
					ui.setAppPassword(new String(pw));
				}
				break;
			}
		} catch (Exception e1) {	    
		}
	}
	ui.setRecvTimeout(((Integer) connection.getAttribute(cPool, "RecvTimeout")).intValue());
	// If any of these reads ends in AttributeNotFoundException, the remaining keystore settings
	// are skipped; other exceptions still propagate.
	try {
		ui.setKeystore((String) connection.getAttribute(cPool, "KeyStoreName"));
		ui.setTruststore((String) connection.getAttribute(cPool, "TrustStoreName"));
		try { // Check if key passphrase is encrypted
		ui.setKeyPassphrase(connection.getAttribute(cPool, "KeyPassPhrase"));
		} catch (Exception e) {
		ui.setKeyPassphrase(connection.getAttribute(cPool, "KeyPassPhraseEncrypted"));
		}
		Object o = null;
		try {
		o = connection.getAttribute(cPool, "KeyStorePassPhrase");
		// An empty passphrase is treated as unset (null); if the plain read throws, the encrypted
		// value is used as it is.
		if ("".equals((String) o))
		    o = null;
		} catch (Exception e) {
		o = connection.getAttribute(cPool, "KeyStorePassPhraseEncrypted");
		}
		ui.setKSPassphrase(o);
		try {
		o = connection.getAttribute(cPool, "TrustStorePassPhrase");
		if ("".equals((String) o))
		    o = null;
		} catch (Exception e) {
		o = connection.getAttribute(cPool, "TrustStorePassPhraseEncrypted");
		}
		ui.setTSPassphrase(o);
	} catch (AttributeNotFoundException exc) {
	}
	// The flag selects multithreaded mode, and a security context is created only when it is true.
	boolean multithreaded = ((Boolean) connection.getAttribute(cPool, "SecurityContextEnabled")).booleanValue();
	SecurityContextImpl sContext = null;
	if (multithreaded)
	    sContext = new SecurityContextImpl();
	int sessionCount = poolmgr.createSessionPool(appAddressList, failoverAddressList,
		minPoolSize, maxPoolSize, ui, poolName, multithreaded,
		sContext);
	// For example, with a minimum of 3 and only 2 sessions created, the pool is removed and
	// "Cannot create 3 connections" is thrown; a minimum of 1 uses the singular "connection".
	if (sessionCount < minPoolSize) {
	    poolmgr.removeSessionPool(poolName);
	    throw new Exception("Cannot create " + minPoolSize 
                + (minPoolSize != 1 ? " connections" : " connection"));
	}
	SessionPool pool = (SessionPool) poolmgr.get(poolName);
	//Adding connPool Runtime MBeans
	ConnectionPoolRuntimeMBeanImpl connPoolRuntime = new ConnectionPoolRuntimeMBeanImpl(pool,poolmgr);
	// Entries are keyed by the runtime MBean's name.
	connPools.put(connPoolRuntime.getName(),connPoolRuntime);
	connPoolCount++;

	return "Jolt Session Pool: " + (poolName == null ? "Unnamed pool"
		: poolName) + " initialized";
    }

    /**
     * Copies the current runtimes into an array sized to the map; the order follows HashMap
     * iteration, not creation order.
     */
    public synchronized JoltConnectionPoolRuntimeMBean[] getConnectionPools() {
	JoltConnectionPoolRuntimeMBean[] connPoolRuntimes = new JoltConnectionPoolRuntimeMBean[connPools.size()];
	Iterator iter = connPools.values().iterator();
	int j = 0;
	while (iter.hasNext()) {
	    connPoolRuntimes[j++] = (JoltConnectionPoolRuntimeMBean)iter.next();
	}
	return connPoolRuntimes;
    }

     /**
     * Returns no of Pools configured for this server.
     */
    public int getConnectionPoolCount(){
	// Reads the static counter, which covers pools created since the last constructor call.
	return connPoolCount;
    };
    
    

}
