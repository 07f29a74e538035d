package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.RemoteAssistLiveClinicalBassAttr;
import com.privario.spapi.attr.RemoteAssistLiveClinicalMasterVolumeAttr;
import com.privario.spapi.attr.RemoteAssistLiveClinicalTrebleAttr;
import com.privario.spapi.attr.RemoteAssistLiveStagedBlocksFlagAttr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.RemoteAssistLiveSaveStagedClinicalSettingsOp;
import com.privario.spapi.op.RemoteAssistLiveStageNewClinicallyAllowedFeaturesOp;
import com.privario.spapi.op.RemoteAssistLiveStageNewFittingClazzOp;
import com.privario.spapi.op.RemoteAssistLiveStageNewProgramMvbtSettingsOp;
import com.privario.spapi.op.RemoteAssistLiveStartNewClinicalSettingsStageOp;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * SPAPI Interface for interacting with the "Remote Assist Live" entity.
 */
public class RemoteAssistLiveIface extends SpapiInterface {

    /**
     * Identifier of this entity. ENTITY_UUID is derived from it, so changing this value also
     * changes the UUID the entity is published under.
     */
    public static final int ENTITY_ID = 0x87F1;
    public static final String ENTITY_NAME = "RemoteAssistLiveIface";
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final String SPAPI_ENTITY_NAME = "Remote Assist Live";

    /** The entity description for the Remote Assist Live Iface entity. */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            new SecurityMaskVal(0x0L),
            /*isMultiInstance=*/false,
            com.privario.spapi.iface.RemoteAssistLiveIface.class,
            null,                    // No reset operation;
            null,                         // No list attribute;
            null);               // No list of attributes.

    /**
     * Kept so that each operation factory below can build a new operation bound to the same client
     * that the attributes use.
     */
    private final SpapiClient mClient;

    private final RemoteAssistLiveClinicalMasterVolumeAttr mClinicalMasterVolume;

    private final RemoteAssistLiveClinicalBassAttr mClinicalBass;

    private final RemoteAssistLiveClinicalTrebleAttr mClinicalTreble;

    private final RemoteAssistLiveStagedBlocksFlagAttr mStagedBlocksFlag;

    /**
     * Every attribute is built once, here, against the given client. The getters then always
     * return these same instances for the life of this interface.
     */
    public RemoteAssistLiveIface(@NonNull SpapiClient client) {
        super();
        mClient = client;
        mClinicalMasterVolume = new RemoteAssistLiveClinicalMasterVolumeAttr(client);
        mClinicalBass = new RemoteAssistLiveClinicalBassAttr(client);
        mClinicalTreble = new RemoteAssistLiveClinicalTrebleAttr(client);
        mStagedBlocksFlag = new RemoteAssistLiveStagedBlocksFlagAttr(client);
    }

    /**
     * Get the list of entity descriptions for all SPAPI entities related to the Remote Assist Live
     * entity.
     *
     * @return the list of entity descriptions for all SPAPI entities related to the Remote Assist
     * Live entity.
     */
    @NonNull
    public static List<EntityDescription> getEntityDescriptions() {
        // A new ArrayList is built on every call, so callers may change the returned list without
        // affecting later calls. The interface's own ENTITY_DESCRIPTION is not part of it.
        List<EntityDescription> entities = new ArrayList<>();

        // The four attributes are added first, then the five operations. The list keeps this
        // insertion order.
        entities.add(RemoteAssistLiveClinicalMasterVolumeAttr.
                ENTITY_DESCRIPTION);
        entities.add(RemoteAssistLiveClinicalBassAttr.
                ENTITY_DESCRIPTION);
        entities.add(RemoteAssistLiveClinicalTrebleAttr.
                ENTITY_DESCRIPTION);
        entities.add(RemoteAssistLiveStagedBlocksFlagAttr.
                ENTITY_DESCRIPTION);
        // Every operation that has a factory method on this class is listed here. Add a new
        // operation both here and as a factory method.
        entities.add(RemoteAssistLiveStartNewClinicalSettingsStageOp.
                ENTITY_DESCRIPTION);
        entities.add(RemoteAssistLiveStageNewFittingClazzOp.
                ENTITY_DESCRIPTION);
        entities.add(RemoteAssistLiveStageNewClinicallyAllowedFeaturesOp.
                ENTITY_DESCRIPTION);
        entities.add(RemoteAssistLiveStageNewProgramMvbtSettingsOp.
                ENTITY_DESCRIPTION);
        entities.add(RemoteAssistLiveSaveStagedClinicalSettingsOp.
                ENTITY_DESCRIPTION);

        return entities;
    }

    /** @return the Clinical Bass Attr */
    @NonNull
    public RemoteAssistLiveClinicalBassAttr getClinicalBass() {
        // The same instance is returned on every call; it was created in the constructor.
        return mClinicalBass;
    }

    /** @return the Clinical Master Volume Attr */
    @NonNull
    public RemoteAssistLiveClinicalMasterVolumeAttr getClinicalMasterVolume() {
        return mClinicalMasterVolume;
    }

    /** @return the Clinical Treble Attr */
    @NonNull
    public RemoteAssistLiveClinicalTrebleAttr getClinicalTreble() {
        return mClinicalTreble;
    }

    /** @return the Staged Blocks Flag Attr */
    @NonNull
    public RemoteAssistLiveStagedBlocksFlagAttr getStagedBlocksFlag() {
        return mStagedBlocksFlag;
    }

    /** @return a new Save Staged Clinical Settings operation. */
    @NonNull
    public RemoteAssistLiveSaveStagedClinicalSettingsOp saveStagedClinicalSettings() {
        // A new operation object is returned on every call, unlike the attribute getters, so two
        // calls never share one operation instance.
        return new RemoteAssistLiveSaveStagedClinicalSettingsOp(mClient);
    }

    /** @return a new Stage New Clinically Allowed Features operation. */
    @NonNull
    public RemoteAssistLiveStageNewClinicallyAllowedFeaturesOp
        stageNewClinicallyAllowedFeatures() {
        return new RemoteAssistLiveStageNewClinicallyAllowedFeaturesOp(mClient);
    }

    /** @return a new Stage New Fitting Clazz operation. */
    @NonNull
    public RemoteAssistLiveStageNewFittingClazzOp stageNewFittingClazz() {
        return new RemoteAssistLiveStageNewFittingClazzOp(mClient);
    }

    /** @return a new Stage New Program MVBT Settings operation. */
    @NonNull
    public RemoteAssistLiveStageNewProgramMvbtSettingsOp
        stageNewProgramMvbtSettings() {
        return new RemoteAssistLiveStageNewProgramMvbtSettingsOp(mClient);
    }

    /** @return a new Start New Clinical Settings Stage operation. */
    @NonNull
    public RemoteAssistLiveStartNewClinicalSettingsStageOp
        startNewClinicalSettingsStage() {
        // Like the other operation factories, this returns a fresh instance on each call, all
        // using mClient.
        return new RemoteAssistLiveStartNewClinicalSettingsStageOp(mClient);
    }

}
