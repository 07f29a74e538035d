package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.EmptyElementValArray;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.UUID;

/**
 * DataDataTimerElapsedAttr type.
 *
 * <p>Requires encryption
 *
 */
public class DataDataTimerElapsedAttr extends SpapiAttribute
    implements ReadableAttribute<EmptyElementValArray>, NotifiableAttribute<EmptyElementValArray> {

  /**
   * SPAPI entity id.
   */
  public static final int ENTITY_ID = 43544;

  /**
   * Initial version of the SPAPI entity.
   */
  public static final int VERSION = 0;

  /**
   * Name of the class when using entity ID as a base for the class name.
   */
  public static final String BASE_NAME = "DataDataTimerElapsedAttr";

  /**
   * Official entity name as defined in the SPAPI specification.
   */
  public static final String SPAPI_ENTITY_NAME = "Data Timer Elapsed";

  /**
   * Name of the class based on the SPAPI entity name formatted as a compile-time constant.
   */
  public static final String ENTITY_NAME = "DataDataTimerElapsedAttr";

  /**
   * Entity UUID.
   */
  public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

  /**
   * Indicates whether encryption is required when communicating with this entity.
   */
  public static final boolean REQUIRES_ENCRYPTION = true;

  /**
   * Indicates whether this entity supports notifications.
   */
  public static final boolean IS_NOTIFIABLE = true;

  /**
   * Type of the value for this property.
   */
  public static final Class<? extends SpapiValue<?>> VALUE_TYPE = EmptyElementValArray.class;

  /**
   * Security mask for this entity.
   */
  public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

  /**
   * EntityDescription for this entity.
   */
  public static final EntityDescription ENTITY_DESCRIPTION =
      new EntityDescription(ENTITY_ID, ENTITY_UUID, BASE_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION,
          DataDataTimerElapsedAttr.class, VALUE_TYPE, null, null);

  /**
   * Entity reference.
   */
  protected EntityReference mEntity;

  /**
   * DataDataTimerElapsed constructor.
   *
   * @param client {@link SpapiClient} instance for the current connection.
   */
  public DataDataTimerElapsedAttr(@NonNull SpapiClient client) {
    // Built once per instance and shared by every read and notification call, so all of them go
    // through the same client connection and entity settings.
    mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, BASE_NAME, SECURITY_MASK, IS_NOTIFIABLE, true);
  }

  /**
   * Returns the Completable from the entity reference, so nothing is sent until a caller
   * subscribes.
   */
  @Override
  @NonNull
  public Completable disableNotifications(@NonNull List<Integer> resultCodes) {
    // The flag false is the only difference from enableNotifications; both go through the same
    // entity call.
    return mEntity.enableOrDisableNotifications(resultCodes, false);
  }

  @Override
  @NonNull
  public Completable enableNotifications(@NonNull List<Integer> resultCodes) {
    // The same call as disableNotifications with the flag set to true.
    return mEntity.enableOrDisableNotifications(resultCodes, true);
  }

  /**
   * Get the ID number of SPAPI entity.
   *
   * @return assigned entity ID
   */
  @Override
  public int getEntityId() {
    // Returns the same id that ENTITY_UUID and ENTITY_DESCRIPTION are derived from, so the three
    // stay consistent.
    return ENTITY_ID;
  }

  @Override
  @NonNull
  public Observable<EmptyElementValArray> notifications() {
    // Each raw notification payload becomes at most one value. Through flatMapMaybe, a payload
    // that yields an empty result is dropped from the stream instead of being emitted.
    return mEntity
        .notifications()
        .flatMapMaybe(
            byteArray -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, byteArray, EmptyElementValArray::fromByteArray));
  }

  @Override
  @NonNull
  public Single<EmptyElementValArray> read() {
    // Parsing runs inside map, so an exception thrown by fromByteArray reaches the subscriber as
    // an error of the Single.
    return mEntity.read()
        .map(new Function<byte[], EmptyElementValArray>() {
          // Called once for each successful read, with the full payload the entity returned.
          @Override
          public EmptyElementValArray apply(byte[] byteArray) throws Exception {
            // Create an input stream for the bytes to read from.
            ByteArrayInputStream is = new ByteArrayInputStream(byteArray);

            // Parse the bytes into the expected data type.
            EmptyElementValArray val = EmptyElementValArray.fromByteArray(is);

            // If there are still remaining bytes, log a warning.
            if (is.available() > 0) {
              // Trailing bytes do not fail the read; the value parsed from the leading bytes is
              // still returned. For example, a 5-byte payload whose value uses 4 bytes gives
              // available() of 1 and this warning.
              SLog.w("Additional bytes available in input were not processed and are lost");
            }

            // Return the parsed data.
            return val;
          }
        });
  }
}
