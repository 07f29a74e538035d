/*
 * Ties the Implant2 SPAPI class to one SpapiClient; getList and getRead each return a new op on
 * that client. It uses the same ImplantUuidVal type that ImplantCl uses, but Implant2Val for
 * values.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.SpapiClient;
import com.privario.spapi.op.Implant2ListOp;
import com.privario.spapi.op.Implant2ReadOp;
import com.privario.spapi.val.Implant2Val;
import com.privario.spapi.val.ImplantUuidVal;

/**
 * Implant2Cl SPAPI class
 */
public class Implant2Cl extends SpapiClass<ImplantUuidVal, Implant2Val> {

    /**
     * Set once in the constructor and shared by every op created here.
     */
    private final SpapiClient mClient;

    public Implant2Cl(@NonNull SpapiClient spapiClient) {
        mClient = spapiClient;
    }

    @Override
    public @NonNull Implant2ListOp getList() {
        return new Implant2ListOp(mClient);
    }

    @Override
    public @NonNull Implant2ReadOp getRead() {
        return new Implant2ReadOp(mClient);
    }
}
