/*
 * Wraps a list of JWK_1_0 entries under the JSON key keys. Equality and hashing follow List.equals
 * and List.hashCode, which compare the elements in order through JWK_1_0.equals.
 */
package com.privario.atlas.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * <p>JWKSet_1_0
 */

public class JWKSet_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    
    @SerializedName("keys")
    private List<JWK_1_0> mKeys;

    public JWKSet_1_0(
        List<JWK_1_0> keys    ) {
        // The caller's list is kept, not copied, so later changes to it, or to the list returned
        // by getKeys, change this set's equality and hash.
        mKeys = keys;
    }

    /**
     * Get keys
     * @return keys
     **/
    public List<JWK_1_0> getKeys()   {
        return mKeys;
    }
    /**
     * Set keys
     * @param keys
     **/
    public void setKeys(List<JWK_1_0> keys)   {
        mKeys = keys;
    }

    

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      JWKSet_1_0 jwkSet100 = (JWKSet_1_0) o;
      return (mKeys == null ? jwkSet100.mKeys == null : mKeys.equals(jwkSet100.mKeys));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // A null list gives 31 * 17 + 0 = 527. An empty list has a List.hashCode of 1, giving 528,
        // so null and empty are told apart.
        result = 31 * result + (mKeys == null ? 0: mKeys.hashCode());
        return result;
    }

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class  {\n");
      
      
      sb.append("  mKeys: ").append(mKeys).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
