/*
 * Exposes entity 385 as an attribute that can only notify. The constructor builds one
 * EntityReference from the static constants, and every instance method goes through it. Incoming
 * notifications are raw bytes, decoded into BacklinkAudioState1Val one event at a time. Turning
 * notifications on and off is one shared call that differs only by its boolean flag.
 */
package com.privario.spapi.attr;

import androidx.annotation.NonNull;

import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.SpapiFunctions;
import com.privario.spapi.entity.EntityDescription;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.BacklinkAudioState1Val;
import com.privario.spapi.val.SecurityMaskVal;
import com.privario.spapi.val.SpapiValue;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;
import java.util.UUID;

public class BacklinkAudioBacklinkAudioState1Attr extends SpapiAttribute implements NotifiableAttribute<BacklinkAudioState1Val> {

  /**
   * Identical to the version 2 attribute's BASE_NAME, so both versions share one base name;
   * ENTITY_ID and VERSION are what tell them apart.
   */
  public static final String BASE_NAME = "BacklinkAudioBacklinkAudioStateAttr";

  public static final int ENTITY_ID = 385;

  public static final String ENTITY_NAME = "BacklinkAudioBacklinkAudioState1Attr";

  public static final int VERSION = 1;

  public static final String SPAPI_ENTITY_NAME = "Backlink Audio State (Version 1)";

  public static final Class<? extends SpapiValue<?>> VALUE_TYPE =
      BacklinkAudioState1Val.class;

  /**
   * Derived from ENTITY_ID, so changing the id also changes the UUID the entity is addressed by.
   */
  public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

  public static final SecurityMaskVal SECURITY_MASK =
      new SecurityMaskVal(1L);

  public static final boolean REQUIRES_ENCRYPTION = true;

  public static final boolean IS_NOTIFIABLE = true;

  /**
   * Keep this below ENTITY_UUID and SECURITY_MASK: static fields initialize in text order, so
   * moving it up would capture null for those two.
   */
  public static final EntityDescription ENTITY_DESCRIPTION =
      new EntityDescription(ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SPAPI_ENTITY_NAME, SECURITY_MASK,
          REQUIRES_ENCRYPTION, BacklinkAudioBacklinkAudioState1Attr.class, BacklinkAudioState1Val.class, null, null);

  protected EntityReference mEntity;

  public BacklinkAudioBacklinkAudioState1Attr(@NonNull SpapiClient client) {
    mEntity =
        new EntityReference(client, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION, IS_NOTIFIABLE);
  }

  @Override
  @NonNull
  public Observable<BacklinkAudioState1Val> notifications() {
    // flatMapMaybe maps each byte payload to zero or one value, so a payload the decoder returns
    // nothing for is skipped rather than ending the stream.
    return mEntity.notifications()
        .flatMapMaybe(value -> SpapiFunctions.INSTANCE.fromByteArraySafely(ENTITY_ID, value, BacklinkAudioState1Val::fromByteArray));
  }

  @Override
  @NonNull
  public Completable disableNotifications(@NonNull List<Integer> sessionId) {
    // The same call as enableNotifications with false; the session list is passed through
    // unchanged.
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
