package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProcessorTapControlVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

/**
 * Readable, writable and notifiable access to the tap control entity, all using
 * ProcessorTapControlVal.
 */
public class ControlProcessorTapControlAttr extends SpapiAttribute implements ReadableAttribute<ProcessorTapControlVal>, WritableAttribute<ProcessorTapControlVal>, NotifiableAttribute<ProcessorTapControlVal> {
    /** Descriptive name for the underlying entity */
    public static final String SPAPI_ENTITY_NAME = "Processor Tap Control";
    /** Version identifier for this entity */
    public static final int VERSION = 0x0;
    /** Indicates if read data must be received over a secure link */
    public static final boolean REQUIRES_ENCRYPTION = true;
    /** Indicates if this {@link SpapiEntity} supports notifications */
    public static final boolean IS_NOTIFIABLE = true;
    /** Human readable name for the {@link SpapiEntity} */
    public static final String ENTITY_NAME = "ControlProcessorTapControlAttr";
    /** Human readable name for the {@link SpapiEntity} */
    public static final String BASE_NAME = "ControlProcessorTapControlAttr";
    /** Entity Identifier for the {@link SpapiEntity} */
    public static final int ENTITY_ID = 0xE7A8;
    /** Class used to represent the entity's value */
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = ProcessorTapControlVal.class;
    /** UUID associated with this {@link SpapiEntity} */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    /** Description of the security for the {@link SpapiEntity} (as applicable) */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);
    /**
     * Static fields initialise in textual order, so this must stay below the constants it reads.
     * Moved above them, ENTITY_UUID and SECURITY_MASK would still be null here.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            true,
            ControlProcessorTapControlAttr.class,
            VALUE_TYPE,
            null, null);

    protected EntityReference mEntity;

    public ControlProcessorTapControlAttr(@NonNull SpapiClient spapiClient) {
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
    public Single<ProcessorTapControlVal> read() {
        // Request data from remote entity, transforming result as required
        return mEntity.read()
                .map(new Function<byte[], ProcessorTapControlVal>() {
                    @Override
                    public ProcessorTapControlVal apply(byte[] bytes) throws Exception {
                        final ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
                        final ProcessorTapControlVal value = ProcessorTapControlVal.fromByteArray(buffer);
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
    public Completable write(@NonNull ProcessorTapControlVal data) {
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

    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> notifyTypes) {
        // The same entity call serves enable and disable. Only the boolean flag differs.
        return mEntity.enableOrDisableNotifications(notifyTypes, true);
    }

    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> notifyTypes) {
        return mEntity.enableOrDisableNotifications(notifyTypes, false);
    }

    @NonNull
    @Override
    public Observable<ProcessorTapControlVal> notifications() {
        // flatMapMaybe lets a payload that yields an empty Maybe emit nothing while the stream
        // keeps running.
        return mEntity.notifications()
                .flatMapMaybe(bytes -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes, ProcessorTapControlVal::fromByteArray));
    }
}
