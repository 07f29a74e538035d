package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProgramUuidVal;
import com.privario.spapi.val.ProgramVal;
import com.privario.spapi.val.SecurityMaskVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Reads a single program from the device, selected by a program UUID that is serialized and sent
 * as the request payload.
 */
public class ProgramReadOp extends SpapiOperationSingleParameter<ProgramUuidVal, ProgramVal> {

   /**
    * Constant that defines the name of this entity.
    */
   public static final String ENTITY_NAME = "ProgramReadOp";

   /**
    * Constant that defines the entity ID for this entity.
    */
   public static final int ENTITY_ID = 52237;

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
   public ProgramReadOp(@NonNull SpapiClient spAPIClient) {
      mEntity = new EntityReference(spAPIClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
   }

   /**
    * Executes operation {@link ProgramReadOp}
    *
    * @return an {@link Single} that will return a {@link ProgramVal} instance when operation success
    */
   @NonNull
   @Override
   public Single<ProgramVal> execute(@NonNull ProgramUuidVal param) {
      Checks.checkNotNull(param);

      // The UUID value is encoded into a byte buffer first because the entity call takes raw
      // bytes.
      ByteArrayOutputStream os0 = new ByteArrayOutputStream();
      param.toByteArray(os0);
      final byte[] data0 = os0.toByteArray();

      // Decoding is deferred into map, so a parse exception is delivered as an error of the
      // Single.
      return mEntity.executeWithReturnValue(data0).map(new Function<byte[], ProgramVal>() {
          @Override
          public ProgramVal apply(byte[] data) throws Exception {
              ByteArrayInputStream is = new ByteArrayInputStream(data);
              final ProgramVal retVal = ProgramVal.fromByteArray(is);
              // Bytes left after decoding do not fail the call; they are only logged and dropped.
              if (is.available() > 0) {
                  SLog.w("Additional bytes available in input were not processed and are lost");
              }
              return retVal;
          }
      });
   }

}
