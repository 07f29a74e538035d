/*
 * Abstract base binding a SPAPI class to its id and class value types; each subclass supplies its
 * list and read operations.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.op.SpapiOperationSingle;
import com.privario.spapi.op.SpapiOperationSingleParameter;
import com.privario.spapi.val.ArrayValue;
import com.privario.spapi.val.ClassValue;
import com.privario.spapi.val.UuidValue;

/**
 * Represents a Spapi Class.
 */
public abstract class SpapiClass<ID extends UuidValue, CLASS extends ClassValue> {

    /**
     * List operation whose result type is an array of ID values.
     */
    @NonNull
    public abstract SpapiOperationSingle<? extends ArrayValue<ID>> getList();

    @NonNull
    public abstract SpapiOperationSingleParameter<ID, CLASS> getRead();

}
