package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMPerson;
import com.privario.cdm.CDMRelationshipRole;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>
 * User captured data
 * </p>
 */
public class UserCapturedData implements Serializable {
   /**
    * Kept at 5 like the sibling models; CDMPerson and CDMRelationshipRole must themselves be
    * serializable or writing this object fails.
    */
   private static final long serialVersionUID = 5L;

   @NonNull
   @SerializedName("recipient")
   private CDMPerson mRecipient;

   /**
    * The role may be null, as the getter documents, so readers must handle its absence.
    */
   @SerializedName("relationshipRole")
   private CDMRelationshipRole mRelationshipRole;

   /**
    * Create instance of UserCapturedData
    *
    * @param recipient {@link #getRecipient()}
    * @param relationshipRole {@link #getRelationshipRole()}
    */
   public UserCapturedData(@NonNull CDMPerson recipient, CDMRelationshipRole relationshipRole ) {
      this.mRecipient = recipient;
      this.mRelationshipRole = relationshipRole;
   }

   /**
    * getClass check plus null-tolerant Objects.equals on both fields, so two instances with null
    * roles match on recipient alone.
    */
   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || getClass() != o.getClass()) {
         return false;
      }
      UserCapturedData userCapturedData = (UserCapturedData) o;
      return Objects.equals(this.mRecipient, userCapturedData.mRecipient) &&
             Objects.equals(this.mRelationshipRole, userCapturedData.mRelationshipRole);
   }

   /**
    * Details of the user accepting the device.
    *
    * @return recipient
   **/

   @NonNull
   public CDMPerson getRecipient() {
     return mRecipient;
   }

   /**
    * Recipient's relationship to the device, if they are the implanted patient then can be null
    *
    * @return relationshipRole
   **/

   public CDMRelationshipRole getRelationshipRole() {
     return mRelationshipRole;
   }

 
  /**
   * The role's null maps to 0, consistent with equals treating two null roles as equal.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + ((mRecipient == null) ? 0 : mRecipient.hashCode());
    result = 31 * result + ((mRelationshipRole == null) ? 0 : mRelationshipRole.hashCode());
    return result;
  }

  /**
    * Details of the user accepting the device.
    * @param recipient {@link #getRecipient()} 
   **/

  public void setRecipient(@NonNull CDMPerson recipient) {
    this.mRecipient = recipient;
  }

  /**
    * Recipient's relationship to the device, if they are the implanted patient then can be null
    * @param relationshipRole {@link #getRelationshipRole()} 
   **/

  public void setRelationshipRole(CDMRelationshipRole relationshipRole) {
    this.mRelationshipRole = relationshipRole;
  }

  /**
   * The recipient is printed through its own toString, so any personal details it exposes appear
   * here.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class  {\n");
    sb.append("  mRecipient: ").append(mRecipient).append("\n");
    sb.append("  mRelationshipRole: ").append(mRelationshipRole).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
