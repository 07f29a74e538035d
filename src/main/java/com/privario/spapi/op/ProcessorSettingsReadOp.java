package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProcessorSettingsUuidVal;
import com.privario.spapi.val.ProcessorSettingsVal;
import com.privario.spapi.val.SecurityMaskVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Reads one processor settings value from the device, keyed by a settings UUID that is serialized
 * and sent as the request payload.
 */
public class ProcessorSettingsReadOp extends SpapiOperationSingleParameter<ProcessorSettingsUuidVal, ProcessorSettingsVal> {

   /**
    * Constant that defines the name of this entity.
    */
   public static final String ENTITY_NAME = "ProcessorSettingsReadOp";

   /**
    * Constant that defines the entity ID for this entity.
    */
   public static final int ENTITY_ID = 52243;

   /**
    * Constant that defines the entity UUID for this entity.
    */
   public static final UUID ENTITY_UUID = Spapi.createUuid(ENTITY_ID);

   /**
    * Constant defining whether or not the execution of this operation requires that the remote device is already
    * encrypted or not.
    */
   public static final boolean REQUIRES_ENCRYPTION = true;

   /**
    * Constant for security mask required to access this entity operation.
    */
   public static final SecurityMaskVal SECURITY_MASK = new SecurityMaskVal(1L);

   /**
    * Holds the ID, UUID, name, security mask and encryption flag that every call of this operation
    * is sent with.
    */
   private final EntityReference mEntity;

   /**
    * Class constructor
    *
    * @param spAPIClient - SPAPI session used to executing this operation.
    */
   public ProcessorSettingsReadOp(@NonNull SpapiClient spAPIClient) {
      mEntity = new EntityReference(spAPIClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
   }

   /**
    * Executes operation {@link ProcessorSettingsReadOp}
    *
    * @return an {@link Single} that will return a {@link ProcessorSettingsVal} instance when operation success
    */
   @NonNull
   @Override
   public Single<ProcessorSettingsVal> execute(@NonNull ProcessorSettingsUuidVal param) {
      Checks.checkNotNull(param);

      // The parameter is written into an in-memory buffer so the whole request is ready as one
      // byte array before anything is sent.
      ByteArrayOutputStream os0 = new ByteArrayOutputStream();
      param.toByteArray(os0);
      final byte[] data0 = os0.toByteArray();

      // Parsing runs inside map, so a decode exception fails the returned Single rather than being
      // thrown to the caller.
      return mEntity.executeWithReturnValue(data0).map(new Function<byte[], ProcessorSettingsVal>() {
          @Override
          public ProcessorSettingsVal apply(byte[] data) throws Exception {
              ByteArrayInputStream is = new ByteArrayInputStream(data);
              final ProcessorSettingsVal retVal = ProcessorSettingsVal.fromByteArray(is);
              // Leftover bytes after a full decode only produce a warning; the parsed value is
              // still returned.
              if (is.available() > 0) {
                  SLog.w("Additional bytes available in input were not processed and are lost");
              }
              return retVal;
          }
      });
   }

}
