package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;
import com.privario.spapi.val.StagedBlocksFlagVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * SPAPI Entity StagedBlocksFlagVal
 * Flag when set indicates to the recipient that the current Staging Mode is pointing at an
 * active block that is being used for streaming.
 * <p>
 * {@link #read()} - Retrieve a StagedBlocksFlagVal
 */
public class RemoteAssistLiveStagedBlocksFlagAttr extends SpapiAttribute implements ReadableAttribute<StagedBlocksFlagVal> {


    /**
     * ENTITY_NAME is the same string as BASE_NAME, so renaming the class constant changes the name
     * passed to EntityReference and EntityDescription too.
     */
    public static final String BASE_NAME = "RemoteAssistLiveStagedBlocksFlagAttr";
    public static final String ENTITY_NAME = BASE_NAME;
    public static final String SPAPI_ENTITY_NAME = "Staged Blocks Flag";

    /**
     * The 16-bit entity id is the only input to Spapi.createUuid below, so changing it changes the
     * UUID as well.
     */
    public static final int ENTITY_ID = 0xDCB5;
    public static final int VERSION = 0;

    /**
     * Derived from ENTITY_ID at class load; it must stay declared after ENTITY_ID so the id is set
     * before this runs.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StagedBlocksFlagVal.class;

    /**
     * Bit 0 - Read: Not required Write: Not required.
     * Bits 1-2: reserved
     * Bit 3 - Read: Not required. Write: ESP.
     * Bit 4 - Read: Not required. Write: Control access.
     * Bit 5 - Read: Not required. Write: Cloud write.
     * Bit 6 - Read: Not required. Write: AudioLab.
     * Bit 7 - Read: Not required. Write: Remote Assist grant.
     * Bits 8-15 - reserved.
     * Bit 16 - Read: Not required. Write: Recipient direct.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x0000000000000020L);

    /**
     * Passed to both EntityReference and EntityDescription, so the two always agree on encryption
     * for this entity.
     */
    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * False here, so the EntityReference is built as non-notifiable and this class exposes read
     * only.
     */
    public static final boolean IS_NOTIFIABLE = false;

    /**
     * Static description built from the constants above; its field order must match that of
     * EntityDescription, and the last two arguments are left null.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
                                                                                     ENTITY_UUID,
                                                                                     ENTITY_NAME,
                                                                                     SPAPI_ENTITY_NAME,
                                                                                     SECURITY_MASK,
                                                                                     REQUIRES_ENCRYPTION,
                                                                                     RemoteAssistLiveStagedBlocksFlagAttr.class,
                                                                                     StagedBlocksFlagVal.class,
                                                                                     null,
                                                                                     null);

    protected EntityReference mEntity;

    public RemoteAssistLiveStagedBlocksFlagAttr(@NonNull SpapiClient client) {
        // Each instance owns its own EntityReference bound to the given client; all reads go
        // through it.
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    /**
     * Retrieve a StagedBlocksFlagVal
     */
    @NonNull
    @Override
    public Single<StagedBlocksFlagVal> read() {
        // Decoding runs inside map, so an exception thrown by fromByteArray fails the Single
        // instead of reaching the caller directly.
        return mEntity.read().map(new Function<byte[], StagedBlocksFlagVal>() {
            @Override
            public StagedBlocksFlagVal apply(byte[] bytes) throws Exception {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                StagedBlocksFlagVal val = StagedBlocksFlagVal.fromByteArray(bais);

                // Trailing bytes after a complete value are only logged and dropped; the read
                // still succeeds with the decoded value.
                if (bais.available() > 0)
                    SLog.w("Additional bytes available in input were not processed and are lost");

                return val;
            }
        });
    }
}
