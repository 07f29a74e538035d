/*
 * Ties the ProcessorSettings SPAPI class to one SpapiClient; getList and getRead each return a new
 * op on that client. The value types are ProcessorSettingsUuidVal and ProcessorSettingsVal.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.SpapiClient;
import com.privario.spapi.op.ProcessorSettingsListOp;
import com.privario.spapi.op.ProcessorSettingsReadOp;
import com.privario.spapi.val.ProcessorSettingsUuidVal;
import com.privario.spapi.val.ProcessorSettingsVal;

/**
 * ProcessorSettingsCl SPAPI class
 */
public class ProcessorSettingsCl extends SpapiClass<ProcessorSettingsUuidVal, ProcessorSettingsVal> {

    /**
     * Set once in the constructor and shared by every op created here.
     */
    private final SpapiClient mClient;

    public ProcessorSettingsCl(@NonNull SpapiClient spapiClient) {
        mClient = spapiClient;
    }

    @Override
    public @NonNull ProcessorSettingsListOp getList() {
        // A new op per call, so callers do not share op state.
        return new ProcessorSettingsListOp(mClient);
    }

    @Override
    public @NonNull ProcessorSettingsReadOp getRead() {
        return new ProcessorSettingsReadOp(mClient);
    }
}
