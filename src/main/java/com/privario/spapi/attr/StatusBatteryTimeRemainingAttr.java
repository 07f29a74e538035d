/*
 * Gives read-only access to one remote status entity, decoding its raw byte payload into a
 * StatusBatteryTimeRemainingVal. The constructor builds one EntityReference from the static
 * constants with the notifiable flag set to false. read passes the bytes it returns through the
 * value type's stream decoder, and no notification methods are offered.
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
import com.privario.spapi.val.StatusBatteryTimeRemainingVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

public class StatusBatteryTimeRemainingAttr extends SpapiAttribute implements ReadableAttribute<StatusBatteryTimeRemainingVal> {

    public static final int ENTITY_ID = 0xBB92;

    public static final String SPAPI_ENTITY_NAME = "Battery Time Remaining";

    /**
     * Passed to the EntityReference, and kept false in step with the class implementing only
     * ReadableAttribute.
     */
    public static final boolean IS_NOTIFIABLE = false;

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = StatusBatteryTimeRemainingVal.class;

    public static final String BASE_NAME = "StatusBatteryTimeRemainingAttr";

    public static final String ENTITY_NAME =  BASE_NAME;

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    /**
     * Gathers the same constants the constructor passes to EntityReference, plus both names and
     * the value class, so the two stay consistent; it must stay below the fields it reads because
     * static initializers run in order.
     */
    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                    SECURITY_MASK, REQUIRES_ENCRYPTION, StatusBatteryTimeRemainingAttr.class, VALUE_TYPE, null, null);


    @NonNull
    protected EntityReference mEntity;

    /**
     * Creates a new instance of {@link StatusBatteryTimeRemainingAttr}.
     * @param client {@link SpapiClient} used to make requests.
     */
    public StatusBatteryTimeRemainingAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION,
                IS_NOTIFIABLE);
    }

    @NonNull
    @Override
    public Single<StatusBatteryTimeRemainingVal> read() {
        return mEntity.read()
                .map(new Function<byte[], StatusBatteryTimeRemainingVal>() {
                    @Override
                    public StatusBatteryTimeRemainingVal apply(byte[] bytes) throws Exception {
                        // A decoding exception thrown in this function reaches subscribers as an
                        // error of the returned Single.
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                        final StatusBatteryTimeRemainingVal returnVal =
                                StatusBatteryTimeRemainingVal.fromByteArray(inputStream);
                        // Leftover bytes only cause a warning: a 5-byte payload of which 3 are
                        // consumed leaves available() at 2, and the decoded value is still
                        // returned.
                        if (inputStream.available() > 0) {
                            SLog.w("Additional bytes available in input were not processed and are lost");
                        }
                        return returnVal;
                    }
                });
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }
}
