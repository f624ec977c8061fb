package bea.jolt.pool;

/**
 * Security context handed to a pool whose sessions run multithreaded.
 */
public interface SecurityContext {
}
