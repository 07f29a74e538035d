/*
 * Describes version 1 of the device configuration entity and hands out list and read operations
 * bound to one SpapiClient. Static constants fix its names, version and UUID and are combined into
 * ENTITY_DESCRIPTION, while getEntityDescriptions collects the descriptions of the two operation
 * classes. The client given to the constructor is passed on to every operation that getList and
 * getRead create.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.DeviceConfigurationVersion1ListOp;
import com.privario.spapi.op.DeviceConfigurationVersion1ReadOp;
import com.privario.spapi.val.DeviceConfigurationUuidVal;
import com.privario.spapi.val.DeviceConfigurationVersion1ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceConfigurationVersion1Cl extends SpapiClass<DeviceConfigurationUuidVal, DeviceConfigurationVersion1ClazzVal> {

    public static final String BASE_NAME = "DeviceConfigurationCl";
    public static final String ENTITY_NAME = "DeviceConfigurationVersion1Cl";
    /**
     * Unlike the Implant, Map, Processor Settings and Program display names, this one carries no
     * version suffix.
     */
    public static final String SPAPI_ENTITY_NAME = "Device Configuration";
    public static final int VERSION = 1;
    public static final UUID ENTITY_UUID = UUID.fromString("cceaccea-0000-8101-8001-0000000075d5");
    /**
     * Computed from ENTITY_UUID by Spapi.createInternal, so it has to stay below ENTITY_UUID,
     * because static fields are initialized in textual order.
     */
    public static final int ENTITY_ID = Spapi.createInternal(ENTITY_UUID);

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
            ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0L), false,
            DeviceConfigurationVersion1Cl.class, null, null, null);


    private final SpapiClient mClient;

    public DeviceConfigurationVersion1Cl(@NonNull SpapiClient client) {
        mClient = client;
    }

    /**
     * Builds a fresh list on each call, with the list operation's description first and the read
     * operation's second; this class's own ENTITY_DESCRIPTION is not among them.
     */
    public static List<EntityDescription> getEntityDescriptions() {
        List<EntityDescription> descriptions = new ArrayList<EntityDescription>();
        descriptions.add(DeviceConfigurationVersion1ListOp.ENTITY_DESCRIPTION);
        descriptions.add(DeviceConfigurationVersion1ReadOp.ENTITY_DESCRIPTION);
        return descriptions;
    }

    @Override
    @NonNull
    public DeviceConfigurationVersion1ListOp getList() {
        // A new operation object is made on every call, and all of them share mClient.
        return new DeviceConfigurationVersion1ListOp(mClient);
    }

    @Override
    @NonNull
    public DeviceConfigurationVersion1ReadOp getRead() {
        return new DeviceConfigurationVersion1ReadOp(mClient);
    }
}
