/*
 * Describes version 1 of the map entity and creates list and read operations for it that all share
 * the SpapiClient passed to the constructor. Static name, version and UUID constants make up
 * ENTITY_DESCRIPTION, and getEntityDescriptions returns the two operation descriptions.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.MapVersion1ListOp;
import com.privario.spapi.op.MapVersion1ReadOp;
import com.privario.spapi.val.MapUuidVal;
import com.privario.spapi.val.MapVersion1ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MapVersion1Cl extends SpapiClass<MapUuidVal, MapVersion1ClazzVal> {

    public static final String BASE_NAME = "MapCl";
    public static final String ENTITY_NAME = "MapVersion1Cl";
    public static final String SPAPI_ENTITY_NAME = "Map (Version 1)";
    public static final int VERSION = 1;
    public static final UUID ENTITY_UUID = UUID.fromString("cceaccea-0000-8101-8001-000000009a3b");
    /**
     * Computed from ENTITY_UUID through Spapi.createInternal, so the UUID line must stay above
     * this one for the value to be available.
     */
    public static final int ENTITY_ID = Spapi.createInternal(ENTITY_UUID);

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
            ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0L), false,
            MapVersion1Cl.class, null, null, null);


    private final SpapiClient mClient;

    public MapVersion1Cl(@NonNull SpapiClient client) {
        mClient = client;
    }

    /**
     * Allocates a new ArrayList per call and adds the list operation's description before the read
     * operation's, so callers get a stable order and may modify the result.
     */
    public static List<EntityDescription> getEntityDescriptions() {
        List<EntityDescription> descriptions = new ArrayList<EntityDescription>();
        descriptions.add(MapVersion1ListOp.ENTITY_DESCRIPTION);
        descriptions.add(MapVersion1ReadOp.ENTITY_DESCRIPTION);
        return descriptions;
    }

    @Override
    @NonNull
    public MapVersion1ListOp getList() {
        // Each call builds a new MapVersion1ListOp around mClient.
        return new MapVersion1ListOp(mClient);
    }

    @Override
    @NonNull
    public MapVersion1ReadOp getRead() {
        return new MapVersion1ReadOp(mClient);
    }
}
