/*
 * Abstract base for values made of named members, which subclasses expose by name and compare
 * through their own equals and hashCode.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Abstract base class for SPAPI struct values
 */
public abstract class StructValue extends SpapiValue<Object> {

    /**
     * Stores a new placeholder Object as the base value, because the members are held by
     * subclasses.
     */
    protected StructValue() {
        super(true);
        set(new Object());
    }

    @Override
    public abstract boolean equals(final Object pOther);

    @Nullable
    public abstract SpapiValue getMemberValue(@NonNull
    final String pMemberName);

    @Override
    public abstract int hashCode();

    public abstract void setMemberValue(@NonNull
    final String pMemberName, @Nullable
    final SpapiValue pMemberValue);

}
