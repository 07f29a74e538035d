/*
 * Presents one device entity, keyed by ENTITY_ID, as a SensitivityVal that can be read, written
 * and observed. Every operation delegates to the EntityReference built in the constructor, which
 * moves raw bytes. This class only decodes those bytes with SensitivityVal.fromByteArray and
 * encodes values with toByteArray. The static constants feed both that reference and
 * ENTITY_DESCRIPTION, so editing one constant changes both.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SensitivityVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

public class ControlSensitivityAttr extends SpapiAttribute implements ReadableAttribute<SensitivityVal>,
                                                                      WritableAttribute<SensitivityVal>,
                                                                      NotifiableAttribute<SensitivityVal> {

    public static final String BASE_NAME = "ControlSensitivityAttr";

    public static final String ENTITY_NAME = "ControlSensitivityAttr";

    public static final String SPAPI_ENTITY_NAME = "Sensitivity";

    public static final int ENTITY_ID = 38307;

    /**
     * Derived from ENTITY_ID, so the id and the UUID stay paired.
     */
    public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

    public static final int VERSION = 0;

    public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

    public static final boolean REQUIRES_ENCRYPTION = true;

    public static final boolean IS_NOTIFIABLE = true;

    public static final Class<? extends SpapiValue<?>> VALUE_TYPE = SensitivityVal.class;

    /**
     * Built from the same constants the constructor hands to EntityReference, plus this class and
     * SensitivityVal as the value type; the last two arguments are null.
     */
    public static final EntityDescription ENTITY_DESCRIPTION = new EntityDescription(
            ENTITY_ID,
            ENTITY_UUID,
            ENTITY_NAME,
            SPAPI_ENTITY_NAME,
            SECURITY_MASK,
            REQUIRES_ENCRYPTION,
            ControlSensitivityAttr.class,
            VALUE_TYPE,
            null,
            null );

    protected EntityReference mEntity;

    public ControlSensitivityAttr( @NonNull SpapiClient client ) {
        mEntity = new EntityReference( client,
                                       ENTITY_ID,
                                       ENTITY_UUID,
                                       ENTITY_NAME,
                                       SECURITY_MASK,
                                       IS_NOTIFIABLE,
                                       REQUIRES_ENCRYPTION );
    }

    @NonNull
    @Override
    public Completable disableNotifications( @NonNull List<Integer> intervals ) {
        // The intervals list is passed through unchanged; only the flag differs from
        // enableNotifications.
        return mEntity.enableOrDisableNotifications( intervals, false );
    }

    @NonNull
    @Override
    public Completable enableNotifications( @NonNull List<Integer> intervals ) {
        return mEntity.enableOrDisableNotifications( intervals, true );
    }

    @Override
    public int getEntityId() {
        return ENTITY_ID;
    }

    @NonNull
    @Override
    public Observable<SensitivityVal> notifications() {
        // flatMapMaybe emits nothing for a payload that fromByteArraySafely turns into an empty
        // Maybe, so only decoded values reach subscribers.
        return mEntity.notifications().flatMapMaybe(
                ( byte[] bytes ) -> SpapiFunctions.INSTANCE.fromByteArraySafely( ENTITY_ID, bytes,
                        SensitivityVal::fromByteArray ) );
    }

    @NonNull
    @Override
    public Single<SensitivityVal> read() {
        // fromByteArray runs inside map, so a decoding exception reaches the subscriber as the
        // Single's error.
        return mEntity.read().map( new Function<byte[], SensitivityVal>() {
            @Override
            public SensitivityVal apply( byte[] readValue ) throws Exception {
                ByteArrayInputStream in = new ByteArrayInputStream( readValue );
                SensitivityVal val = SensitivityVal.fromByteArray( in );
                // available() counts unread bytes. A 6-byte reply of which the value consumes 4
                // leaves 2; those bytes are only logged, and the value is still returned.
                if ( in.available() > 0 ) {
                    SLog.w( "Additional bytes available in input were not processed and are lost" );
                }

                return val;
            }
        } );
    }

    @NonNull
    @Override
    public Completable write( @NonNull SensitivityVal writeValue ) {
        Checks.checkNotNull( writeValue );

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoding happens when write is called, not on subscription, so the bytes reflect
        // writeValue at this moment.
        writeValue.toByteArray( out );

        return mEntity.write( out.toByteArray() );
    }
}
