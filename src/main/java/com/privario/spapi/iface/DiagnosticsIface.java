/*
 * Gives access to the two Diagnostics attributes over one SpapiClient. Both are built once in the
 * constructor and returned unchanged by their getters, and the static getEntityDescriptions lists
 * their descriptions without needing an instance. No operation objects are created here.
 */
package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.DiagnosticsAudioLevelsAttr;
import com.privario.spapi.attr.DiagnosticsCoilCurrentAttr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public class DiagnosticsIface extends SpapiInterface
{
    private final SpapiClient mClient;

    private final DiagnosticsAudioLevelsAttr mAudioLevels;
    private final DiagnosticsCoilCurrentAttr mCoilCurrent;

    public static final int ENTITY_ID = 20262;
    public static final String ENTITY_NAME = "DiagnosticsIface";
    public static final String SPAPI_ENTITY_NAME = "Diagnostics";
    // Derived from ENTITY_ID and read by ENTITY_DESCRIPTION on the next line, so it must stay
    // declared first.
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0x0L), false, DiagnosticsIface.class, null, null, null);

    public DiagnosticsIface(@NonNull SpapiClient client)
    {
        mClient = client;

        mAudioLevels = new DiagnosticsAudioLevelsAttr(mClient);
        mCoilCurrent = new DiagnosticsCoilCurrentAttr(mClient);
    }

    @NonNull
    public static List<EntityDescription> getEntityDescriptions()
    {
        // A new list per call, in the same order as the fields, so callers may change it freely.
        List<EntityDescription> entityDescriptions = new ArrayList<>();

        entityDescriptions.add(DiagnosticsAudioLevelsAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(DiagnosticsCoilCurrentAttr.ENTITY_DESCRIPTION);

        return entityDescriptions;
    }

    // Always the same instance, since both fields are final and set once in the constructor.
    @NonNull
    public DiagnosticsAudioLevelsAttr getAudioLevels()
    {
        return mAudioLevels;
    }

    @NonNull
    public DiagnosticsCoilCurrentAttr getCoilCurrent()
    {
        return mCoilCurrent;
    }
}
