/*
 * Groups the Stimcon attribute and operation handles for one SpapiClient and publishes static
 * metadata about them. The static block builds this interface's EntityDescription from its id, its
 * UUID derived by Spapi.createUuid and a zero security mask, while getEntityDescriptions lists the
 * descriptions of the nine attributes and five operations it exposes. An instance creates each
 * attribute object once in its constructor and hands back that same object from every getter,
 * whereas each operation method builds a fresh operation object bound to the client on every call.
 * All handles share the client given to the constructor.
 */
package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.StimconChannelConfigurationAttr;
import com.privario.spapi.attr.StimconConfigurationDataAttr;
import com.privario.spapi.attr.StimconCyclesPerCellAttr;
import com.privario.spapi.attr.StimconProgramAttr;
import com.privario.spapi.attr.StimconTelemetryConfigurationAttr;
import com.privario.spapi.attr.StimconTelemetryLengthAttr;
import com.privario.spapi.attr.StimconTelemetryOverflowDetectionAttr;
import com.privario.spapi.attr.StimconTelemetrySettingsAttr;
import com.privario.spapi.attr.StimconVariablesTableAttr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.StimconClearTelemetryBuffersOp;
import com.privario.spapi.op.StimconReadTelemetryOp;
import com.privario.spapi.op.StimconSetJumpFlagOp;
import com.privario.spapi.op.StimconStartScriptOp;
import com.privario.spapi.op.StimconStopcgOp;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StimconIface extends SpapiInterface {
    public static final String ENTITY_NAME = "StimconIface";
    public static final int ENTITY_ID = 0xBF93;
    public static final String SPAPI_ENTITY_NAME = "Stimcon";

    /**
     * Derived from ENTITY_ID and declared before the static block, because static initializers run
     * in source order; moved below the block, it would still be null when ENTITY_DESCRIPTION is
     * built.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final EntityDescription ENTITY_DESCRIPTION;

    /**
     * Returns a new list on each call, so a caller may change it without affecting other callers.
     * Attribute descriptions come first, then operation descriptions, fourteen entries in all; the
     * interface's own ENTITY_DESCRIPTION is not included. An attribute or operation added to this
     * class is listed only if it is also added here.
     */
    public static List<EntityDescription> getEntityDescriptions() {
        List<EntityDescription> entityDescriptions = new ArrayList<>();
        entityDescriptions.add(StimconProgramAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconCyclesPerCellAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconChannelConfigurationAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconConfigurationDataAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconVariablesTableAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconTelemetryConfigurationAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconTelemetryLengthAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconTelemetrySettingsAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconTelemetryOverflowDetectionAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconStartScriptOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconStopcgOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconClearTelemetryBuffersOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconSetJumpFlagOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(StimconReadTelemetryOp.ENTITY_DESCRIPTION);
        return entityDescriptions;
    }

    static {
        // The interface entry is built with a zero mask, the flag false and null for the last
        // three arguments; each attribute and operation listed by getEntityDescriptions carries
        // its own description.
        SecurityMaskVal securityMask = new SecurityMaskVal(0x00000000L);
        ENTITY_DESCRIPTION = new EntityDescription(
                ENTITY_ID,
                ENTITY_UUID,
                ENTITY_NAME,
                SPAPI_ENTITY_NAME,
                securityMask,
                false,
                StimconIface.class,
                null,
                null, // Parameter type
                null); // Return type
    }

    /**
     * Kept so each operation method can build its operation against the same client the attributes
     * were built with.
     */
    private final SpapiClient mClient;
    private final StimconProgramAttr mProgram;
    private final StimconCyclesPerCellAttr mCyclesPerCell;
    private final StimconChannelConfigurationAttr mChannelConfiguration;
    private final StimconConfigurationDataAttr mConfigurationData;
    private final StimconVariablesTableAttr mVariablesTable;
    private final StimconTelemetryConfigurationAttr mTelemetryConfiguration;
    private final StimconTelemetryLengthAttr mTelemetryLength;
    private final StimconTelemetrySettingsAttr mTelemetrySettings;
    private final StimconTelemetryOverflowDetectionAttr mTelemetryOverflowDetection;

    /**
     * Builds all nine attribute objects eagerly with the same client; the getters only return
     * these fields, so repeated calls yield the identical instance.
     */
    public StimconIface(@NonNull SpapiClient client) {
        mClient = client;
        mProgram = new StimconProgramAttr(client);
        mCyclesPerCell = new StimconCyclesPerCellAttr(client);
        mChannelConfiguration = new StimconChannelConfigurationAttr(client);
        mConfigurationData = new StimconConfigurationDataAttr(client);
        mVariablesTable = new StimconVariablesTableAttr(client);
        mTelemetryConfiguration = new StimconTelemetryConfigurationAttr(client);
        mTelemetryLength = new StimconTelemetryLengthAttr(client);
        mTelemetrySettings = new StimconTelemetrySettingsAttr(client);
        mTelemetryOverflowDetection = new StimconTelemetryOverflowDetectionAttr(client);
    }

    /**
     * Unlike the attribute getters, each call returns a new operation object, and no operation
     * state is kept in this class between calls.
     */
    @NonNull
    public StimconClearTelemetryBuffersOp clearTelemetryBuffers() {
        return new StimconClearTelemetryBuffersOp(mClient);
    }

    /**
     * Returns the instance made in the constructor, not a new one.
     */
    @NonNull
    public StimconChannelConfigurationAttr getChannelConfiguration() {
        return mChannelConfiguration;
    }

    @NonNull
    public StimconConfigurationDataAttr getConfigurationData() {
        return mConfigurationData;
    }

    @NonNull
    public StimconCyclesPerCellAttr getCyclesPerCell() {
        return mCyclesPerCell;
    }

    @NonNull
    public StimconProgramAttr getProgram() {
        return mProgram;
    }

    @NonNull
    public StimconTelemetryConfigurationAttr getTelemetryConfiguration() {
        return mTelemetryConfiguration;
    }

    @NonNull
    public StimconTelemetryLengthAttr getTelemetryLength() {
        return mTelemetryLength;
    }

    @NonNull
    public StimconTelemetryOverflowDetectionAttr getTelemetryOverflowDetection() {
        return mTelemetryOverflowDetection;
    }

    @NonNull
    public StimconTelemetrySettingsAttr getTelemetrySettings() {
        return mTelemetrySettings;
    }

    @NonNull
    public StimconVariablesTableAttr getVariablesTable() {
        return mVariablesTable;
    }

    /**
     * A new StimconReadTelemetryOp per call, built on the stored client, as with the other
     * operation methods.
     */
    @NonNull
    public StimconReadTelemetryOp readTelemetry() {
        return new StimconReadTelemetryOp(mClient);
    }

    @NonNull
    public StimconSetJumpFlagOp setJumpFlag() {
        return new StimconSetJumpFlagOp(mClient);
    }

    @NonNull
    public StimconStartScriptOp startScript() {
        return new StimconStartScriptOp(mClient);
    }

    @NonNull
    public StimconStopcgOp stopcg() {
        return new StimconStopcgOp(mClient);
    }

}
