/*
 * Holds one point's x and y coordinates as strings under the JSON keys x and y. The certificate
 * and server-verifier models use it as their nested key. The constructor and setters store the
 * strings as given, with no parsing.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>ECC192PublicKey_1_0
 */

public class Ecc192PublicKey_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    
    /**
     * x-coordinate.
     **/
    @SerializedName("x")
    private String mX = null;
    
    /**
     * y-coordinate.
     **/
    @SerializedName("y")
    private String mY = null;

    public Ecc192PublicKey_1_0(
        @NonNull String x, @NonNull String y    ) {
        mX = x;
        mY = y;
    }

    /**
     * x-coordinate.
     * @return x
     **/
    public @NonNull String getX()   {
        return mX;
    }
    /**
     * x-coordinate.
     * @param x
     **/
    public void setX(@NonNull String x)   {
        mX = x;
    }
    /**
     * y-coordinate.
     * @return y
     **/
    public @NonNull String getY()   {
        return mY;
    }
    /**
     * y-coordinate.
     * @param y
     **/
    public void setY(@NonNull String y)   {
        mY = y;
    }

    

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      Ecc192PublicKey_1_0 ecc192PublicKey100 = (Ecc192PublicKey_1_0) o;
      // Equality is by exact string content of both coordinates, and a null coordinate equals only
      // another null.
      return (mX == null ? ecc192PublicKey100.mX == null : mX.equals(ecc192PublicKey100.mX)) &&
          (mY == null ? ecc192PublicKey100.mY == null : mY.equals(ecc192PublicKey100.mY));
    }

    @Override
    public int hashCode() {
        // With both coordinates null the result is 31 * (31 * 17 + 0) + 0 = 16337. Because x is
        // folded in before y, swapping the coordinates usually changes the hash.
        int result = 17;
        result = 31 * result + (mX == null ? 0: mX.hashCode());
        result = 31 * result + (mY == null ? 0: mY.hashCode());
        return result;
    }

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class  {\n");
      
      
      sb.append("  mX: ").append(mX).append("\n");
      sb.append("  mY: ").append(mY).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
