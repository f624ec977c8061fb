// Stand-in for the application server's JMX connector of protocol wlx: its connection answers
// getAttribute from the domain loaded by standin.Server.
package weblogic.management.remote.wlx;

import java.lang.reflect.Proxy;
import java.util.Map;
import javax.management.AttributeNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;
import standin.Server;

public class ClientProvider implements JMXConnectorProvider {
    public JMXConnector newJMXConnector(JMXServiceURL url, Map env) {
        return (JMXConnector) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { JMXConnector.class, MBeanServerConnection.class }, (proxy, m, args) -> {
                    if (m.getName().equals("getMBeanServerConnection"))
                        return proxy;
                    // Every other method, such as connect or close, does nothing and returns null
                    // in this stub, unlike a real JMX connector.
                    if (!m.getName().equals("getAttribute"))
                        return null;
                    Object value = Server.attributes.get(args[0] + " " + args[1]);
                    if (value == null)
                        throw new AttributeNotFoundException(args[0] + " " + args[1]);
                    return value;
                });
    }
}
