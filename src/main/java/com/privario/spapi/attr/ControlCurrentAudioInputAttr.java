/*
 * Maps entity 34480's sibling entity 18970 to a readable, writable and notifiable attribute
 * holding an AudioInputTypeVal. Every operation shares the EntityReference created in the
 * constructor from the static constants. Reads decode the returned bytes and warn about any
 * remainder. Writes encode the value eagerly and pass the bytes on. Notifications decode each
 * payload separately, and enabling and disabling share one method.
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
import com.privario.spapi.val.AudioInputTypeVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

public class ControlCurrentAudioInputAttr extends SpapiAttribute implements ReadableAttribute<AudioInputTypeVal>, WritableAttribute<AudioInputTypeVal>, NotifiableAttribute<AudioInputTypeVal> {

  public static final String BASE_NAME = "ControlCurrentAudioInputAttr";

  public static final int ENTITY_ID = 18970;

  public static final String ENTITY_NAME = "ControlCurrentAudioInputAttr";

  public static final int VERSION = 0;

  public static final String SPAPI_ENTITY_NAME = "Current Audio Input";

  public static final Class<? extends SpapiValue<?>> VALUE_TYPE =
      AudioInputTypeVal.class;

  /**
   * Spapi.createUuid derives the UUID from ENTITY_ID, so both identify the same entity.
   */
  public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

  public static final SecurityMaskVal SECURITY_MASK =
      new SecurityMaskVal(1L);

  public static final boolean REQUIRES_ENCRYPTION = true;

  public static final boolean IS_NOTIFIABLE = true;

  /**
   * Must remain after ENTITY_UUID and SECURITY_MASK: those are set at class load in text order,
   * and an earlier position would store null for them.
   */
  public static final EntityDescription ENTITY_DESCRIPTION =
      new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK,
          REQUIRES_ENCRYPTION, ControlCurrentAudioInputAttr.class, AudioInputTypeVal.class, null, null);

  protected EntityReference mEntity;

  public ControlCurrentAudioInputAttr(@NonNull SpapiClient client) {
    mEntity =
        new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
  }

  @Override
  @NonNull
  public Observable<AudioInputTypeVal> notifications() {
    // flatMapMaybe allows a payload to yield no value, in which case that notification is dropped
    // while later ones still arrive.
    return mEntity.notifications()
        .flatMapMaybe(value -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, value, AudioInputTypeVal::fromByteArray));
  }

  @Override
  @NonNull
  public Single<AudioInputTypeVal> read() {
    // Parsing sits inside map, so a decoding exception ends the Single with an error rather than
    // being thrown to the caller of read.
    return mEntity.read().map((byte[] value) -> {
              ByteArrayInputStream stream = new ByteArrayInputStream(value);

              AudioInputTypeVal result = AudioInputTypeVal.fromByteArray(stream);

              // A remainder is tolerated: if 4 bytes arrive and AudioInputTypeVal reads 1,
              // available() is 3, a warning is logged, and the decoded value is still returned.
              if (stream.available() > 0) {
                SLog.w("Additional bytes available in input were not processed and are lost");
              }

              return result;
            }
    );
  }

  @Override
  @NonNull
  public Completable write(@NonNull AudioInputTypeVal value) {
    // Null is rejected before any bytes are produced.
    Checks.checkNotNull(value);

    // Encoding happens right away rather than on subscription, so the returned Completable always
    // sends this snapshot of the value.
    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    // Write everything specific to this Val type
    value.toByteArray(stream);

    return mEntity.write(stream.toByteArray());
  }

  @Override
  @NonNull
  public Completable disableNotifications(@NonNull List<Integer> sessionId) {
    // Goes through enableOrDisableNotifications with false, the only difference from
    // enableNotifications.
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
