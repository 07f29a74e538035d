package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProcessorButtonsVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Readable and writable only. No notification methods are exposed, matching IS_NOTIFIABLE false.
 */
public class ControlProcessorButtonsAttr extends SpapiAttribute implements ReadableAttribute<ProcessorButtonsVal>, WritableAttribute<ProcessorButtonsVal> {
    /** Descriptive name for the underlying entity */
    public static final String SPAPI_ENTITY_NAME = "Processor Buttons";
    /** Version identifier for this entity */
    public static final int VERSION = 0x0;
    /** Indicates if read data must be received over a secure link */
    public static final boolean REQUIRES_ENCRYPTION = true;
    /** Indicates if this {@link SpapiEntity} supports notifications */
    public static final boolean IS_NOTIFIABLE = false;
    /** Human readable name for the {@link SpapiEntity} */
    public static final String ENTITY_NAME = "ControlProcessorButtonsAttr";
    /** Human readable name for the {@link SpapiEntity} */
    public static final String BASE_NAME = "ControlProcessorButtonsAttr";
    /** Entity Identifier for the {@link SpapiEntity} */
    public static final int ENTITY_ID = 0xEE04;
    /** Class used to represent the entity's value */
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = ProcessorButtonsVal.class;
    /** UUID associated with this {@link SpapiEntity} */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    /** Description of the security for the {@link SpapiEntity} (as applicable) */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);
    /**
     * Static fields initialise in textual order, so this must stay below the constants it reads.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            true,
            ControlProcessorButtonsAttr.class,
            VALUE_TYPE,
            null, null);

    protected EntityReference mEntity;

    public ControlProcessorButtonsAttr(@NonNull SpapiClient spapiClient) {
        // Each instance gets its own entity reference, bound to the given client with this class's
        // constants.
        mEntity = new EntityReference(spapiClient,
                ENTITY_ID,
                ENTITY_UUID,
                ENTITY_NAME,
                SECURITY_MASK,
                REQUIRES_ENCRYPTION,
                IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<ProcessorButtonsVal> read() {
        // Request data from remote entity, transforming result as required
        return mEntity.read()
                .map(new Function<byte[], ProcessorButtonsVal>() {
                    @Override
                    public ProcessorButtonsVal apply(byte[] bytes) throws Exception {
                        final ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
                        final ProcessorButtonsVal value = ProcessorButtonsVal.fromByteArray(buffer);
                        // Leftover bytes after decoding are logged and discarded. The read still
                        // succeeds with the decoded value.
                        if (buffer.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return value;
                    }
                });
    }

    @NonNull
    @Override
    public Completable write(@NonNull ProcessorButtonsVal data) {
        // Null is rejected before any bytes are produced, so nothing reaches the entity.
        Checks.checkNotNull(data);

        // Store the data into the local capture/message buffer
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The whole value is serialised into one buffer, and that full array is written in one
        // call.
        data.toByteArray(buffer);

        // Delegate the actual transmission to the underlying entity
        return mEntity.write(buffer.toByteArray());
    }
}
