/*
 * Describes version 2 of the map entity and, like the version 1 class, creates list and read
 * operations bound to the client passed at construction. The static constants differ from version
 * 1 only in name, version number and UUID, and getEntityDescriptions gathers the version 2
 * operation descriptions.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.MapVersion2ListOp;
import com.privario.spapi.op.MapVersion2ReadOp;
import com.privario.spapi.val.MapUuidVal;
import com.privario.spapi.val.MapVersion2ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MapVersion2Cl extends SpapiClass<MapUuidVal, MapVersion2ClazzVal> {

    /**
     * Same value as in MapVersion1Cl; the versions are distinguished by ENTITY_NAME, VERSION and
     * ENTITY_UUID.
     */
    public static final String BASE_NAME = "MapCl";
    public static final String ENTITY_NAME = "MapVersion2Cl";
    public static final String SPAPI_ENTITY_NAME = "Map (Version 2)";
    public static final int VERSION = 2;
    public static final UUID ENTITY_UUID = UUID.fromString("cceaccea-0000-8101-8001-0000000073aa");
    /**
     * Derived from ENTITY_UUID, so it must be declared after it, and ENTITY_DESCRIPTION in turn
     * after this field.
     */
    public static final int ENTITY_ID = Spapi.createInternal(ENTITY_UUID);

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
            ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0L), false,
            MapVersion2Cl.class, null, null, null);


    private final SpapiClient mClient;

    public MapVersion2Cl(@NonNull SpapiClient client) {
        mClient = client;
    }

    /**
     * Returns a new two-element list on each call: the version 2 list operation's description,
     * then the read operation's.
     */
    public static List<EntityDescription> getEntityDescriptions() {
        List<EntityDescription> descriptions = new ArrayList<EntityDescription>();
        descriptions.add(MapVersion2ListOp.ENTITY_DESCRIPTION);
        descriptions.add(MapVersion2ReadOp.ENTITY_DESCRIPTION);
        return descriptions;
    }

    @Override
    @NonNull
    public MapVersion2ListOp getList() {
        return new MapVersion2ListOp(mClient);
    }

    @Override
    @NonNull
    public MapVersion2ReadOp getRead() {
        // Not shared between calls: each call yields a separate read operation over the same
        // mClient.
        return new MapVersion2ReadOp(mClient);
    }
}
