/*
 * Binds one device entity, keyed by ENTITY_ID, to SpatialNrStrengthVal for reading, writing and
 * change notifications. Each public method is a thin adapter over the EntityReference created in
 * the constructor. Reads and notifications decode the bytes it delivers with
 * SpatialNrStrengthVal.fromByteArray, and write encodes with toByteArray before passing the bytes
 * on. The static constants are shared by that reference and ENTITY_DESCRIPTION.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;
import com.privario.spapi.val.SpatialNrStrengthVal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

public class ControlSpatialNrStrengthAttr extends SpapiAttribute implements ReadableAttribute<SpatialNrStrengthVal>,
                                                                      WritableAttribute<SpatialNrStrengthVal>,
                                                                      NotifiableAttribute<SpatialNrStrengthVal> {

    public static final String BASE_NAME = "ControlSpatialNrStrengthAttr";

    public static final String ENTITY_NAME = "ControlSpatialNrStrengthAttr";

    public static final String SPAPI_ENTITY_NAME = "Spatial NR Strength";

    public static final int ENTITY_ID = 60632;

    /**
     * Follows ENTITY_ID; the two are passed together to EntityReference and ENTITY_DESCRIPTION.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = true;

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = SpatialNrStrengthVal.class;

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            ControlSpatialNrStrengthAttr.class,
            VALUE_TYPE,
            null,
            null);

    /**
     * Holds the byte-level channel used by all methods and is assigned only in the constructor.
     */
    protected EntityReference mEntity;

    public ControlSpatialNrStrengthAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client,
                ENTITY_ID,
                ENTITY_UUID,
                ENTITY_NAME,
                SECURITY_MASK,
                IS_NOTIFIABLE,
                REQUIRES_ENCRYPTION);
    }

    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> intervals) {
        // Identical to enableNotifications except for the false flag; intervals are forwarded as
        // given.
        return mEntity.enableOrDisableNotifications(intervals, false);
    }

    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> intervals) {
        return mEntity.enableOrDisableNotifications(intervals, true);
    }

    @Override
    public int getEntityId() {
        // Returns the static id, the same value used to build the UUID and the reference.
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Observable<SpatialNrStrengthVal> notifications() {
        // Raw notification bytes go through fromByteArraySafely. Where it returns an empty Maybe,
        // flatMapMaybe emits nothing for that payload and the stream continues.
        return mEntity.notifications().flatMapMaybe(
                (byte[] bytes) -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes,
                        SpatialNrStrengthVal::fromByteArray));
    }

    @NonNull
    @Override
    public Single<SpatialNrStrengthVal> read() {
        // The anonymous Function may throw, and RxJava turns that into the Single's onError.
        return mEntity.read().map(new Function<byte[], SpatialNrStrengthVal>() {
            @Override
            public SpatialNrStrengthVal apply(byte[] readValue) throws Exception {
                ByteArrayInputStream in = new ByteArrayInputStream(readValue);
                SpatialNrStrengthVal val = SpatialNrStrengthVal.fromByteArray(in);
                // For example, an 8-byte reply whose value reads 6 bytes leaves available() at 2,
                // and those bytes are dropped after a warning.
                if (in.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }

                return val;
            }
        });
    }

    @NonNull
    @Override
    public Completable write(@NonNull SpatialNrStrengthVal writeValue) {
        // A null value fails here, before any stream is created.
        Checks.checkNotNull(writeValue);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes immediately at call time, so the returned Completable carries fixed bytes.
        writeValue.toByteArray(out);
        return mEntity.write(out.toByteArray());
    }
}
