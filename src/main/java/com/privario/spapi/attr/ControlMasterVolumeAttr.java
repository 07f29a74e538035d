package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.MasterVolumeVal;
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
 * Readable, writable and notifiable access to the master volume entity. MasterVolumeVal is the
 * only value type used in both directions.
 */
public class ControlMasterVolumeAttr extends SpapiAttribute implements ReadableAttribute<MasterVolumeVal>, WritableAttribute<MasterVolumeVal>, NotifiableAttribute<MasterVolumeVal> {
    /** Descriptive name for the underlying entity */
    public static final String SPAPI_ENTITY_NAME = "Master Volume";
    /** Version identifier for this entity */
    public static final int VERSION = 0x0;
    /** Indicates if read data must be received over a secure link */
    public static final boolean REQUIRES_ENCRYPTION = true;
    /** Indicates if this {@link SpapiEntity} supports notifications */
    public static final boolean IS_NOTIFIABLE = true;
    /** Human readable name for the {@link SpapiEntity} */
    public static final String ENTITY_NAME = "ControlMasterVolumeAttr";
    /** Human readable name for the {@link SpapiEntity} */
    public static final String BASE_NAME = "ControlMasterVolumeAttr";
    /** Entity Identifier for the {@link SpapiEntity} */
    public static final int ENTITY_ID = 0xD33E;
    /** Class used to represent the entity's value */
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = MasterVolumeVal.class;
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
            ControlMasterVolumeAttr.class,
            VALUE_TYPE,
            null, null);

    /**
     * Created once per instance in the constructor. Every read, write and notification call on
     * this attribute goes through it.
     */
    protected EntityReference mEntity;

    public ControlMasterVolumeAttr(@NonNull SpapiClient spapiClient) {
        // Binds this attribute to one client. The same constants as ENTITY_DESCRIPTION are passed,
        // so editing one constant changes both.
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
    public Single<MasterVolumeVal> read() {
        // Request data from remote entity, transforming result as required
        return mEntity.read()
                .map(new Function<byte[], MasterVolumeVal>() {
                    @Override
                    public MasterVolumeVal apply(byte[] bytes) throws Exception {
                        // The value decoder consumes only the bytes it needs from the stream. What
                        // is left over is measured below.
                        final ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
                        final MasterVolumeVal value = MasterVolumeVal.fromByteArray(buffer);
                        // Extra trailing bytes do not fail the read. They are logged and dropped,
                        // and the decoded value is still emitted.
                        if (buffer.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return value;
                    }
                });
    }

    @NonNull
    @Override
    public Completable write(@NonNull MasterVolumeVal data) {
        // Rejects null before serialising, so nothing is sent for a missing value.
        Checks.checkNotNull(data);

        // Store the data into the local capture/message buffer
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Serialises into a fresh in-memory buffer. The whole payload is handed over in one write.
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
    public Observable<MasterVolumeVal> notifications() {
        // flatMapMaybe lets a payload that yields an empty Maybe emit nothing while the stream
        // keeps running.
        return mEntity.notifications()
                .flatMapMaybe(bytes -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes, MasterVolumeVal::fromByteArray));
    }
}
