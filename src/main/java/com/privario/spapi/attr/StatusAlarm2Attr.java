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
import com.privario.spapi.val.StatusAlarm2Val;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

/**
 * Provides access to the SPAPI StatusAlarm2Attr entity
 *
 */
public class StatusAlarm2Attr extends SpapiAttribute implements ReadableAttribute<StatusAlarm2Val>, NotifiableAttribute<StatusAlarm2Val> {

    /** The entity name to use when searching for entities */
    public static final String SPAPI_ENTITY_NAME = "Alarm (Version 2)";

    /** The ID of this entity */
    public static final int ENTITY_ID = 27134;

    /** Whether this attribute is notifiable. */
    public static final boolean IS_NOTIFIABLE = true;

    /** Whether the attribute data requires encryption. */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /** The entity name of the attribute */
    public static final String ENTITY_NAME = "StatusAlarm2Attr";

    /** The version of this attribute */
    public static final int VERSION = 2;

    /** The object type wrapping the attribute value */
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StatusAlarm2Val.class;

    /** The base name, ignoring the version */
    public static final String BASE_NAME = "StatusAlarmAttr";

    /** The UUID linked with this entity */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /** The security flags specified in the SPAPI specification */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x1L);

    /** The entity description */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, StatusAlarm2Attr.class, StatusAlarm2Val.class, null, null);

    /** Interface to the underlying SPAPI entity */
    protected EntityReference mEntity;

    /**
     * Public constructor
     *
     * @param spapiClient the SPAPI client instance
     */
    public StatusAlarm2Attr(@NonNull SpapiClient spapiClient) {
        // The reference is built from this class's own constants, so ENTITY_DESCRIPTION and the
        // live entity always agree on ID, UUID, mask and encryption.
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    /**
     * Returns the fixed ID shared with ENTITY_UUID, which is derived from it.
     */
    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    /**
     * Each subscription maps the raw bytes of one read into a version 2 value; a parse exception
     * fails the Single.
     */
    @NonNull
    @Override
    public Single<StatusAlarm2Val> read() {
        return mEntity.read().map(new Function<byte[], StatusAlarm2Val>() {
            @Override
            public StatusAlarm2Val apply(byte[] data) throws Exception {
                // Parsing from a stream lets the code check afterwards how many bytes the parser
                // left unread.
                ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
                StatusAlarm2Val value = StatusAlarm2Val.fromByteArray(byteIn);

                // Extra trailing bytes are only logged, not rejected, so a longer payload still
                // yields the value from the leading bytes.
                if (byteIn.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return value;
            }
        });
    }

    /**
     * Passes the caller's identifiers through with the enable flag set to true.
     */
    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> notificationIdentifiers) {
        return mEntity.enableOrDisableNotifications(notificationIdentifiers, true);
    }

    /**
     * Same call as enableNotifications with the flag false, so both share one code path in the
     * entity.
     */
    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> notificationIdentifiers) {
        return mEntity.enableOrDisableNotifications(notificationIdentifiers, false);
    }

    /**
     * A payload that fails to parse is handled per item by fromByteArraySafely, so one bad
     * notification does not end the stream; extra bytes are not checked here.
     */
    @NonNull
    @Override
    public Observable<StatusAlarm2Val> notifications() {
        return mEntity.notifications()
                .flatMapMaybe(data -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID,
                                                                                  data, StatusAlarm2Val::fromByteArray));
    }
}
