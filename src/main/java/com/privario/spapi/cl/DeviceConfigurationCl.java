/*
 * Ties the DeviceConfiguration SPAPI class to one SpapiClient and hands out its list and read
 * operations, each built on that same client. Its value types are DeviceConfigurationUuidVal and
 * DeviceConfigurationVal, set through the SpapiClass type parameters.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.SpapiClient;
import com.privario.spapi.op.DeviceConfigurationListOp;
import com.privario.spapi.op.DeviceConfigurationReadOp;
import com.privario.spapi.val.DeviceConfigurationUuidVal;
import com.privario.spapi.val.DeviceConfigurationVal;

/**
 * DeviceConfigurationCl SPAPI class
 */
public class DeviceConfigurationCl extends SpapiClass<DeviceConfigurationUuidVal, DeviceConfigurationVal> {

    /**
     * Set once in the constructor; every operation this class creates shares this client.
     */
    private final SpapiClient mClient;

    public DeviceConfigurationCl(@NonNull SpapiClient spapiClient) {
        mClient = spapiClient;
    }

    @Override
    public @NonNull DeviceConfigurationListOp getList() {
        // Returns a new op on each call, so callers never share op state.
        return new DeviceConfigurationListOp(mClient);
    }

    @Override
    public @NonNull DeviceConfigurationReadOp getRead() {
        return new DeviceConfigurationReadOp(mClient);
    }
}
