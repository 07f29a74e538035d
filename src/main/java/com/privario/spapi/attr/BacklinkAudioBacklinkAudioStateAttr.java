package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.BacklinkAudioStateVal;
import com.privario.spapi.val.SecurityMaskVal;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * BacklinkAudioBacklinkAudioStateAttr SPAPI entity
 */
public class BacklinkAudioBacklinkAudioStateAttr extends SpapiAttribute implements NotifiableAttribute<BacklinkAudioStateVal> {

    /** The Sound Processor SPAPI entity name */
    public static final String ENTITY_NAME = "BacklinkAudioBacklinkAudioStateAttr";

    /** SPAPI assigned entity ID. */
    public static final int ENTITY_ID = 0x0181;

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
     * The entity reference carries ID, UUID, mask and flags, and every read or notification goes
     * through it.
     */
    public BacklinkAudioBacklinkAudioStateAttr(@NonNull SpapiClient spapiClient) {
        // Create SPAPI metadata about the entity, which is used later for SPAPI communication
        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public @NonNull
    Observable<BacklinkAudioStateVal> notifications() {
        // Each notification payload is decoded on its own; an exception thrown by fromByteArray
        // ends the stream with an error.
        return mEntity.notifications().map(new Function<byte[], BacklinkAudioStateVal>() {
            @Override
            public BacklinkAudioStateVal apply(byte[] data) throws Exception {
                // A new stream per payload keeps leftover bytes from one notification out of the
                // next.
                ByteArrayInputStream is = new ByteArrayInputStream(data);
                BacklinkAudioStateVal result = BacklinkAudioStateVal.fromByteArray(is);
                // Trailing bytes are logged and dropped rather than failing, so a longer payload
                // still yields a value built from its leading bytes.
                if (is.available() > 0) {
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }
                return result;
            }
        });
    }
}
