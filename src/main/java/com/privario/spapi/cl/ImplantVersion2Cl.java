/*
 * Describes version 2 of the implant entity and has the same shape as the version 1 and 3 classes,
 * but is tied to the version 2 operation and value types and to its own UUID. ENTITY_DESCRIPTION
 * bundles the static identity, getEntityDescriptions lists the two operation descriptions, and
 * getList and getRead give out operations that use the constructor's client.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.ImplantVersion2ListOp;
import com.privario.spapi.op.ImplantVersion2ReadOp;
import com.privario.spapi.val.ImplantUuidVal;
import com.privario.spapi.val.ImplantVersion2ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImplantVersion2Cl extends SpapiClass<ImplantUuidVal, ImplantVersion2ClazzVal> {

    /**
     * Same base name as the other implant versions; VERSION and ENTITY_UUID set this one apart.
     */
    public static final String BASE_NAME = "ImplantCl";
    public static final String ENTITY_NAME = "ImplantVersion2Cl";
    public static final String SPAPI_ENTITY_NAME = "Implant (Version 2)";
    public static final int VERSION = 2;
    public static final UUID ENTITY_UUID = UUID.fromString("cceaccea-0000-8101-8001-0000000051ca");
    public static final int ENTITY_ID = Spapi.createInternal(ENTITY_UUID);

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
            ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0L), false,
            ImplantVersion2Cl.class, null, null, null);


    /**
     * Set once in the constructor and never reassigned, so every operation built by this instance
     * receives the same client.
     */
    private final SpapiClient mClient;

    public ImplantVersion2Cl(@NonNull SpapiClient client) {
        mClient = client;
    }

    public static List<EntityDescription> getEntityDescriptions() {
        List<EntityDescription> descriptions = new ArrayList<EntityDescription>();
        descriptions.add(ImplantVersion2ListOp.ENTITY_DESCRIPTION);
        descriptions.add(ImplantVersion2ReadOp.ENTITY_DESCRIPTION);
        return descriptions;
    }

    @Override
    @NonNull
    public ImplantVersion2ListOp getList() {
        // Not cached: every call constructs a separate ImplantVersion2ListOp.
        return new ImplantVersion2ListOp(mClient);
    }

    @Override
    @NonNull
    public ImplantVersion2ReadOp getRead() {
        return new ImplantVersion2ReadOp(mClient);
    }
}
