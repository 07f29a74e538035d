/*
 * Ties the Recipient SPAPI class to one SpapiClient; getList and getRead each return a new
 * RecipientListOp or RecipientReadOp on that client. The value types are RecipientUuidVal and
 * RecipientVal.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.SpapiClient;
import com.privario.spapi.op.RecipientListOp;
import com.privario.spapi.op.RecipientReadOp;
import com.privario.spapi.val.RecipientUuidVal;
import com.privario.spapi.val.RecipientVal;

/**
 * RecipientCl SPAPI class
 */
public class RecipientCl extends SpapiClass<RecipientUuidVal, RecipientVal> {

    /**
     * Set once in the constructor and shared by every op created here.
     */
    private final SpapiClient mClient;

    public RecipientCl(@NonNull SpapiClient spapiClient) {
        mClient = spapiClient;
    }

    @Override
    public @NonNull RecipientListOp getList() {
        return new RecipientListOp(mClient);
    }

    @Override
    public @NonNull RecipientReadOp getRead() {
        return new RecipientReadOp(mClient);
    }
}
