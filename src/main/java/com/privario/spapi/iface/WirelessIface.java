/*
 * Exposes the Wireless interface, which here holds a single attribute, the streaming link quality,
 * for one SpapiClient, and publishes static metadata for it. The static block builds the
 * interface's EntityDescription from its id, derived UUID and a zero mask, and
 * getEntityDescriptions returns a fresh list with the attribute's description as its only entry.
 * The attribute object is created once in the constructor, and the getter returns that same object
 * on every call.
 */
package com.privario.spapi.iface;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.attr.WirelessStreamingLinkQualityAttr;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.val.SecurityMaskVal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WirelessIface extends SpapiInterface {
    public static final String ENTITY_NAME = "WirelessIface";
    public static final int ENTITY_ID = 0xa9a0;
    public static final String SPAPI_ENTITY_NAME = "Wireless";

    /**
     * Declared above the static block so it is already set when ENTITY_DESCRIPTION is built there.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);
    public static final EntityDescription ENTITY_DESCRIPTION;

    public static List<EntityDescription> getEntityDescriptions() {
        List<EntityDescription> entityDescriptions = new ArrayList<>();
        entityDescriptions.add(WirelessStreamingLinkQualityAttr.ENTITY_DESCRIPTION);
        return entityDescriptions;
    }

    static {
        SecurityMaskVal securityMask = new SecurityMaskVal(0x00000000L);
        ENTITY_DESCRIPTION = new EntityDescription(
                ENTITY_ID,
                ENTITY_UUID,
                ENTITY_NAME,
                SPAPI_ENTITY_NAME,
                securityMask,
                false,
                WirelessIface.class,
                null,
                null, // Parameter type
                null); // Return type
    }

    private final SpapiClient mClient;
    private final WirelessStreamingLinkQualityAttr mStreamingLinkQuality;

    public WirelessIface(@NonNull SpapiClient client) {
        mClient = client;
        mStreamingLinkQuality = new WirelessStreamingLinkQualityAttr(client);
    }

    @NonNull
    public WirelessStreamingLinkQualityAttr getStreamingLinkQuality() {
        return mStreamingLinkQuality;
    }

}
