package com.privario.spapi.op;

import androidx.annotation.NonNull;

import io.reactivex.Completable;

/**
 * Abstract base class for an operation that takes no parameters and returns no result, signalling completion via a
 * {@link Completable}.
 */
public abstract class SpapiOperationCompletable {

    /**
     * Performs the operation represented by this operation instance.
     *
     * @return A {@link Completable} capable of completing or erroring when subscribed to.
     * The return Completable should only complete once the operation is executed successfully or error on any failures.
     */
    @NonNull
    public abstract Completable execute();
}
