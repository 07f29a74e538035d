package com.privario.spapi.attr.corrected;

import androidx.annotation.NonNull;

import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.CoreSpDeviceNumberAttr;
import com.privario.spapi.val.DeviceNumberVal;
import com.privario.spapi.val.corrected.CorrectedDeviceNumberVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * A corrected interface to access the Core_sp Device Number in SPAPI.
 */

public class CorrectedCoreSpDeviceNumberAttr extends CoreSpDeviceNumberAttr {

    /**
     * Create an instance of a Corrected Core_sp Device Number attribute
     *
     * @param client the client managing this connection
     */
    public CorrectedCoreSpDeviceNumberAttr(@NonNull SpapiClient client) {
        super(client);
    }

    /**
     * Wraps the value read in a {@link CorrectedDeviceNumberVal}.
     */
    @NonNull
    @Override
    public Single<DeviceNumberVal> read() {
        // Every successful read is wrapped, so callers always receive a CorrectedDeviceNumberVal
        // even though the declared type is DeviceNumberVal; read errors pass through unchanged.
        return super.read().map(new Function<DeviceNumberVal, DeviceNumberVal>() {
            @Override
            public DeviceNumberVal apply(DeviceNumberVal deviceNumber) throws Exception {
                return new CorrectedDeviceNumberVal(deviceNumber);
            }
        });
    }

}
