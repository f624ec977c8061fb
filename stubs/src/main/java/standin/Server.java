// Stand-in for the application server that hosts the pool start-up service: serves a domain file
// as the MBeans that the service reads, runs the service's start-up and prints the pools.
package standin;

import bea.jolt.pool.servlet.weblogic.impl.PoolManagerStartUpJMX;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import javax.management.ObjectName;
import weblogic.management.EncryptionHelper;
import weblogic.management.provider.ManagementService;
import weblogic.management.runtime.JoltConnectionPoolRuntimeMBean;
import weblogic.management.runtime.JoltConnectionServiceRuntimeMBean;

public class Server {
    /* attribute values of the MBeans, by "OBJECTNAME ATTRIBUTE" */
    public static HashMap attributes = new HashMap();

    public static void main(String[] args) throws Exception {
        load(new FileReader(args[0]));
        try {
            System.out.println(new PoolManagerStartUpJMX().startup());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        JoltConnectionServiceRuntimeMBean jolt =
                ManagementService.getRuntimeAccess(null).getServerRuntime().getJoltRuntime();
        System.out.println("Pool count: " + jolt.getConnectionPoolCount());
        JoltConnectionPoolRuntimeMBean[] pools = jolt.getConnectionPools();
        for (int i = 0; i < pools.length; i++)
            System.out.println("Pool: " + pools[i].getName());
    }

    /* server=NAME, cluster.NAME=SERVER,SERVER and pool.NAME.ATTRIBUTE=VALUE */
    public static void load(Reader domainFile) throws Exception {
        Properties p = new Properties();
        p.load(domainFile);
        attributes.clear();
        String runtime = "com.bea:Name=RuntimeService,"
                + "Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean ";
        ObjectName domain = new ObjectName("com.bea:Name=domain");
        attributes.put(runtime + "DomainConfiguration", domain);
        attributes.put(runtime + "ServerName", p.getProperty("server"));
        ArrayList pools = new ArrayList();
        for (Iterator i = new TreeSet(p.stringPropertyNames()).iterator(); i.hasNext();) {
            String key = (String) i.next();
            String[] k = key.split("\\.", 3);
            if (!k[0].equals("pool") || k.length < 3)
                continue;
            String v = p.getProperty(key).trim();
            ObjectName pool = bean("JoltConnectionPool", k[1]);
            if (!pools.contains(pool))
                pools.add(pool);
            Object value = v;
            if (k[2].equals("Targets"))
                value = beans(p, v);
            else if (k[2].endsWith("Addresses"))
                value = split(v);
            else if (k[2].endsWith("PoolSize") || k[2].equals("RecvTimeout"))
                value = Integer.valueOf(v);
            else if (k[2].equals("SecurityContextEnabled"))
                value = Boolean.valueOf(v);
            else if (k[2].endsWith("Encrypted"))
                value = EncryptionHelper.encrypt(v.getBytes());
            attributes.put(pool + " " + k[2], value);
        }
        attributes.put(domain + " JoltConnectionPools", pools.toArray(new ObjectName[0]));
    }

    /* servers and clusters by name; a name declared as cluster.NAME is a cluster */
    private static ObjectName[] beans(Properties p, String list) throws Exception {
        String[] names = split(list);
        ObjectName[] beans = new ObjectName[names.length];
        for (int i = 0; i < names.length; i++) {
            String servers = p.getProperty("cluster." + names[i]);
            beans[i] = bean(servers == null ? "Server" : "Cluster", names[i]);
            if (servers != null)
                attributes.put(beans[i] + " Servers", beans(p, servers));
        }
        return beans;
    }

    private static ObjectName bean(String type, String name) throws Exception {
        ObjectName on = new ObjectName("com.bea:Name=" + name + ",Type=" + type);
        attributes.put(on + " Type", type);
        attributes.put(on + " Name", name);
        return on;
    }

    private static String[] split(String list) {
        return list.isEmpty() ? new String[0] : list.split("\\s*,\\s*");
    }
}
