/*
 * Reads and observes one device entity, keyed by ENTITY_ID, as a SpatialNrActiveVal; unlike its
 * neighbours it implements no write. The EntityReference created in the constructor does all
 * transport in raw bytes. This class decodes them with SpatialNrActiveVal.fromByteArray, through
 * map on a read and through SpapiFunctions on notifications. The constants below describe the
 * entity twice, once to that reference and once in ENTITY_DESCRIPTION.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;
import com.privario.spapi.val.SpatialNrActiveVal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

public class ControlSpatialNrActiveAttr extends SpapiAttribute implements ReadableAttribute<SpatialNrActiveVal>, NotifiableAttribute<SpatialNrActiveVal> {

    public static final String BASE_NAME = "ControlSpatialNrActiveAttr";

    public static final String ENTITY_NAME = "ControlSpatialNrActiveAttr";

    public static final String SPAPI_ENTITY_NAME = "Spatial NR Active";

    public static final int ENTITY_ID = 54572;

    /**
     * Computed from ENTITY_ID, so changing the id also changes the UUID given to EntityReference
     * and ENTITY_DESCRIPTION.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = true;

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = SpatialNrActiveVal.class;

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            ControlSpatialNrActiveAttr.class,
            VALUE_TYPE,
            null,
            null);

    /**
     * Set once in the constructor and used by every method; the class declares no other instance
     * field.
     */
    protected EntityReference mEntity;

    public ControlSpatialNrActiveAttr(@NonNull SpapiClient client) {
        // Passes IS_NOTIFIABLE and REQUIRES_ENCRYPTION, both true, alongside the identifiers and
        // mask.
        mEntity = new EntityReference(client,
                ENTITY_ID,
                ENTITY_UUID,
                ENTITY_NAME, SECURITY_MASK,
                IS_NOTIFIABLE,
                REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> intervals) {
        return mEntity.enableOrDisableNotifications(intervals, false);
    }

    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> intervals) {
        return mEntity.enableOrDisableNotifications(intervals, true);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Observable<SpatialNrActiveVal> notifications() {
        // A notification that fromByteArraySafely maps to an empty Maybe yields no item, and the
        // observable keeps running past it.
        return mEntity.notifications().flatMapMaybe(
                (byte[] bytes) -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes,
                        SpatialNrActiveVal::fromByteArray));
    }

    @NonNull
    @Override
    public Single<SpatialNrActiveVal> read() {
        return mEntity.read().map(new Function<byte[], SpatialNrActiveVal>() {
            @Override
            public SpatialNrActiveVal apply(byte[] readValue) throws Exception {
                ByteArrayInputStream in = new ByteArrayInputStream(readValue);
                SpatialNrActiveVal val = SpatialNrActiveVal.fromByteArray(in);
                // Leftover bytes are logged and discarded rather than failing the read. For
                // example, with a 5-byte reply and a value that takes 2 bytes, 3 bytes are
                // dropped.
                if (in.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }

                return val;
            }
        });
    }
}
