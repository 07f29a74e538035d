/*
 * Describes version 1 of the program entity and hands out list and read operations for it, each
 * constructed with the SpapiClient kept from the constructor. Static name, version and UUID
 * constants form ENTITY_DESCRIPTION, and getEntityDescriptions lists the descriptions of the two
 * operation classes.
 */
package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.ProgramVersion1ListOp;
import com.privario.spapi.op.ProgramVersion1ReadOp;
import com.privario.spapi.val.ProgramUuidVal;
import com.privario.spapi.val.ProgramVersion1ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ProgramVersion1Cl extends SpapiClass<ProgramUuidVal, ProgramVersion1ClazzVal> {

    public static final String BASE_NAME = "ProgramCl";
    public static final String ENTITY_NAME = "ProgramVersion1Cl";
    public static final String SPAPI_ENTITY_NAME = "Program (Version 1)";
    public static final int VERSION = 1;
    public static final UUID ENTITY_UUID = UUID.fromString("cceaccea-0000-8101-8001-00000000f178");
    /**
     * Derived from ENTITY_UUID, so it has to be declared after ENTITY_UUID and before
     * ENTITY_DESCRIPTION, which reads it.
     */
    public static final int ENTITY_ID = Spapi.createInternal(ENTITY_UUID);

    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(ENTITY_ID,
            ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, new SecurityMaskVal(0L), false,
            ProgramVersion1Cl.class, null, null, null);


    /**
     * Assigned once in the constructor; every operation from getList and getRead receives this
     * same client.
     */
    private final SpapiClient mClient;

    public ProgramVersion1Cl(@NonNull SpapiClient client) {
        mClient = client;
    }

    /**
     * Returns a new list on every call, the list operation's description first and the read
     * operation's second; this class's own description is not included.
     */
    public static List<EntityDescription> getEntityDescriptions() {
        List<EntityDescription> descriptions = new ArrayList<EntityDescription>();
        descriptions.add(ProgramVersion1ListOp.ENTITY_DESCRIPTION);
        descriptions.add(ProgramVersion1ReadOp.ENTITY_DESCRIPTION);
        return descriptions;
    }

    @Override
    @NonNull
    public ProgramVersion1ListOp getList() {
        // Each call constructs a new ProgramVersion1ListOp rather than reusing an earlier one.
        return new ProgramVersion1ListOp(mClient);
    }

    @Override
    @NonNull
    public ProgramVersion1ReadOp getRead() {
        return new ProgramVersion1ReadOp(mClient);
    }
}
