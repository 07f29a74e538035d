/*
 * Hands out the four Firmware Update operations over one SpapiClient. There are no attributes, so
 * the only instance state is the client, and each operation method builds a new operation object
 * per call. The static getEntityDescriptions lists the four operation descriptions in start, write
 * partial block, verify block, activate order.
 */
package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.FirmwareUpdateActivateOp;
import com.privario.spapi.op.FirmwareUpdateStartFirmwareUpdateOp;
import com.privario.spapi.op.FirmwareUpdateVerifyBlockOp;
import com.privario.spapi.op.FirmwareUpdateWritePartialBlockOp;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"unused", "WeakerAccess"})
public class FirmwareUpdateIface extends SpapiInterface
{
    private final SpapiClient mClient;


    public static final int ENTITY_ID = 573;
    public static final String ENTITY_NAME = "FirmwareUpdateIface";
    // Holds a space, unlike ENTITY_NAME, so the two strings are not interchangeable when matching
    // by name.
    public static final String SPAPI_ENTITY_NAME = "Firmware Update";
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0x0L), false, FirmwareUpdateIface.class, null, null, null);

    public FirmwareUpdateIface(@NonNull SpapiClient client)
    {
        // Only the client is stored; with no attributes, nothing else is built here.
        mClient = client;

    }

    @NonNull
    public static List<EntityDescription> getEntityDescriptions()
    {
        // A new list on each call. It holds only operation descriptions because this interface has
        // no attributes.
        List<EntityDescription> entityDescriptions = new ArrayList<>();


        entityDescriptions.add(FirmwareUpdateStartFirmwareUpdateOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(FirmwareUpdateWritePartialBlockOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(FirmwareUpdateVerifyBlockOp.ENTITY_DESCRIPTION);
        entityDescriptions.add(FirmwareUpdateActivateOp.ENTITY_DESCRIPTION);

        return entityDescriptions;
    }

    // Each call to any of the four operation methods gives a separate operation object bound to
    // the shared client.
    @NonNull
    public FirmwareUpdateActivateOp activate()
    {
        return new FirmwareUpdateActivateOp(mClient);
    }

    @NonNull
    public FirmwareUpdateStartFirmwareUpdateOp startFirmwareUpdate()
    {
        return new FirmwareUpdateStartFirmwareUpdateOp(mClient);
    }

    @NonNull
    public FirmwareUpdateVerifyBlockOp verifyBlock()
    {
        return new FirmwareUpdateVerifyBlockOp(mClient);
    }

    @NonNull
    public FirmwareUpdateWritePartialBlockOp writePartialBlock()
    {
        return new FirmwareUpdateWritePartialBlockOp(mClient);
    }
}
