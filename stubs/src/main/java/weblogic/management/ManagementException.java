// Stand-in for the application server's management exception.
package weblogic.management;

public class ManagementException extends Exception {
}
