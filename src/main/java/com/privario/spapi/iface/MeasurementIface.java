/*
 * Exposes the Measurement attributes and operations through one SpapiClient. The two attributes
 * are created once in the constructor and returned as the same objects by their getters. Each of
 * the two measurement methods builds a new operation object on every call. The static
 * getEntityDescriptions reports all four descriptions without an instance, and the static
 * constants identify the interface itself.
 */
package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.MeasurementBackgroundImpedanceChecksAttr;
import com.privario.spapi.attr.MeasurementMeasureImpedanceSupportedAttr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.MeasurementMeasureImpedanceOp;
import com.privario.spapi.op.MeasurementMeasureImpedanceUsingMapsModeOp;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MeasurementIface extends SpapiInterface
{
    // The one client shared by both attributes and by every operation created here.
    private final SpapiClient mClient;

    private final MeasurementBackgroundImpedanceChecksAttr mBackgroundImpedanceChecks;
    private final MeasurementMeasureImpedanceSupportedAttr mMeasureImpedanceSupported;

    public static final int ENTITY_ID = 49002;
    public static final String ENTITY_NAME = "MeasurementIface";
    public static final String SPAPI_ENTITY_NAME = "Measurement";
    // Computed from ENTITY_ID at class initialization and needed by ENTITY_DESCRIPTION below, so
    // the declaration order matters.
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0x0L), false, MeasurementIface.class, null, null, null);

    public MeasurementIface(@NonNull SpapiClient client)
    {
        mClient = client;

        mBackgroundImpedanceChecks = new MeasurementBackgroundImpedanceChecksAttr(mClient);
        mMeasureImpedanceSupported = new MeasurementMeasureImpedanceSupportedAttr(mClient);
    }

    @NonNull
    public static List<EntityDescription> getEntityDescriptions()
    {
        // New on each call; the two attribute descriptions precede the two operation descriptions.
        List<EntityDescription> entityDescriptions = new ArrayList<>();

        entityDescriptions.add(MeasurementBackgroundImpedanceChecksAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(MeasurementMeasureImpedanceSupportedAttr.ENTITY_DESCRIPTION);

        entityDescriptions.add(MeasurementMeasureImpedanceOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(MeasurementMeasureImpedanceUsingMapsModeOp.ENTITY_DESCRIPTION);

        return entityDescriptions;
    }

    @NonNull
    public MeasurementBackgroundImpedanceChecksAttr getBackgroundImpedanceChecks()
    {
        return mBackgroundImpedanceChecks;
    }

    // Both getters return a final field set in the constructor, so every call yields the same
    // object.
    @NonNull
    public MeasurementMeasureImpedanceSupportedAttr getMeasureImpedanceSupported()
    {
        return mMeasureImpedanceSupported;
    }

    // A new operation object per call, bound to the shared client; nothing is cached, and the same
    // holds for measureImpedanceUsingMapsMode.
    @NonNull
    public MeasurementMeasureImpedanceOp measureImpedance()
    {
        return new MeasurementMeasureImpedanceOp(mClient);
    }

    @NonNull
    public MeasurementMeasureImpedanceUsingMapsModeOp measureImpedanceUsingMapsMode()
    {
        return new MeasurementMeasureImpedanceUsingMapsModeOp(mClient);
    }
}
