package bea.jolt.pool.servlet;

import bea.jolt.pool.SessionPoolManager;

/**
 * Session pool manager of the servlet side.
 */
public class ServletSessionPoolManager extends SessionPoolManager {
}
