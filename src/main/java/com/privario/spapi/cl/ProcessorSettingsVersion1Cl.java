/*
 * Describes version 1 of the processor settings entity and supplies list and read operations for
 * it, each built with the SpapiClient held by the instance. The static name, version and UUID
 * constants are bundled into ENTITY_DESCRIPTION, and getEntityDescriptions reports the
 * descriptions of the two version 1 operation classes so that they can be collected alongside this
 * class.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.ProcessorSettingsVersion1ListOp;
import com.privario.spapi.op.ProcessorSettingsVersion1ReadOp;
import com.privario.spapi.val.ProcessorSettingsUuidVal;
import com.privario.spapi.val.ProcessorSettingsVersion1ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ProcessorSettingsVersion1Cl extends SpapiClass<ProcessorSettingsUuidVal, ProcessorSettingsVersion1ClazzVal> {

    /**
     * Shared with ProcessorSettingsVersion2Cl; only ENTITY_NAME, VERSION and ENTITY_UUID set the
     * two versions apart.
     */
    public static final String BASE_NAME = "ProcessorSettingsCl";
    public static final String ENTITY_NAME = "ProcessorSettingsVersion1Cl";
    public static final String SPAPI_ENTITY_NAME = "Processor Settings (Version 1)";
    public static final int VERSION = 1;
    public static final UUID ENTITY_UUID = UUID.fromString("cceaccea-0000-8101-8001-000000002b74");
    /**
     * Depends on ENTITY_UUID already being initialized, which holds only while this line follows
     * it, since static initializers run top to bottom.
     */
    public static final int ENTITY_ID = Spapi.createInternal(ENTITY_UUID);

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
            ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0L), false,
            ProcessorSettingsVersion1Cl.class, null, null, null);


    private final SpapiClient mClient;

    public ProcessorSettingsVersion1Cl(@NonNull SpapiClient client) {
        mClient = client;
    }

    /**
     * Builds a new list per call with two entries, the list operation's description first and the
     * read operation's second.
     */
    public static List<EntityDescription> getEntityDescriptions() {
        List<EntityDescription> descriptions = new ArrayList<EntityDescription>();
        descriptions.add(ProcessorSettingsVersion1ListOp.ENTITY_DESCRIPTION);
        descriptions.add(ProcessorSettingsVersion1ReadOp.ENTITY_DESCRIPTION);
        return descriptions;
    }

    @Override
    @NonNull
    public ProcessorSettingsVersion1ListOp getList() {
        // Creates a separate list operation on each call, always over the client stored at
        // construction.
        return new ProcessorSettingsVersion1ListOp(mClient);
    }

    @Override
    @NonNull
    public ProcessorSettingsVersion1ReadOp getRead() {
        return new ProcessorSettingsVersion1ReadOp(mClient);
    }
}
