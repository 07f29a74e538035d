package com.privario.spapi.op;

import androidx.annotation.NonNull;

import io.reactivex.Single;

/**
 * Abstract base class for an operation that takes no parameter and returns data of type RETURN.
 *
 * @param <RETURN> The type that will be returned by the operation.
 */
public abstract class SpapiOperationSingle<RETURN> {

    /**
     * Performs the operation represented by this operation instance.
     *
     * @return A {@link Single} capable of completing or erroring with a RETURN when subscribed to.
     * The return Single should only complete once the operation is executed successfully or emit an {@link
     * io.reactivex.SingleObserver#onError(Throwable)} on any failures.
     */
    @NonNull
    public abstract Single<RETURN> execute();
}
