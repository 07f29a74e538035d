/*
 * Abstract base for values stored as a Long; the constructor passes the validated flag up and then
 * stores the value.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

public abstract class SetValue extends SpapiValue<Long> {

    protected SetValue(@NonNull Long value, boolean validated) {
        super(validated);

        set(value);
    }

    public Long getValueAsLong() {
        return get();
    }

}
