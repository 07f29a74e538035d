/*
 * Wraps one device attribute that can only be read. The constructor binds an EntityReference to
 * the given client using this class's static identity and security constants. read() fetches the
 * raw payload through that reference and decodes it into a
 * MeasurementMeasureImpedanceSupportedVal. ENTITY_DESCRIPTION bundles the same constants, so the
 * attribute can be described without creating an instance. IS_NOTIFIABLE is false here, and the
 * class offers no notification methods.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.MeasurementMeasureImpedanceSupportedVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class MeasurementMeasureImpedanceSupportedAttr extends SpapiAttribute
        implements ReadableAttribute<MeasurementMeasureImpedanceSupportedVal> {

    @SuppressWarnings("unused")
    public static final int ENTITY_ID = 30063; //0x756F

    @SuppressWarnings("unused")
    public static final String ENTITY_NAME = "MeasurementMeasureImpedanceSupportedAttr";

    public static final String SPAPI_ENTITY_NAME = "Measure Impedance Supported";

    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final int VERSION = 0;

    @SuppressWarnings("WeakerAccess")
    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(2L);

    public static final boolean IS_NOTIFIABLE = false;
    public static final boolean REQUIRES_ENCRYPTION = true;

    @SuppressWarnings("WeakerAccess")
    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = MeasurementMeasureImpedanceSupportedVal.class;
    public static final String BASE_NAME = "MeasurementMeasureImpedanceSupportedAttr";

    /**
     * Built from the fields above. ENTITY_UUID, SECURITY_MASK and VALUE_TYPE are not compile-time
     * constants. If this declaration were moved above them, it would capture null for them during
     * class initialization.
     */
    @NonNull
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID, 
            ENTITY_UUID, 
            ENTITY_NAME, 
            SPAPI_ENTITY_NAME, 
            SECURITY_MASK, 
            REQUIRES_ENCRYPTION, 
            MeasurementMeasureImpedanceSupportedAttr.class,
            VALUE_TYPE,
            null,
            null);

    /**
     * Each instance owns this handle to the entity on one client, and read() goes through it.
     */
    @NonNull
    protected EntityReference mEntity;

    public MeasurementMeasureImpedanceSupportedAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Single<MeasurementMeasureImpedanceSupportedVal> read() {
        // If fromByteArray throws, map delivers the exception as the error of the returned Single
        // instead of a value.
        return mEntity.read().map(new Function<byte[], MeasurementMeasureImpedanceSupportedVal>() {
            @Override
            public MeasurementMeasureImpedanceSupportedVal apply(byte[] data) throws Exception {
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                MeasurementMeasureImpedanceSupportedVal value = MeasurementMeasureImpedanceSupportedVal.fromByteArray(in);

                // Extra bytes do not fail the read. For a 5-byte payload of which the parser
                // consumes 4, available() is 1, so the warning is logged and the decoded value is
                // still returned.
                if (in.available() > 0) {
                    //Bytes left over after deserializing were not handled; log a warning.
                    SLog.w("Additional bytes available in input were not processed and are lost");
                }

                return value;
            }
        });
    }
}
