package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.SecurityBroadcastSessionKeyAttr;
import com.privario.spapi.attr.SecurityPhysicalPresenceTestResultAttr;
import com.privario.spapi.attr.SecurityProgressAttr;
import com.privario.spapi.attr.SecuritySecuritySlotsInvalidatedAttr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.op.SecurityPhysicalPresenceTestOp;
import com.privario.spapi.op.SecurityProcessVerifierOp;
import com.privario.spapi.op.SecurityRecipientIdentityCheckOp;
import com.privario.spapi.op.SecuritySetTksPubKeyOp;
import com.privario.spapi.op.SecurityUseTokenOp;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * SPAPI Interface for interacting with the "Security" entity.
 */
public class SecurityIface extends SpapiInterface {

    /**
     * Identifier of the Security entity. ENTITY_UUID is computed from it at class load, so both
     * change together.
     */
    public static final int ENTITY_ID = 0xC98F;
    public static final String ENTITY_NAME = "SecurityIface";
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final String SPAPI_ENTITY_NAME = "Security";

    /** The entity description for the Security Iface entity. */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            new SecurityMaskVal(0x0L),
            /*isMultiInstance=*/false,
            com.privario.spapi.iface.SecurityIface.class,
            null,                    // No reset operation;
            null,                         // No list attribute;
            null);               // No list of attributes.

    /**
     * Held only so the operation factories can create new operations on demand with the same
     * client the attributes were built with.
     */
    private final SpapiClient mClient;

    private final SecurityProgressAttr mProgress;

    private final SecurityPhysicalPresenceTestResultAttr mPhysicalPresenceTestResult;

    private final SecurityBroadcastSessionKeyAttr mBroadcastSessionKey;

    private final SecuritySecuritySlotsInvalidatedAttr mSecuritySlotsInvalidated;

    /**
     * All four attributes are created eagerly and share the given client. The getters return these
     * same objects on every call.
     */
    public SecurityIface(@NonNull SpapiClient client) {
        super();
        mClient = client;
        mProgress = new SecurityProgressAttr(client);
        mPhysicalPresenceTestResult = new SecurityPhysicalPresenceTestResultAttr(client);
        mBroadcastSessionKey = new SecurityBroadcastSessionKeyAttr(client);
        mSecuritySlotsInvalidated = new SecuritySecuritySlotsInvalidatedAttr(client);
    }

    /**
     * Get the list of entity descriptions for all SPAPI entities related to the Security entity.
     *
     * @return the list of entity descriptions for all SPAPI entities related to the Security
     * entity.
     */
    @NonNull
    public static List<EntityDescription> getEntityDescriptions() {
        // Builds a new mutable list per call, holding the attributes first and then the
        // operations, in insertion order. The Security entity's own description is not included.
        List<EntityDescription> entities = new ArrayList<>();

        entities.add(SecurityProgressAttr.
                ENTITY_DESCRIPTION);
        entities.add(SecurityPhysicalPresenceTestResultAttr.
                ENTITY_DESCRIPTION);
        entities.add(SecurityBroadcastSessionKeyAttr.
                ENTITY_DESCRIPTION);
        entities.add(SecuritySecuritySlotsInvalidatedAttr.
                ENTITY_DESCRIPTION);
        // The five operations follow the attributes. Each of them has a matching factory method
        // below, and a new operation needs both.
        entities.add(SecuritySetTksPubKeyOp.
                ENTITY_DESCRIPTION);
        entities.add(SecurityProcessVerifierOp.
                ENTITY_DESCRIPTION);
        entities.add(SecurityUseTokenOp.
                ENTITY_DESCRIPTION);
        entities.add(SecurityPhysicalPresenceTestOp.
                ENTITY_DESCRIPTION);
        entities.add(SecurityRecipientIdentityCheckOp.
                ENTITY_DESCRIPTION);

        return entities;
    }

    /** @return the Broadcast Session Key Attr */
    @NonNull
    public SecurityBroadcastSessionKeyAttr getBroadcastSessionKey() {
        // Returns the instance created in the constructor, never a new one.
        return mBroadcastSessionKey;
    }

    /** @return the Physical Presence Test Result Attr */
    @NonNull
    public SecurityPhysicalPresenceTestResultAttr getPhysicalPresenceTestResult() {
        return mPhysicalPresenceTestResult;
    }

    /** @return the Progress Attr */
    @NonNull
    public SecurityProgressAttr getProgress() {
        return mProgress;
    }

    /** @return the Security Slots Invalidated Attr */
    @NonNull
    public SecuritySecuritySlotsInvalidatedAttr getSecuritySlotsInvalidated() {
        return mSecuritySlotsInvalidated;
    }

    /** @return a new Physical Presence Test operation. */
    @NonNull
    public SecurityPhysicalPresenceTestOp physicalPresenceTest() {
        // Each operation factory returns a newly constructed operation on every call, so callers
        // do not share operation state across calls.
        return new SecurityPhysicalPresenceTestOp(mClient);
    }

    /** @return a new Process Verifier operation. */
    @NonNull
    public SecurityProcessVerifierOp processVerifier() {
        return new SecurityProcessVerifierOp(mClient);
    }

    /** @return a new Recipient Identity Check operation. */
    @NonNull
    public SecurityRecipientIdentityCheckOp recipientIdentityCheck() {
        return new SecurityRecipientIdentityCheckOp(mClient);
    }

    /** @return a new Set Tks Pub Key operation. */
    @NonNull
    public SecuritySetTksPubKeyOp setTksPubKey() {
        // Like the other factories, this creates a fresh operation bound to mClient.
        return new SecuritySetTksPubKeyOp(mClient);
    }

    /** @return a new Use Token operation. */
    @NonNull
    public SecurityUseTokenOp useToken() {
        return new SecurityUseTokenOp(mClient);
    }

}
