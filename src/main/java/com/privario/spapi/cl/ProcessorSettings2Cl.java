/*
 * Ties the ProcessorSettings2 SPAPI class to one SpapiClient; getList and getRead each return a
 * new op on that client. It uses the same ProcessorSettingsUuidVal type that ProcessorSettingsCl
 * uses, but ProcessorSettings2Val for values.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.SpapiClient;
import com.privario.spapi.op.ProcessorSettings2ListOp;
import com.privario.spapi.op.ProcessorSettings2ReadOp;
import com.privario.spapi.val.ProcessorSettings2Val;
import com.privario.spapi.val.ProcessorSettingsUuidVal;

/**
 * ProcessorSettings2Cl SPAPI class
 */
public class ProcessorSettings2Cl extends SpapiClass<ProcessorSettingsUuidVal, ProcessorSettings2Val> {

    /**
     * Set once in the constructor and shared by every op created here.
     */
    private final SpapiClient mClient;

    public ProcessorSettings2Cl(@NonNull SpapiClient spapiClient) {
        mClient = spapiClient;
    }

    @Override
    public @NonNull ProcessorSettings2ListOp getList() {
        // A new op per call, so callers do not share op state.
        return new ProcessorSettings2ListOp(mClient);
    }

    @Override
    public @NonNull ProcessorSettings2ReadOp getRead() {
        return new ProcessorSettings2ReadOp(mClient);
    }
}
