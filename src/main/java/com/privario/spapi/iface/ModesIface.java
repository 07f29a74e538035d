/*
 * Collects the Modes attributes and mode-change operations over one SpapiClient. The two
 * current-mode attributes are built once in the constructor and returned unchanged by their
 * getters. Each enter-mode method builds a new operation object on every call. The static
 * getEntityDescriptions lists all five descriptions without needing an instance.
 */
package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.ModesCurrentMode1Attr;
import com.privario.spapi.attr.ModesCurrentMode2Attr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.ModesEnterAudiometryModeOp;
import com.privario.spapi.op.ModesEnterMapTuningModeOp;
import com.privario.spapi.op.ModesEnterNormalModeOp;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ModesIface extends SpapiInterface
{
    private final SpapiClient mClient;

    // Declared, built and listed with mode 2 ahead of mode 1. The getters further down come in the
    // reverse order, which has no effect on behaviour.
    private final ModesCurrentMode2Attr mCurrentMode2;
    private final ModesCurrentMode1Attr mCurrentMode1;

    public static final int ENTITY_ID = 48114;
    public static final String ENTITY_NAME = "ModesIface";
    public static final String SPAPI_ENTITY_NAME = "Modes";
    // Derived from ENTITY_ID and read by ENTITY_DESCRIPTION during static initialization, so it
    // must stay declared first.
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0x0L), false, ModesIface.class, null, null, null);

    public ModesIface(@NonNull SpapiClient client)
    {
        mClient = client;

        mCurrentMode2 = new ModesCurrentMode2Attr(mClient);
        mCurrentMode1 = new ModesCurrentMode1Attr(mClient);
    }

    @NonNull
    public static List<EntityDescription> getEntityDescriptions()
    {
        // A new list per call: the two attributes, mode 2 first, then the normal, audiometry and
        // map tuning operations.
        List<EntityDescription> entityDescriptions = new ArrayList<>();

        entityDescriptions.add(ModesCurrentMode2Attr.ENTITY_DESCRIPTION);
        entityDescriptions.add(ModesCurrentMode1Attr.ENTITY_DESCRIPTION);

        entityDescriptions.add(ModesEnterNormalModeOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(ModesEnterAudiometryModeOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(ModesEnterMapTuningModeOp.ENTITY_DESCRIPTION);

        return entityDescriptions;
    }

    // Each enter-mode method returns a new operation object per call, and all of them share the
    // client set in the constructor.
    @NonNull
    public ModesEnterAudiometryModeOp enterAudiometryMode()
    {
        return new ModesEnterAudiometryModeOp(mClient);
    }

    @NonNull
    public ModesEnterMapTuningModeOp enterMapTuningMode()
    {
        return new ModesEnterMapTuningModeOp(mClient);
    }

    @NonNull
    public ModesEnterNormalModeOp enterNormalMode()
    {
        return new ModesEnterNormalModeOp(mClient);
    }

    @NonNull
    public ModesCurrentMode1Attr getCurrentMode1()
    {
        return mCurrentMode1;
    }

    @NonNull
    public ModesCurrentMode2Attr getCurrentMode2()
    {
        return mCurrentMode2;
    }
}
