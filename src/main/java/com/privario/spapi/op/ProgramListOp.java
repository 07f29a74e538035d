package com.privario.spapi.op;

import androidx.annotation.NonNull;

import com.privario.common.util.SLog;
import com.privario.spapi.Spapi;
import com.privario.spapi.SpapiClient;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.val.ProgramUuidValArray;
import com.privario.spapi.val.SecurityMaskVal;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * Asks the device for the list of program UUIDs; the request carries no payload, so execute takes
 * no parameter.
 */
public class ProgramListOp extends SpapiOperationSingle<ProgramUuidValArray> {

   /**
    * Constant that defines the name of this entity.
    */
   public static final String ENTITY_NAME = "ProgramListOp";

   /**
    * Constant that defines the entity ID for this entity.
    */
   public static final int ENTITY_ID = 52236;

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
   public ProgramListOp(@NonNull SpapiClient spAPIClient) {
      mEntity = new EntityReference(spAPIClient, ENTITY_ID, ENTITY_UUID, ENTITY_NAME, SECURITY_MASK, REQUIRES_ENCRYPTION);
   }

   /**
    * Executes operation {@link ProgramListOp}
    *
    * @return an {@link Single} that will return a {@link ProgramUuidValArray} instance when operation success
    */
   @NonNull
   @Override
   public Single<ProgramUuidValArray> execute() {

      // Decoding happens inside map, so a malformed reply fails the returned Single instead of
      // throwing to the caller.
      return mEntity.executeWithReturnValue().map(new Function<byte[], ProgramUuidValArray>() {
          @Override
          public ProgramUuidValArray apply(byte[] data) throws Exception {
              ByteArrayInputStream is = new ByteArrayInputStream(data);
              final ProgramUuidValArray retVal = ProgramUuidValArray.fromByteArray(is);
              // Extra trailing bytes are tolerated and only logged, so a longer reply still yields
              // the decoded array.
              if (is.available() > 0) {
                  SLog.w("Additional bytes available in input were not processed and are lost");
              }
              return retVal;
          }
      });
   }

}
