/*
 * Reads one device entity as a WirelessStreamingLinkQualityVal; unlike the telemetry attributes it
 * implements only ReadableAttribute, so it has no write method. The static constants identify the
 * entity and configure the EntityReference created in the constructor. read() takes the raw bytes
 * from that reference, decodes them, and logs a warning if any bytes are left over.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;
import com.privario.spapi.val.WirelessStreamingLinkQualityVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * Wireless Streaming Link Quality Attribute
 */
public class WirelessStreamingLinkQualityAttr extends SpapiAttribute implements
        ReadableAttribute<WirelessStreamingLinkQualityVal> {

    public static final String BASE_NAME = "WirelessStreamingLinkQualityAttr";

    public static final String ENTITY_NAME = BASE_NAME;

    public static final String SPAPI_ENTITY_NAME = "Streaming Link Quality";

    public static final int ENTITY_ID = 0x1ec5;

    /**
     * Computed from ENTITY_ID, so changing the id moves the UUID too.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final int VERSION = 0;

    /**
     * This mask value differs from the one the telemetry attributes use; it is passed unchanged to
     * both the reference and the descriptor.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(0x00000001L);

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = false;

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = WirelessStreamingLinkQualityVal.class;

    /**
     * Repeats the constructor's constants for static lookup; the two must stay in agreement.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            WirelessStreamingLinkQualityAttr.class,
            WirelessStreamingLinkQualityVal.class,
            null,
            null);

    /**
     * Set once in the constructor and used only by read.
     */
    protected EntityReference mEntity;

    public WirelessStreamingLinkQualityAttr(@NonNull SpapiClient spapiClient) {

        mEntity = new EntityReference(spapiClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @Override
    @NonNull
    public Single<WirelessStreamingLinkQualityVal> read() {

        // Decoding happens in map, so an exception from fromByteArray is delivered as the Single's
        // error.
        return mEntity.read()
                .map(new Function<byte[], WirelessStreamingLinkQualityVal>() {

                    @Override
                    public WirelessStreamingLinkQualityVal apply(byte[] bytes) throws Exception {

                        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
                        WirelessStreamingLinkQualityVal result = WirelessStreamingLinkQualityVal.fromByteArray(input);

                        // A payload longer than the decoder needs still yields a value; for
                        // example, 5 bytes with 4 consumed leaves available() at 1 and only logs a
                        // warning.
                        if (input.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }

                        return result;
                    }
                });
    }
}
