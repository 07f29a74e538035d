/*
 * Ties the Implant SPAPI class to one SpapiClient; getList and getRead each return a new
 * ImplantListOp or ImplantReadOp on that client. The value types are ImplantUuidVal and
 * ImplantVal.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.SpapiClient;
import com.privario.spapi.op.ImplantListOp;
import com.privario.spapi.op.ImplantReadOp;
import com.privario.spapi.val.ImplantUuidVal;
import com.privario.spapi.val.ImplantVal;

/**
 * ImplantCl SPAPI class
 */
public class ImplantCl extends SpapiClass<ImplantUuidVal, ImplantVal> {

    /**
     * Set once in the constructor and shared by every op created here.
     */
    private final SpapiClient mClient;

    public ImplantCl(@NonNull SpapiClient spapiClient) {
        mClient = spapiClient;
    }

    @Override
    public @NonNull ImplantListOp getList() {
        return new ImplantListOp(mClient);
    }

    @Override
    public @NonNull ImplantReadOp getRead() {
        return new ImplantReadOp(mClient);
    }
}
