/*
 * Reads one remote status entity and turns its byte payload into a StatusBatteryVoltageVal. The
 * constructor captures the client in an EntityReference together with the static identity
 * constants, and read chains decoding onto that reference's byte result. The encryption flag is
 * passed as true and the notifiable flag as false, and only the readable interface is implemented.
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
import com.privario.spapi.val.StatusBatteryVoltageVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

public class StatusBatteryVoltageAttr extends SpapiAttribute implements ReadableAttribute<StatusBatteryVoltageVal> {

    public static final int ENTITY_ID = 0xA05B;

    public static final String SPAPI_ENTITY_NAME = "Battery Voltage";

    public static final boolean IS_NOTIFIABLE = false;

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StatusBatteryVoltageVal.class;

    public static final String BASE_NAME = "StatusBatteryVoltageAttr";

    public static final String ENTITY_NAME =  BASE_NAME;

    public static final int VERSION = 0;

    /**
     * Handed to both the EntityReference and ENTITY_DESCRIPTION, so the request path and the
     * description see the same mask.
     */
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                    SECURITY_MASK, REQUIRES_ENCRYPTION, StatusBatteryVoltageAttr.class, VALUE_TYPE, null, null);


    @NonNull
    protected EntityReference mEntity;

    /**
     * Creates a new instance of {@link StatusBatteryVoltageAttr}.
     * @param client {@link SpapiClient} used to make requests.
     */
    public StatusBatteryVoltageAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION,
                IS_NOTIFIABLE);
    }

    @NonNull
    @Override
    public Single<StatusBatteryVoltageVal> read() {
        // map turns a decoder exception into an error on the Single instead of a value, so callers
        // must handle the error case for malformed payloads.
        return mEntity.read()
                .map(new Function<byte[], StatusBatteryVoltageVal>() {
                    @Override
                    public StatusBatteryVoltageVal apply(byte[] bytes) throws Exception {
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                        final StatusBatteryVoltageVal returnVal =
                                StatusBatteryVoltageVal.fromByteArray(inputStream);
                        // Unread bytes are tolerated: from a 4-byte payload where the decoder
                        // takes 2, available() gives 2, the warning is logged and the value is
                        // still returned.
                        if (inputStream.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return returnVal;
                    }
                });
    }

    @Override
    public int getEntityId() {
        // Comes from the static constant, so every instance reports the same id regardless of the
        // client it was built with.
        return ENTITY_ID;
    }
}
