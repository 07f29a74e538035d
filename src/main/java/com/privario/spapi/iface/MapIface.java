/*
 * Bundles the three Map attributes over one SpapiClient. The constructor creates each attribute
 * once with that client, and the getters return those same objects on every call. The static
 * getEntityDescriptions lists their descriptions without needing an instance. No operations are
 * exposed here.
 */
package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.MapActualCLevelsAttr;
import com.privario.spapi.attr.MapAplModeAttr;
import com.privario.spapi.attr.MapRfPowerLevelAttr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MapIface extends SpapiInterface
{
    private final SpapiClient mClient;

    private final MapActualCLevelsAttr mActualCLevels;
    private final MapRfPowerLevelAttr mRfPowerLevel;
    private final MapAplModeAttr mAplMode;

    public static final int ENTITY_ID = 14827;
    public static final String ENTITY_NAME = "MapIface";
    public static final String SPAPI_ENTITY_NAME = "Map";
    // Derived from ENTITY_ID. It stays above ENTITY_DESCRIPTION, which reads it during static
    // initialization.
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0x0L), false, MapIface.class, null, null, null);

    public MapIface(@NonNull SpapiClient client)
    {
        // Set before the attributes below, each of which is handed mClient.
        mClient = client;

        mActualCLevels = new MapActualCLevelsAttr(mClient);
        mRfPowerLevel = new MapRfPowerLevelAttr(mClient);
        mAplMode = new MapAplModeAttr(mClient);
    }

    @NonNull
    public static List<EntityDescription> getEntityDescriptions()
    {
        // A fresh list on each call, in field declaration order, so a caller may modify it without
        // affecting other callers.
        List<EntityDescription> entityDescriptions = new ArrayList<>();

        entityDescriptions.add(MapActualCLevelsAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(MapRfPowerLevelAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(MapAplModeAttr.ENTITY_DESCRIPTION);

        return entityDescriptions;
    }

    // Returns the constructor-built instance, never a new one, as do the other two getters.
    @NonNull
    public MapActualCLevelsAttr getActualCLevels()
    {
        return mActualCLevels;
    }

    @NonNull
    public MapAplModeAttr getAplMode()
    {
        return mAplMode;
    }

    @NonNull
    public MapRfPowerLevelAttr getRfPowerLevel()
    {
        return mRfPowerLevel;
    }
}
