/*
 * Hands out a fixed set of objects in rotation. The constructor builds every instance up front
 * through the supplied InstanceCreator, and obtainInstance then steps an index around the array.
 * No new objects are created after construction, so the same instance comes back once every
 * capacity calls, and a caller must be done with it by then.
 */
package com.privario.spapi.transport.ble.util;

/**
 *  Manages a list of instances, iterating over each and starting over again once all instances are iterated once.
 *
 */
public class RingBufferInstanceCache<T> implements InstanceCache<T> {

    @SuppressWarnings("FieldCanBeLocal")
    private final int mCapacity;
    private T[] mInstances;
    /**
     * Starts at -1 so the first call advances to index 0.
     */
    private int mCurrentInstance = - 1;

    public interface InstanceCreator<T> {
        T create();
    }

    public RingBufferInstanceCache(InstanceCreator<T> instanceCreator) {
        // A default of 8 means eight instances are built immediately, whether or not they are ever
        // used.
        this(8, instanceCreator);
    }

    @SuppressWarnings("unchecked")
    public RingBufferInstanceCache(int capacity, InstanceCreator<T> instanceCreator) {
        mCapacity = capacity;
        // A generic array cannot be created directly, so an Object array is cast; it is only read
        // through obtainInstance, which returns T.
        mInstances = (T[]) new Object[mCapacity];

        for (int i = 0; i < mCapacity; i++) {
            mInstances[i] = instanceCreator.create();
        }
    }

    @Override
    public synchronized T obtainInstance() {
        // The modulo keeps the index in the range 0 to capacity-1, so it never overflows. With
        // capacity 3, calls return indexes 0, 1, 2, 0, 1, and so on. A capacity of 0 makes this
        // throw ArithmeticException.
        mCurrentInstance = (mCurrentInstance + 1) % mCapacity;
        return mInstances[mCurrentInstance];

    }

}
