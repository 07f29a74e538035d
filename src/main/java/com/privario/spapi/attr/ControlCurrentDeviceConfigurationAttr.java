/*
 * Offers entity 52199 as a read-only attribute: it has no write method, and IS_NOTIFIABLE is
 * false. The constructor creates the EntityReference, and read maps the bytes it returns into a
 * DeviceConfigurationUuidVal, logging a warning if any input bytes go unparsed.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.DeviceConfigurationUuidVal;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Single;

import java.io.ByteArrayInputStream;
import java.util.UUID;

public class ControlCurrentDeviceConfigurationAttr extends SpapiAttribute implements ReadableAttribute<DeviceConfigurationUuidVal> {

  public static final String BASE_NAME = "ControlCurrentDeviceConfigurationAttr";

  public static final int ENTITY_ID = 52199;

  public static final String ENTITY_NAME = "ControlCurrentDeviceConfigurationAttr";

  public static final int VERSION = 0;

  public static final String SPAPI_ENTITY_NAME = "Current Device Configuration";

  public static final Class<? extends SpapiValue<?>> VALUE_TYPE =
      DeviceConfigurationUuidVal.class;

  /**
   * Computed from ENTITY_ID at class load, before ENTITY_DESCRIPTION uses it.
   */
  public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

  public static final SecurityMaskVal SECURITY_MASK =
      new SecurityMaskVal(1L);

  public static final boolean REQUIRES_ENCRYPTION = true;

  /**
   * False here, so the EntityReference is created as non-notifiable, matching the class's lack of
   * any notification methods.
   */
  public static final boolean IS_NOTIFIABLE = false;

  /**
   * Text-order static initialization means this must follow ENTITY_UUID and SECURITY_MASK, or it
   * would capture null for them.
   */
  public static final EntityDescription ENTITY_DESCRIPTION =
      new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK,
          REQUIRES_ENCRYPTION, ControlCurrentDeviceConfigurationAttr.class, DeviceConfigurationUuidVal.class, null, null);

  protected EntityReference mEntity;

  public ControlCurrentDeviceConfigurationAttr(@NonNull SpapiClient client) {
    mEntity =
        new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
  }

  @Override
  @NonNull
  public Single<DeviceConfigurationUuidVal> read() {
    // An exception thrown by DeviceConfigurationUuidVal.fromByteArray inside map turns into an
    // error of the Single.
    return mEntity.read().map((byte[] value) -> {
              ByteArrayInputStream stream = new ByteArrayInputStream(value);

              DeviceConfigurationUuidVal result = DeviceConfigurationUuidVal.fromByteArray(stream);

              // Extra input only triggers a warning; for example, with 20 bytes returned and 16
              // consumed, available() is 4, the warning is logged, and the parsed value is still
              // emitted.
              if (stream.available() > 0) {
                SLog.w("Additional bytes available in input were not processed and are lost");
              }

              return result;
            }
    );
  }

  @Override
  public int getEntityId() {
    return ENTITY_ID;
  }
}
