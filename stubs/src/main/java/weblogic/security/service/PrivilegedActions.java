// Stand-in for the application server's privileged actions: gives the server's own identity.
package weblogic.security.service;

import java.security.PrivilegedAction;
import weblogic.security.acl.internal.AuthenticatedSubject;

public class PrivilegedActions {
    private static final AuthenticatedSubject KERNEL = new AuthenticatedSubject();

    public static PrivilegedAction getKernelIdentityAction() {
        return () -> KERNEL;
    }
}
