// Stand-in for the application server's base of runtime MBeans.
package weblogic.management.runtime;

import weblogic.management.ManagementException;

public class RuntimeMBeanDelegate {
    private String name;

    public RuntimeMBeanDelegate(String name, boolean register) throws ManagementException {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
