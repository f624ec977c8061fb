// Stand-in for the application server's management service: one runtime access for the process.
package weblogic.management.provider;

import weblogic.security.acl.internal.AuthenticatedSubject;

public class ManagementService {
    private static RuntimeAccess runtimeAccess = new RuntimeAccess();

    public static RuntimeAccess getRuntimeAccess(AuthenticatedSubject subject) {
        return runtimeAccess;
    }
}
