/*
 * Asks the connected peer for every device configuration identifier and returns them as a
 * DeviceConfigurationUuidValArray. The constructor binds the client and this class's static
 * constants into one EntityReference. execute() sends a call with no payload through that
 * reference and maps the reply bytes through fromByteArray, so decoding happens only when the
 * returned Single delivers a reply.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.DeviceConfigurationUuidValArray;
import com.privario.spapi.val.SecurityMaskVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * List all device configuration instances
 */
public class DeviceConfigurationListOp extends SpapiOperationSingle<DeviceConfigurationUuidValArray> {
    public static final int ENTITY_ID = 0xcc00;
    public static final String ENTITY_NAME = "DeviceConfigurationListOp";
    /**
     * Computed from ENTITY_ID by Spapi.createUuid at class load, so the numeric id and the UUID
     * always refer to the same entity.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    private final EntityReference mEntity;
    public final static SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x0000000000000001L);
    public static final boolean REQUIRES_ENCRYPTION = true;

    public DeviceConfigurationListOp(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<DeviceConfigurationUuidValArray> execute() {
        // Any exception thrown inside apply, such as a decoding failure, reaches the subscriber as
        // an error on the Single and does not escape execute().
        return mEntity.executeWithReturnValue().map(new Function<byte[], DeviceConfigurationUuidValArray>() {
            @Override
            public DeviceConfigurationUuidValArray apply(byte[] bytes) throws Exception {
                ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                DeviceConfigurationUuidValArray data = DeviceConfigurationUuidValArray.fromByteArray(input);
                // Surplus bytes only cause a warning. With a 20-byte reply of which fromByteArray
                // reads 16, available() returns 4, and the decoded array is still returned.
                if (input.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return data;
            }
        });
    }
}
