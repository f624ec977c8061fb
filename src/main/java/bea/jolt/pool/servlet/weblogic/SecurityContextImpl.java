package bea.jolt.pool.servlet.weblogic;

import bea.jolt.pool.SecurityContext;

/**
 * Security context of pools created in the application server.
 */
public class SecurityContextImpl implements SecurityContext {
}
