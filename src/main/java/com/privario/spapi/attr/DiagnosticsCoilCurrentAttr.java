package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.DiagnosticsCoilCurrentVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * DiagnosticsCoilCurrentAttr
 *
 * <p>Requires encryption
 *
 */
public class DiagnosticsCoilCurrentAttr extends SpapiAttribute implements ReadableAttribute<DiagnosticsCoilCurrentVal> {

  /**
   * SPAPI entity id.
   */
  public static final int ENTITY_ID = 45563;

  /**
   * Initial version of the SPAPI entity.
   */
  public static final int VERSION = 0;

  /**
   * Name of the class when using entity ID as a base for the class name.
   */
  public static final String BASE_NAME = "DiagnosticsCoilCurrentAttr";

  /**
   * Official entity name as defined in the SPAPI specification.
   */
  public static final String SPAPI_ENTITY_NAME = "Coil Current";

  /**
   * Name of the class based on the SPAPI entity name formatted as a compile-time constant.
   */
  public static final String ENTITY_NAME = "DiagnosticsCoilCurrentAttr";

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
  public static final Class<? extends SpapiValue<?>> VALUE_TYPE = DiagnosticsCoilCurrentVal.class;

  /**
   * Security mask for this entity.
   */
  public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

  /**
   * EntityDescription for this entity.
   */
  public static final EntityDescription ENTITY_DESCRIPTION =
      new EntityDescription(ENTITY_ID, ENTITY_UUID, BASE_NAME, SPAPI_ENTITY_NAME,
          SECURITY_MASK, REQUIRES_ENCRYPTION, DiagnosticsCoilCurrentAttr.class, DiagnosticsCoilCurrentVal.class,
          null, null);

  /**
   * Entity reference.
   */
  protected EntityReference mEntity;

  /**
   * DiagnosticsCoilCurrent constructor.
   *
   * @param client {@link SpapiClient} instance for the current connection.
   */
  public DiagnosticsCoilCurrentAttr(@NonNull SpapiClient client) {
    // Only reads go through this reference; the class exposes no write or notification methods.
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
  public Single<DiagnosticsCoilCurrentVal> read() {
    // A failed read, or an exception thrown while parsing inside map, reaches the subscriber as an
    // error rather than as a value.
    return mEntity.read()
        .map(new Function<byte[], DiagnosticsCoilCurrentVal>() {
          // Receives the whole payload of one read; the input stream below is its only reader.
          @Override
          public DiagnosticsCoilCurrentVal apply(byte[] byteArray) throws Exception {
            // Create an input stream for the bytes to read from.
            ByteArrayInputStream is = new ByteArrayInputStream(byteArray);

            // Parse the bytes into the expected data type.
            DiagnosticsCoilCurrentVal val = DiagnosticsCoilCurrentVal.fromByteArray(is);

            // If there are still remaining bytes, log a warning.
            if (is.available() > 0) {
              // Extra bytes are logged, not rejected, and the parsed value is still returned.
              // available() gives the exact count left, so a 3-byte payload that parses from 2
              // bytes leaves 1.
              SLog.w("Additional bytes available in input were not processed and are lost");
            }

            // Return the parsed data.
            return val;
          }
        });
  }
}
