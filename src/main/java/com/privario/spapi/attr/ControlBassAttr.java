/*
 * Gives entity 42078 read, write and notification access through a single EntityReference set up
 * in the constructor. A read turns the returned bytes into a BassVal and logs a warning if input
 * is left unparsed. A write encodes the BassVal into a byte array before passing it on.
 * Notification payloads are decoded one by one, and switching notifications is one shared call.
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
import com.privario.spapi.val.BassVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

public class ControlBassAttr extends SpapiAttribute implements ReadableAttribute<BassVal>, WritableAttribute<BassVal>, NotifiableAttribute<BassVal> {

  public static final String BASE_NAME = "ControlBassAttr";

  public static final int ENTITY_ID = 42078;

  public static final String ENTITY_NAME = "ControlBassAttr";

  public static final int VERSION = 0;

  public static final String SPAPI_ENTITY_NAME = "Bass";

  public static final Class<? extends SpapiValue<?>> VALUE_TYPE =
      BassVal.class;

  /**
   * Derived from ENTITY_ID, so the id and the UUID always correspond.
   */
  public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

  public static final SecurityMaskVal SECURITY_MASK =
      new SecurityMaskVal(1L);

  public static final boolean REQUIRES_ENCRYPTION = true;

  public static final boolean IS_NOTIFIABLE = true;

  /**
   * Static initialization follows text order; this must come after ENTITY_UUID and SECURITY_MASK
   * or it would capture null.
   */
  public static final EntityDescription ENTITY_DESCRIPTION =
      new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK,
          REQUIRES_ENCRYPTION, ControlBassAttr.class, BassVal.class, null, null);

  protected EntityReference mEntity;

  public ControlBassAttr(@NonNull SpapiClient client) {
    mEntity =
        new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
  }

  @Override
  @NonNull
  public Observable<BassVal> notifications() {
    // A payload that decodes to an empty Maybe produces no BassVal and the stream keeps running,
    // as flatMapMaybe emits nothing for empty.
    return mEntity.notifications()
        .flatMapMaybe(value -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, value, BassVal::fromByteArray));
  }

  @Override
  @NonNull
  public Single<BassVal> read() {
    // Any exception thrown by BassVal.fromByteArray inside map becomes an onError of the returned
    // Single.
    return mEntity.read().map((byte[] value) -> {
              ByteArrayInputStream stream = new ByteArrayInputStream(value);

              BassVal result = BassVal.fromByteArray(stream);

              // Trailing bytes are only reported: for an 8-byte reply of which 6 are parsed,
              // available() returns 2, the warning is logged, and the BassVal is still returned.
              if (stream.available() > 0) {
                SLog.w("Additional bytes available in input were not processed and are lost");
              }

              return result;
            }
    );
  }

  @Override
  @NonNull
  public Completable write(@NonNull BassVal value) {
    // Fails fast on null so that toByteArray is never called on a missing value.
    Checks.checkNotNull(value);

    // The value is encoded now, when write is called, so changes made to it after the call do not
    // affect what is sent.
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    // Write everything specific to this Val type
    value.toByteArray(stream);

    return mEntity.write(stream.toByteArray());
  }

  @Override
  @NonNull
  public Completable disableNotifications(@NonNull List<Integer> sessionId) {
    // Same path as enabling, with the flag set to false.
    return mEntity.enableOrDisableNotifications(sessionId, false);
  }

  @Override
  @NonNull
  public Completable enableNotifications(@NonNull List<Integer> sessionId) {
    return mEntity.enableOrDisableNotifications(sessionId, true);
  }

  @Override
  public int getEntityId() {
    return ENTITY_ID;
  }
}
