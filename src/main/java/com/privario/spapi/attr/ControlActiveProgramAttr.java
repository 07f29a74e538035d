/*
 * Makes entity 34480 readable, writable and notifiable through one EntityReference created in the
 * constructor. Reads map the returned bytes into a ControlActiveProgramVal and warn about any
 * bytes left over. Writes serialize the value into bytes first and then hand them to the entity.
 * Notifications decode each payload separately, and enabling or disabling them shares one call on
 * the reference.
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
import com.privario.spapi.val.ControlActiveProgramVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

public class ControlActiveProgramAttr extends SpapiAttribute implements ReadableAttribute<ControlActiveProgramVal>, WritableAttribute<ControlActiveProgramVal>, NotifiableAttribute<ControlActiveProgramVal> {

  public static final String BASE_NAME = "ControlActiveProgramAttr";

  public static final int ENTITY_ID = 34480;

  public static final String ENTITY_NAME = "ControlActiveProgramAttr";

  public static final int VERSION = 0;

  public static final String SPAPI_ENTITY_NAME = "Active Program";

  public static final Class<? extends SpapiValue<?>> VALUE_TYPE =
      ControlActiveProgramVal.class;

  /**
   * Built from ENTITY_ID at class load, so it is ready before ENTITY_DESCRIPTION and the
   * constructor use it.
   */
  public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

  public static final SecurityMaskVal SECURITY_MASK =
      new SecurityMaskVal(1L);

  public static final boolean REQUIRES_ENCRYPTION = true;

  public static final boolean IS_NOTIFIABLE = true;

  /**
   * Keep this after ENTITY_UUID and SECURITY_MASK: those are not compile-time constants, and a
   * declaration placed earlier would capture them as null.
   */
  public static final EntityDescription ENTITY_DESCRIPTION =
      new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK,
          REQUIRES_ENCRYPTION, ControlActiveProgramAttr.class, ControlActiveProgramVal.class, null, null);

  protected EntityReference mEntity;

  public ControlActiveProgramAttr(@NonNull SpapiClient client) {
    mEntity =
        new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
  }

  @Override
  @NonNull
  public Observable<ControlActiveProgramVal> notifications() {
    // Each payload becomes zero or one value through flatMapMaybe, so a payload the decoder turns
    // into an empty Maybe is silently skipped.
    return mEntity.notifications()
        .flatMapMaybe(value -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, value, ControlActiveProgramVal::fromByteArray));
  }

  @Override
  @NonNull
  public Single<ControlActiveProgramVal> read() {
    // Decoding runs inside map, so an exception thrown by fromByteArray reaches the subscriber as
    // an error of the Single instead of escaping.
    return mEntity.read().map((byte[] value) -> {
              ByteArrayInputStream stream = new ByteArrayInputStream(value);

              ControlActiveProgramVal result = ControlActiveProgramVal.fromByteArray(stream);

              // Leftover bytes do not fail the read: with 5 bytes returned and 3 consumed,
              // available() is 2, a warning is logged, and the parsed value is still emitted.
              if (stream.available() > 0) {
                SLog.w("Additional bytes available in input were not processed and are lost");
              }

              return result;
            }
    );
  }

  @Override
  @NonNull
  public Completable write(@NonNull ControlActiveProgramVal value) {
    // Rejects null up front, before any serialization starts.
    Checks.checkNotNull(value);

    // Serialization happens here at call time, not on subscription, so the bytes are fixed even if
    // the Completable is subscribed later or more than once.
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    // Write everything specific to this Val type
    value.toByteArray(stream);

    return mEntity.write(stream.toByteArray());
  }

  @Override
  @NonNull
  public Completable disableNotifications(@NonNull List<Integer> sessionId) {
    // Uses the same reference method as enableNotifications, passing false.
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
