package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.BackgroundImpedanceChecksVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * MeasurementBackgroundImpedanceChecksAttr
 *
 * <p>Requires encryption
 *
 */
public class MeasurementBackgroundImpedanceChecksAttr extends SpapiAttribute
    implements ReadableAttribute<BackgroundImpedanceChecksVal>, WritableAttribute<BackgroundImpedanceChecksVal> {

  /**
   * SPAPI entity id.
   */
  public static final int ENTITY_ID = 334;

  /**
   * Initial version of the SPAPI entity.
   */
  public static final int VERSION = 0;

  /**
   * Name of the class when using entity ID as a base for the class name.
   */
  public static final String BASE_NAME = "MeasurementBackgroundImpedanceChecksAttr";

  /**
   * Official entity name as defined in the SPAPI specification.
   */
  public static final String SPAPI_ENTITY_NAME = "Background Impedance Checks";

  /**
   * Name of the class based on the SPAPI entity name formatted as a compile-time constant.
   */
  public static final String ENTITY_NAME = "MeasurementBackgroundImpedanceChecksAttr";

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
  public static final boolean IS_NOTIFIABLE = false;

  /**
   * Type of the value for this property.
   */
  public static final Class<? extends SpapiValue<?>> VALUE_TYPE = BackgroundImpedanceChecksVal.class;

  /**
   * Security mask for this entity.
   */
  public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(2L);

  /**
   * EntityDescription for this entity.
   */
  public static final EntityDescription ENTITY_DESCRIPTION =
      new EntityDescription(ENTITY_ID, ENTITY_UUID, BASE_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION,
          MeasurementBackgroundImpedanceChecksAttr.class, VALUE_TYPE, null, null);

  /**
   * Entity reference.
   */
  protected EntityReference mEntity;

  /**
   * MeasurementBackgroundImpedanceChecks constructor.
   *
   * @param client {@link SpapiClient} instance for the current connection.
   */
  public MeasurementBackgroundImpedanceChecksAttr(@NonNull SpapiClient client) {
    // The same reference serves both read and write, so both use the same client and a mask of 2.
    mEntity = new EntityReference(client, ENTITY_ID, ENTITY_UUID, BASE_NAME, SECURITY_MASK, true, false);
  }

  /**
   * Get the ID number of SPAPI entity.
   *
   * @return assigned entity ID
   */
  @Override
  public int getEntityId() {
    // The same id that ENTITY_UUID and ENTITY_DESCRIPTION are derived from.
    return ENTITY_ID;
  }

  /**
   * Nothing is requested until the returned Single is subscribed.
   */
  @Override
  @NonNull
  public Single<BackgroundImpedanceChecksVal> read() {
    // A failed read, or an exception thrown while parsing inside map, reaches the subscriber as an
    // error rather than as a value.
    return mEntity.read()
        .map(new Function<byte[], BackgroundImpedanceChecksVal>() {
          // Receives the whole payload of one read; the input stream below is its only reader.
          @Override
          public BackgroundImpedanceChecksVal apply(byte[] byteArray) throws Exception {
            // Create an input stream for the bytes to read from.
            ByteArrayInputStream is = new ByteArrayInputStream(byteArray);

            // Parse the bytes into the expected data type.
            BackgroundImpedanceChecksVal val = BackgroundImpedanceChecksVal.fromByteArray(is);

            // If there are still remaining bytes, log a warning.
            if (is.available() > 0) {
              // Extra bytes are logged, not rejected, and the parsed value is still returned, so a
              // read does not fail just because the payload is longer than expected.
              SLog.w("Additional bytes available in input were not processed and are lost");
            }

            // Return the parsed data.
            return val;
          }
        });
  }

  /**
   * Serialization happens as soon as this method is called, while the write itself waits until the
   * Completable is subscribed.
   */
  @Override
  @NonNull
  public Completable write(@NonNull final BackgroundImpedanceChecksVal val) {
    // A null value fails here, synchronously, before anything is serialized or sent.
    Checks.checkNotNull(val);

    // Create an output stream to write to.
    ByteArrayOutputStream os = new ByteArrayOutputStream();

    // Serialize the data into the output stream as a byte array.
    val.toByteArray(os);

    // Sends exactly the bytes toByteArray produced. The stream is read only after serialization
    // has finished, so the payload is complete.
    return mEntity.write(os.toByteArray());
  }
}
