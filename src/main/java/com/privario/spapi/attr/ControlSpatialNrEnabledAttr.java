/*
 * Maps one writable, notifiable device entity, keyed by ENTITY_ID, onto SpatialNrEnabledVal. Reads
 * and notifications arrive from the EntityReference as byte arrays and are decoded with
 * SpatialNrEnabledVal.fromByteArray. Writes go the other way, through toByteArray into a
 * ByteArrayOutputStream. Every method relies on the single reference that the constructor creates.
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
import com.privario.spapi.val.SpatialNrEnabledVal;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

public class ControlSpatialNrEnabledAttr extends SpapiAttribute implements ReadableAttribute<SpatialNrEnabledVal>,
                                                                      WritableAttribute<SpatialNrEnabledVal>,
                                                                      NotifiableAttribute<SpatialNrEnabledVal> {

    public static final String BASE_NAME = "ControlSpatialNrEnabledAttr";

    public static final String ENTITY_NAME = "ControlSpatialNrEnabledAttr";

    public static final String SPAPI_ENTITY_NAME = "Spatial NR Enabled";

    public static final int ENTITY_ID = 65172;

    /**
     * Derived from ENTITY_ID via Spapi.createUuid, computed once when the class loads.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = true;

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = SpatialNrEnabledVal.class;

    /**
     * Static metadata that repeats the constructor's constants and adds SPAPI_ENTITY_NAME, this
     * class and the value type.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            ControlSpatialNrEnabledAttr.class,
            VALUE_TYPE,
            null,
            null);

    protected EntityReference mEntity;

    public ControlSpatialNrEnabledAttr(@NonNull SpapiClient client) {
        // Receives the entity's id, UUID, name, mask and flags; every later operation goes through
        // this one reference.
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
        return mEntity.enableOrDisableNotifications(intervals, false);
    }

    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> intervals) {
        // Shares enableOrDisableNotifications with disableNotifications; the boolean alone selects
        // the direction.
        return mEntity.enableOrDisableNotifications(intervals, true);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Observable<SpatialNrEnabledVal> notifications() {
        // Decoding failures are left to fromByteArraySafely; a payload for which it yields an
        // empty Maybe adds nothing to the stream.
        return mEntity.notifications().flatMapMaybe(
                (byte[] bytes) -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes,
                        SpatialNrEnabledVal::fromByteArray));
    }

    @NonNull
    @Override
    public Single<SpatialNrEnabledVal> read() {
        // Unlike in notifications, a decoding exception here is not absorbed: thrown inside map,
        // it fails the Single.
        return mEntity.read().map(new Function<byte[], SpatialNrEnabledVal>() {
            @Override
            public SpatialNrEnabledVal apply(byte[] readValue) throws Exception {
                ByteArrayInputStream in = new ByteArrayInputStream(readValue);
                SpatialNrEnabledVal val = SpatialNrEnabledVal.fromByteArray(in);
                // available() is the unread remainder. With a 4-byte reply and a 1-byte value it
                // is 3, so a warning is logged but the value is still returned.
                if (in.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }

                return val;
            }
        });
    }

    @NonNull
    @Override
    public Completable write(@NonNull SpatialNrEnabledVal writeValue) {
        // Null is rejected up front, before encoding.
        Checks.checkNotNull(writeValue);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue.toByteArray(out);
        // The bytes were produced synchronously above, so later changes to writeValue do not
        // affect this write.
        return mEntity.write(out.toByteArray());
    }
}
