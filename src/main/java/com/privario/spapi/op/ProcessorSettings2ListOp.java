/*
 * Lists every processor settings 2 identifier held by the peer. The reply is decoded into a
 * ProcessorSettingsUuidValArray, the same array type ProcessorSettingsListOp produces. The
 * constructor packs the client and this class's constants into an EntityReference. execute() sends
 * a parameterless call through it and maps the returned bytes through the decoder, so parsing runs
 * when the Single emits and any parse exception surfaces as a Single error.
 */
package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProcessorSettingsUuidValArray;
import com.privario.spapi.val.SecurityMaskVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * List all processor settings 2 instances
 */
public class ProcessorSettings2ListOp extends SpapiOperationSingle<ProcessorSettingsUuidValArray> {
    public static final int ENTITY_ID = 0xcc20;
    public static final String ENTITY_NAME = "ProcessorSettings2ListOp";
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    /**
     * Holds the client binding and the entity constants together, so execute() needs no arguments
     * to reach the peer.
     */
    private final EntityReference mEntity;
    public final static SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x0000000000000001L);
    public static final boolean REQUIRES_ENCRYPTION = true;

    public ProcessorSettings2ListOp(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Single<ProcessorSettingsUuidValArray> execute() {
        // No identity payload is attached for a list request.
        return mEntity.executeWithReturnValue().map(new Function<byte[], ProcessorSettingsUuidValArray>() {
            @Override
            public ProcessorSettingsUuidValArray apply(byte[] bytes) throws Exception {
                ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                ProcessorSettingsUuidValArray data = ProcessorSettingsUuidValArray.fromByteArray(input);
                // Leftover reply bytes trigger only a log warning. If 5 of 37 bytes stay unread,
                // they are dropped and the array parsed from the first 32 is returned.
                if (input.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return data;
            }
        });
    }
}
