package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ModeVal;
import com.privario.spapi.val.SecurityMaskVal;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * ModesCurrentModeAttr SPAPI entity
 */
public class ModesCurrentModeAttr extends SpapiAttribute implements NotifiableAttribute<ModeVal>, ReadableAttribute<ModeVal> {

    /** The Sound Processor SPAPI entity name */
    public static final String ENTITY_NAME = "ModesCurrentModeAttr";

    /** SPAPI assigned entity ID. */
    public static final int ENTITY_ID = 0xe765;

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
     * All traffic for this attribute goes through the entity reference built here from the
     * constants above.
     */
    public ModesCurrentModeAttr(@NonNull SpapiClient spapiClient) {
        // Create SPAPI metadata about the entity, which is used later for SPAPI communication
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public @NonNull
    Observable<ModeVal> notifications() {
        // Payloads are decoded one at a time; a decode exception terminates the notification
        // stream.
        return mEntity.notifications().map(new Function<byte[], ModeVal>() {
            @Override
            public ModeVal apply(byte[] data) throws Exception {
                // Fresh stream per payload so leftover bytes never carry into the next decode.
                ByteArrayInputStream is = new ByteArrayInputStream(data);
                ModeVal result = ModeVal.fromByteArray(is);
                // Extra trailing bytes are only logged, so longer payloads still decode from their
                // leading bytes.
                if (is.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return result;
            }
        });
    }

    @Override
    public @NonNull
    Single<ModeVal> read() {
        // Read uses the same decoding as notifications; a decode exception surfaces as the
        // Single's error.
        return mEntity.read().map(new Function<byte[], ModeVal>() {
            @Override
            public ModeVal apply(byte[] data) throws Exception {
                ByteArrayInputStream is = new ByteArrayInputStream(data);
                ModeVal result = ModeVal.fromByteArray(is);
                // Leftover bytes after decoding are logged, not treated as failure.
                if (is.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return result;
            }
        });
    }
}
