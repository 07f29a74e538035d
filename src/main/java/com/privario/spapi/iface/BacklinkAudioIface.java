package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.BacklinkAudioBacklinkAudioBufferAttr;
import com.privario.spapi.attr.BacklinkAudioBacklinkAudioState1Attr;
import com.privario.spapi.attr.BacklinkAudioBacklinkAudioState2Attr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.BacklinkAudioBacklinkAudioControlOp;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Backlink Audio Interface.
 */
public class BacklinkAudioIface extends SpapiInterface {

    /**
     * SPAPI Entity_id for the BacklinkAudioIface.
     */
    public static final int ENTITY_ID = 21412;

    /**
     * SPAPI Entity name for the BacklinkAudioIface.
     */
    public static final String ENTITY_NAME = "BacklinkAudioIface";

    /**
     * SPAPI defined Entity Name for the BacklinkAudioIface.
     */
    public static final String SPAPI_ENTITY_NAME = "Backlink Audio";

    /**
     * SPAPI Entity Description.
     */
    public static final EntityDescription ENTITY_DESCRIPTION;

    // Mandatory Entity UUID and description
    /**
     * BacklinkAudioIface UUID for the iface.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    /**
     * The client interface.
     */
    private final SpapiClient mClient;

    /**
     * The Backlink Audio buffer.
     */
    private final BacklinkAudioBacklinkAudioBufferAttr mBacklinkAudioBuffer;

    /**
     * 2nd stream Backlink Audio state.
     */
    private final BacklinkAudioBacklinkAudioState2Attr mBacklinkAudioState2;

    /**
     * Backlink Audio state.
     */
    private final BacklinkAudioBacklinkAudioState1Attr mBacklinkAudioState1;

    /**
     * Static init block used to load the entity descriptions for the interface.
     */
    static {
        // Zero mask for the interface itself, as in the other interfaces.
        SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0L);
        ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            false,
            BacklinkAudioIface.class,
            null,
            null,
            null
        );
    }

    /**
     * Constructor that associates the interface with the client.
     * @param client SpapiClient to associate the interface with.
     */
    public BacklinkAudioIface(@NonNull SpapiClient client) {
        // Shared by the attributes and by every control operation this interface creates.
        mClient = client;

        // Built once here; the getters below return these same objects.
        mBacklinkAudioBuffer = new BacklinkAudioBacklinkAudioBufferAttr(mClient);
        mBacklinkAudioState2 = new BacklinkAudioBacklinkAudioState2Attr(mClient);
        mBacklinkAudioState1 = new BacklinkAudioBacklinkAudioState1Attr(mClient);
    }

    /**
     * Returns a list of entity descriptions that are associated with the interface.
     * @return List<EntityDescription> the array list of entity descriptions.
     */
    public static List<EntityDescription> getEntityDescriptions() {
        // A fresh list each call, holding attribute descriptions first, then operation ones.
        List<EntityDescription> ids = new ArrayList<>();

        // Model the interface descriptions
        ids.add(BacklinkAudioBacklinkAudioBufferAttr.ENTITY_DESCRIPTION);
        // Order matches the field declarations, not the State1/State2 numbering.
        ids.add(BacklinkAudioBacklinkAudioState2Attr.ENTITY_DESCRIPTION);
        ids.add(BacklinkAudioBacklinkAudioState1Attr.ENTITY_DESCRIPTION);

        // Model the operation descriptions
        ids.add(BacklinkAudioBacklinkAudioControlOp.ENTITY_DESCRIPTION);

        return ids;
    }

    /**
     * Getter for mBacklinkAudioBuffer.
     * The Backlink Audio buffer.
     * @return mBacklinkAudioBuffer
     */
    @NonNull
    public BacklinkAudioBacklinkAudioBufferAttr getBacklinkAudioBuffer() {
        return mBacklinkAudioBuffer;
    }
    /**
     * Getter for mBacklinkAudioState1.
     * Backlink Audio state.
     * @return mBacklinkAudioState1
     */
    @NonNull
    public BacklinkAudioBacklinkAudioState1Attr getBacklinkAudioState1() {
        return mBacklinkAudioState1;
    }
    /**
     * Getter for mBacklinkAudioState2.
     * 2nd stream Backlink Audio state.
     * @return mBacklinkAudioState2
     */
    @NonNull
    public BacklinkAudioBacklinkAudioState2Attr getBacklinkAudioState2() {
        return mBacklinkAudioState2;
    }

    /**
     * Backlink Audio control operation.
     * @return BacklinkAudioBacklinkAudioControlOp
     */
    @NonNull
    public BacklinkAudioBacklinkAudioControlOp backlinkAudioControl() {
        // A new operation object on every call, unlike the attributes, so each invocation gets its
        // own instance.
        return new BacklinkAudioBacklinkAudioControlOp(mClient);
    }

}
