/*
 * Describes version 1 of the implant entity and creates its list and read operations, each bound
 * to the SpapiClient given at construction. The static names, version number and UUID feed
 * ENTITY_DESCRIPTION, and getEntityDescriptions returns the descriptions of the two version 1
 * operation classes.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.ImplantVersion1ListOp;
import com.privario.spapi.op.ImplantVersion1ReadOp;
import com.privario.spapi.val.ImplantUuidVal;
import com.privario.spapi.val.ImplantVersion1ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImplantVersion1Cl extends SpapiClass<ImplantUuidVal, ImplantVersion1ClazzVal> {

    /**
     * Shared by ImplantVersion2Cl and ImplantVersion3Cl; ENTITY_NAME, VERSION and ENTITY_UUID are
     * what tell the three versions apart.
     */
    public static final String BASE_NAME = "ImplantCl";
    public static final String ENTITY_NAME = "ImplantVersion1Cl";
    public static final String SPAPI_ENTITY_NAME = "Implant (Version 1)";
    public static final int VERSION = 1;
    public static final UUID ENTITY_UUID = UUID.fromString("cceaccea-0000-8101-8001-000000002d72");
    /**
     * Derived from ENTITY_UUID, which therefore has to be initialized first; moving this line
     * above it would be an illegal forward reference and would not compile.
     */
    public static final int ENTITY_ID = Spapi.createInternal(ENTITY_UUID);

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
            ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0L), false,
            ImplantVersion1Cl.class, null, null, null);


    private final SpapiClient mClient;

    public ImplantVersion1Cl(@NonNull SpapiClient client) {
        mClient = client;
    }

    /**
     * Each call returns a new list that the caller may change, with the list operation's
     * description at index 0 and the read operation's at index 1.
     */
    public static List<EntityDescription> getEntityDescriptions() {
        List<EntityDescription> descriptions = new ArrayList<EntityDescription>();
        descriptions.add(ImplantVersion1ListOp.ENTITY_DESCRIPTION);
        descriptions.add(ImplantVersion1ReadOp.ENTITY_DESCRIPTION);
        return descriptions;
    }

    @Override
    @NonNull
    public ImplantVersion1ListOp getList() {
        return new ImplantVersion1ListOp(mClient);
    }

    @Override
    @NonNull
    public ImplantVersion1ReadOp getRead() {
        return new ImplantVersion1ReadOp(mClient);
    }
}
