package com.privario.spapi.op;

import androidx.annotation.NonNull;

import io.reactivex.Single;

/**
 * An operation that needs a parameter of PARAM to be staged prior to execution and will return the operation
 * data when executed.
 *
 * @param <PARAM> The operation parameter type.
 * @param <RETURN> The type returned by the operation.
 */
public abstract class SpapiOperationSingleParameter<PARAM, RETURN> {

    /**
     * Executes the operation represented by this instance.
     *
     * @param param The operation parameter of type PARAM.
     * @return A {@link Single} capable of completing or erroring with a RETURN when subscribed to.
     */
    @NonNull
    public abstract Single<RETURN> execute(@NonNull PARAM param);
}
