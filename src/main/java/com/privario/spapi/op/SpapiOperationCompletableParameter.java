package com.privario.spapi.op;

import androidx.annotation.NonNull;

import io.reactivex.Completable;

/**
 * An operation that requires a parameter of PARAM to be staged prior to execution and returns no result on completion.
 *<p>
 * @param <PARAM> The operation parameter type.
 */
public abstract class SpapiOperationCompletableParameter<PARAM> {

    /**
     * @param param The operation parameter of type PARAM.
     * @return A {@link Completable} capable of executing the operation represented by this instance using the {@code
     * param} provided.
     */
    @NonNull
    public abstract Completable execute(@NonNull PARAM param);
}
