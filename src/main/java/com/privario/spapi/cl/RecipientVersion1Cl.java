package com.privario.spapi.cl;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.RecipientVersion1ListOp;
import com.privario.spapi.op.RecipientVersion1ReadOp;
import com.privario.spapi.val.RecipientUuidVal;
import com.privario.spapi.val.RecipientVersion1ClazzVal;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * SPAPI Class for Recipient.
 */
public class RecipientVersion1Cl extends SpapiClass<RecipientUuidVal, RecipientVersion1ClazzVal> {

    /** Base name of entity. Excludes class and version identifiers */
    public static final String BASE_NAME = "RecipientCl";

    /** Name of entity */
    public static final String ENTITY_NAME = "RecipientVersion1Cl";

    /** Name of SPAPI entity */
    public static final String SPAPI_ENTITY_NAME = "Recipient";

    /** UUID of entity */
    public static final UUID ENTITY_UUID = UUID.fromString("cceaccea-0000-8101-8001-00000000062a");

    /** Id of entity */
    public static final int ENTITY_ID = Spapi.createInternal(ENTITY_UUID);

    /** Version of entity */
    public static final int VERSION = 1;

    /** Description of entity */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(RecipientVersion1Cl.ENTITY_ID,
                                                                                     RecipientVersion1Cl.ENTITY_UUID,
                                                                                     ENTITY_NAME,
                                                                                     SPAPI_ENTITY_NAME,
                                                                                     new SecurityMaskVal(0L),
                                                                                     false,
                                                                                     RecipientVersion1Cl.class,
                                                                                     null,
                                                                                     null,
                                                                                     null);

    /** SPAPI client used to interact with class */
    private final SpapiClient mClient;

    /**
     * The client is kept so that each operation returned by getList and getRead is bound to it;
     * this class holds no other state.
     */
    public RecipientVersion1Cl(@NonNull SpapiClient client) {
        mClient = client;
    }

    /**
     * Gets a list of EntityDescription objects describing the RecipientVersion1Cl Class's operations.
     *
     * @return list of entity descriptions for operations of RecipientVersion1Cl Class
     */
    public static List<EntityDescription> getEntityDescriptions() {
        // A new list is built on each call, so a caller may change the result without affecting
        // later calls.
        List<EntityDescription> descriptions = new ArrayList<>();

        // The list order is fixed: the list operation first, then the read operation.
        descriptions.add(RecipientVersion1ListOp.ENTITY_DESCRIPTION);
        descriptions.add(RecipientVersion1ReadOp.ENTITY_DESCRIPTION);

        return descriptions;
    }

    /**
     * Each call returns a new operation object rather than a shared one, so callers do not share
     * per-operation state.
     */
    @Override
    @NonNull
    public RecipientVersion1ListOp getList() {
        return new RecipientVersion1ListOp(mClient);
    }

    /**
     * Like getList, each call builds a new read operation on the stored client.
     */
    @Override
    @NonNull
    public RecipientVersion1ReadOp getRead() {
        return new RecipientVersion1ReadOp(mClient);
    }

}
