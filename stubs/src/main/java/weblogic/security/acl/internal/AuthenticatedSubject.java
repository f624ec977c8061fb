// Stand-in for the application server's authenticated identity.
package weblogic.security.acl.internal;

public class AuthenticatedSubject {
}
