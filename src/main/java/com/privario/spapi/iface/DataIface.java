/*
 * Exposes the Data attributes and operations through one SpapiClient. The two attributes are built
 * once in the constructor and returned as the same objects on every getter call. Each of the eight
 * operation methods builds a new operation object per call. The static getEntityDescriptions
 * reports descriptions for all ten entities without needing an instance, and the static constants
 * describe the interface itself.
 */
package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.DataDataPollingPeriodAttr;
import com.privario.spapi.attr.DataDataTimerElapsedAttr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.DataReadBatteryLogChunkOp;
import com.privario.spapi.op.DataReadCounterLogChunkOp;
import com.privario.spapi.op.DataReadLastImpedanceLogChunkOp;
import com.privario.spapi.op.DataReadLogSchemaChunkOp;
import com.privario.spapi.op.DataRequestBatteryLogOp;
import com.privario.spapi.op.DataRequestCounterLogOp;
import com.privario.spapi.op.DataRequestLastImpedanceLogOp;
import com.privario.spapi.op.DataRequestLogSchemaOp;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public class DataIface extends SpapiInterface
{
    // Shared by both attributes and by every operation this class creates; it is final, so it
    // stays fixed for the object's life.
    private final SpapiClient mClient;

    private final DataDataPollingPeriodAttr mDataPollingPeriod;
    private final DataDataTimerElapsedAttr mDataTimerElapsed;

    public static final int ENTITY_ID = 33872;
    public static final String ENTITY_NAME = "DataIface";
    public static final String SPAPI_ENTITY_NAME = "Data";
    // Computed from ENTITY_ID during static initialization, before ENTITY_DESCRIPTION uses it, so
    // this declaration order must be kept.
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0x0L), false, DataIface.class, null, null, null);

    public DataIface(@NonNull SpapiClient client)
    {
        mClient = client;

        // Both attributes are created once here and are handed mClient, which is set just above.
        mDataPollingPeriod = new DataDataPollingPeriodAttr(mClient);
        mDataTimerElapsed = new DataDataTimerElapsedAttr(mClient);
    }

    @NonNull
    public static List<EntityDescription> getEntityDescriptions()
    {
        // Built fresh on each call, so callers own the returned list. The two attribute
        // descriptions are added before the eight operation descriptions.
        List<EntityDescription> entityDescriptions = new ArrayList<>();

        entityDescriptions.add(DataDataPollingPeriodAttr.ENTITY_DESCRIPTION);
        entityDescriptions.add(DataDataTimerElapsedAttr.ENTITY_DESCRIPTION);

        // Operation descriptions come in pairs, each request operation followed by the read-chunk
        // operation for the same log: schema, counter, last impedance and battery, in that order.
        entityDescriptions.add(DataRequestLogSchemaOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(DataReadLogSchemaChunkOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(DataRequestCounterLogOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(DataReadCounterLogChunkOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(DataRequestLastImpedanceLogOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(DataReadLastImpedanceLogChunkOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(DataRequestBatteryLogOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(DataReadBatteryLogChunkOp.ENTITY_DESCRIPTION);

        return entityDescriptions;
    }

    @NonNull
    public DataDataPollingPeriodAttr getDataPollingPeriod()
    {
        return mDataPollingPeriod;
    }

    @NonNull
    public DataDataTimerElapsedAttr getDataTimerElapsed()
    {
        return mDataTimerElapsed;
    }

    // Each operation method, this one included, returns a new object per call rather than a stored
    // one, so no operation object carries over between calls.
    @NonNull
    public DataReadBatteryLogChunkOp readBatteryLogChunk()
    {
        return new DataReadBatteryLogChunkOp(mClient);
    }

    @NonNull
    public DataReadCounterLogChunkOp readCounterLogChunk()
    {
        return new DataReadCounterLogChunkOp(mClient);
    }

    @NonNull
    public DataReadLastImpedanceLogChunkOp readLastImpedanceLogChunk()
    {
        return new DataReadLastImpedanceLogChunkOp(mClient);
    }

    @NonNull
    public DataReadLogSchemaChunkOp readLogSchemaChunk()
    {
        return new DataReadLogSchemaChunkOp(mClient);
    }

    @NonNull
    public DataRequestBatteryLogOp requestBatteryLog()
    {
        return new DataRequestBatteryLogOp(mClient);
    }

    @NonNull
    public DataRequestCounterLogOp requestCounterLog()
    {
        return new DataRequestCounterLogOp(mClient);
    }

    @NonNull
    public DataRequestLastImpedanceLogOp requestLastImpedanceLog()
    {
        return new DataRequestLastImpedanceLogOp(mClient);
    }

    @NonNull
    public DataRequestLogSchemaOp requestLogSchema()
    {
        return new DataRequestLogSchemaOp(mClient);
    }
}
