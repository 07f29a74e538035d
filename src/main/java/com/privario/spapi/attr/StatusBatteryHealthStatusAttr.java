/*
 * Exposes one remote status entity as typed BatteryHealthStatusVal values, through one-off reads
 * and a stream of pushed updates. Every call delegates to the one EntityReference built in the
 * constructor from the static constants, then decodes the raw bytes it yields. Reads decode inside
 * map, so a decoding exception fails the returned Single. Each notification payload instead goes
 * through a helper that returns a Maybe.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.BatteryHealthStatusVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

public class StatusBatteryHealthStatusAttr extends SpapiAttribute implements
        ReadableAttribute<BatteryHealthStatusVal>, NotifiableAttribute<BatteryHealthStatusVal> {

    public static final int ENTITY_ID = 0xEC91;

    public static final String SPAPI_ENTITY_NAME = "Battery Health Status";

    public static final boolean IS_NOTIFIABLE = true;

    public static final boolean REQUIRES_ENCRYPTION = true;

    /**
     * Derived from ENTITY_ID, so changing the id also changes the UUID used by the reference and
     * by the description.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = BatteryHealthStatusVal.class;

    public static final String BASE_NAME = "StatusBatteryHealthStatusAttr";

    public static final String ENTITY_NAME =  BASE_NAME;

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    /**
     * Static initializers run in textual order, so this must stay below the non-constant fields it
     * reads, such as ENTITY_UUID and SECURITY_MASK.
     */
    public static final EntityDescription ENTITY_DESCRIPTION =
            new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME,
                    SECURITY_MASK, REQUIRES_ENCRYPTION, StatusBatteryHealthStatusAttr.class, VALUE_TYPE, null, null);

    @NonNull
    protected EntityReference mEntity;

    /**
     * Creates a new instance of {@link StatusBatteryHealthStatusAttr}.
     * @param client {@link SpapiClient} used to make requests.
     */
    public StatusBatteryHealthStatusAttr(@NonNull SpapiClient client) {
        mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION,
                IS_NOTIFIABLE);
    }

    @NonNull
    @Override
    public Single<BatteryHealthStatusVal> read() {
        return mEntity.read()
                .map(new Function<byte[], BatteryHealthStatusVal>() {
                    @Override
                    public BatteryHealthStatusVal apply(byte[] bytes) throws Exception {
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                        final BatteryHealthStatusVal returnVal =
                                BatteryHealthStatusVal.fromByteArray(inputStream);
                        // Trailing bytes are logged, not rejected: if a 6-byte payload arrives and
                        // the decoder consumes 4, available() returns 2, the warning is written
                        // and the decoded value is still returned.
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

    @NonNull
    @Override
    public Observable<BatteryHealthStatusVal> notifications() {
        // flatMapMaybe emits nothing for a payload whose Maybe completes empty, so fewer values
        // can come out than payloads arrive; unlike read, no trailing-byte check is made here.
        return mEntity.notifications()
                .flatMapMaybe(bytes -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, bytes,
                        BatteryHealthStatusVal::fromByteArray));
    }

    @NonNull
    @Override
    public Completable enableNotifications(@NonNull List<Integer> subAttrIds) {
        return mEntity.enableOrDisableNotifications(subAttrIds,true);
    }

    @NonNull
    @Override
    public Completable disableNotifications(@NonNull List<Integer> subAttrIds) {
        return mEntity.enableOrDisableNotifications(subAttrIds,false);
    }
}
