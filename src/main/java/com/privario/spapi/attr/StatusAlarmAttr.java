package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.StatusAlarmVal;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * StatusAlarmAttr SPAPI entity
 */
public class StatusAlarmAttr extends SpapiAttribute implements NotifiableAttribute<StatusAlarmVal>, ReadableAttribute<StatusAlarmVal> {

    /** The Sound Processor SPAPI entity name */
    public static final String ENTITY_NAME = "StatusAlarmAttr";

    /** SPAPI assigned entity ID. */
    public static final int ENTITY_ID = 0x877A;

    /** The Sound Processor entity UUID, created from the 16-bit SPAPI assigned entity ID. */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /** The Sound Processor entity encryption security mask value */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x1);

    /** Is a notifiable SPAPI entity? */
    public static final boolean IS_NOTIFIABLE = true;

    /** Does it require encryption when accessed by SPAPI? */
    public static final boolean REQUIRES_ENCRYPTION = true;

    protected EntityReference mEntity;

    /**
     * The entity reference created here carries the ID, UUID, security mask and flags used by read
     * and notifications.
     */
    public StatusAlarmAttr(@NonNull SpapiClient spapiClient) {
        // Create SPAPI metadata about the entity, which is used later for SPAPI communication
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public @NonNull
    Observable<StatusAlarmVal> notifications() {
        // Each notification is decoded separately; a throwing fromByteArray ends the stream with
        // an error.
        return mEntity.notifications().map(new Function<byte[], StatusAlarmVal>() {
            @Override
            public StatusAlarmVal apply(byte[] data) throws Exception {
                // New stream per payload so one message's leftover bytes cannot affect the next.
                ByteArrayInputStream is = new ByteArrayInputStream(data);
                StatusAlarmVal result = StatusAlarmVal.fromByteArray(is);
                // Unread trailing bytes are logged and discarded, so longer payloads still produce
                // a value.
                if (is.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return result;
            }
        });
    }

    @Override
    public @NonNull
    Single<StatusAlarmVal> read() {
        // Same decoding as notifications; a decode exception becomes the Single's error.
        return mEntity.read().map(new Function<byte[], StatusAlarmVal>() {
            @Override
            public StatusAlarmVal apply(byte[] data) throws Exception {
                ByteArrayInputStream is = new ByteArrayInputStream(data);
                StatusAlarmVal result = StatusAlarmVal.fromByteArray(is);
                // Bytes past the decoded value are logged only, and the result is still returned.
                if (is.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return result;
            }
        });
    }
}
