package com.privario.spapi.transport.ble.util;

/**
 *  Provides a cache of NEW instances to be obtained for use by callers.
 *
 *  Implementations should manage how many instances should be cached.
 *
 */
public interface InstanceCache<T> {

    /**
     * Each call returns a cached instance. Implementations decide whether and when instances are
     * reused.
     */
    T obtainInstance();

}
