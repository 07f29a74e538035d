/*
 * Exposes entity 386, version 2 of the backlink audio state, as an attribute that can only notify.
 * A single EntityReference built in the constructor carries notifications, enabling and disabling.
 * Each raw notification is decoded into BacklinkAudioState2Val as it arrives. Apart from the id,
 * name and value type, the code matches version 1.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.BacklinkAudioState2Val;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;
import java.util.UUID;

public class BacklinkAudioBacklinkAudioState2Attr extends SpapiAttribute implements NotifiableAttribute<BacklinkAudioState2Val> {

  /**
   * Shared with version 1 on purpose or not, this value alone cannot separate the two entities;
   * use ENTITY_ID or VERSION for that.
   */
  public static final String BASE_NAME = "BacklinkAudioBacklinkAudioStateAttr";

  public static final int ENTITY_ID = 386;

  public static final String ENTITY_NAME = "BacklinkAudioBacklinkAudioState2Attr";

  public static final int VERSION = 2;

  public static final String SPAPI_ENTITY_NAME = "Backlink Audio State (Version 2)";

  public static final Class<? extends SpapiValue<?>> VALUE_TYPE =
      BacklinkAudioState2Val.class;

  /**
   * Computed at class load from ENTITY_ID via Spapi.createUuid, and must be set before
   * ENTITY_DESCRIPTION reads it.
   */
  public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

  public static final SecurityMaskVal SECURITY_MASK =
      new SecurityMaskVal(1L);

  public static final boolean REQUIRES_ENCRYPTION = true;

  public static final boolean IS_NOTIFIABLE = true;

  /**
   * Static initializers run top to bottom, so this must stay after the non-constant ENTITY_UUID
   * and SECURITY_MASK or it would see null.
   */
  public static final EntityDescription ENTITY_DESCRIPTION =
      new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK,
          REQUIRES_ENCRYPTION, BacklinkAudioBacklinkAudioState2Attr.class, BacklinkAudioState2Val.class, null, null);

  protected EntityReference mEntity;

  public BacklinkAudioBacklinkAudioState2Attr(@NonNull SpapiClient client) {
    mEntity =
        new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
  }

  @Override
  @NonNull
  public Observable<BacklinkAudioState2Val> notifications() {
    // Decoding runs once per emitted payload; a decode that completes empty drops only that event,
    // because flatMapMaybe emits nothing for an empty Maybe.
    return mEntity.notifications()
        .flatMapMaybe(value -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, value, BacklinkAudioState2Val::fromByteArray));
  }

  @Override
  @NonNull
  public Completable disableNotifications(@NonNull List<Integer> sessionId) {
    // Shares enableOrDisableNotifications with the enable path; only the false flag differs.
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
