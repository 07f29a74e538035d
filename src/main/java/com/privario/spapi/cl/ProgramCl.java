/*
 * Ties the Program SPAPI class to one SpapiClient; getList and getRead each return a new
 * ProgramListOp or ProgramReadOp on that client. The value types are ProgramUuidVal and
 * ProgramVal.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.SpapiClient;
import com.privario.spapi.op.ProgramListOp;
import com.privario.spapi.op.ProgramReadOp;
import com.privario.spapi.val.ProgramUuidVal;
import com.privario.spapi.val.ProgramVal;

/**
 * ProgramCl SPAPI class
 */
public class ProgramCl extends SpapiClass<ProgramUuidVal, ProgramVal> {

    /**
     * Set once in the constructor and shared by every op created here.
     */
    private final SpapiClient mClient;

    public ProgramCl(@NonNull SpapiClient spapiClient) {
        mClient = spapiClient;
    }

    @Override
    public @NonNull ProgramListOp getList() {
        return new ProgramListOp(mClient);
    }

    @Override
    public @NonNull ProgramReadOp getRead() {
        return new ProgramReadOp(mClient);
    }
}
