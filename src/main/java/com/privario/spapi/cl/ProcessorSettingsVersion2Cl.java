/*
 * Describes version 2 of the processor settings entity and supplies list and read operations for
 * it, all sharing the SpapiClient passed to the constructor. Apart from its name, version number
 * and UUID it mirrors the version 1 class, and getEntityDescriptions returns the descriptions of
 * the version 2 list and read operation classes.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.ProcessorSettingsVersion2ListOp;
import com.privario.spapi.op.ProcessorSettingsVersion2ReadOp;
import com.privario.spapi.val.ProcessorSettingsUuidVal;
import com.privario.spapi.val.ProcessorSettingsVersion2ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ProcessorSettingsVersion2Cl extends SpapiClass<ProcessorSettingsUuidVal, ProcessorSettingsVersion2ClazzVal> {

    /**
     * Same base name as ProcessorSettingsVersion1Cl; VERSION and ENTITY_UUID are what make this
     * description distinct.
     */
    public static final String BASE_NAME = "ProcessorSettingsCl";
    public static final String ENTITY_NAME = "ProcessorSettingsVersion2Cl";
    public static final String SPAPI_ENTITY_NAME = "Processor Settings (Version 2)";
    public static final int VERSION = 2;
    public static final UUID ENTITY_UUID = UUID.fromString("cceaccea-0000-8101-8001-000000001538");
    /**
     * Obtained from ENTITY_UUID by Spapi.createInternal; it must stay between ENTITY_UUID and
     * ENTITY_DESCRIPTION so that both neighbours see initialized values.
     */
    public static final int ENTITY_ID = Spapi.createInternal(ENTITY_UUID);

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
            ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0L), false,
            ProcessorSettingsVersion2Cl.class, null, null, null);


    private final SpapiClient mClient;

    public ProcessorSettingsVersion2Cl(@NonNull SpapiClient client) {
        mClient = client;
    }

    /**
     * Each call returns a fresh list holding the version 2 list operation's description at index 0
     * and the read operation's at index 1.
     */
    public static List<EntityDescription> getEntityDescriptions() {
        List<EntityDescription> descriptions = new ArrayList<EntityDescription>();
        descriptions.add(ProcessorSettingsVersion2ListOp.ENTITY_DESCRIPTION);
        descriptions.add(ProcessorSettingsVersion2ReadOp.ENTITY_DESCRIPTION);
        return descriptions;
    }

    @Override
    @NonNull
    public ProcessorSettingsVersion2ListOp getList() {
        return new ProcessorSettingsVersion2ListOp(mClient);
    }

    @Override
    @NonNull
    public ProcessorSettingsVersion2ReadOp getRead() {
        // No caching: each call gives a new read operation bound to mClient.
        return new ProcessorSettingsVersion2ReadOp(mClient);
    }
}
