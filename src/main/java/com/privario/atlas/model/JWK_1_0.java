package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * <p>JWK_1_0
 */

public class JWK_1_0 implements Serializable {
    /**
     * Fixed at 5 for serialization compatibility; keep it in step with changes to the fields.
     */
    private static final long serialVersionUID = 5L;

    
    /**
     * Algorithm identifier.
     **/
    @SerializedName("alg")
    private String mAlg = null;
    
    /**
     * crv param for EC keys.
     **/
    @SerializedName("crv")
    private String mCrv = null;
    
    /**
     * e param for RSA Keys
     **/
    @SerializedName("e")
    private String mE = null;
    
    /**
     * Operations that the key is intended to be used for.
     **/
    @SerializedName("key_ops")
    private List<String> mKeyOps = null;
    
    /**
     * kid parameter.
     **/
    @SerializedName("kid")
    private String mKid = null;
    
    /**
     * Key type.
     **/
    @SerializedName("kty")
    private String mKty = null;
    
    /**
     * n param for RSA Keys
     **/
    @SerializedName("n")
    private String mN = null;
    
    /**
     * Public key use.
     **/
    @SerializedName("use")
    private String mUse = null;
    
    /**
     * x value for EC Keys.
     **/
    @SerializedName("x")
    private String mX = null;
    
    /**
     * y value for EC keys.
     **/
    @SerializedName("y")
    private String mY = null;

    /**
     * Only the key id and key type are marked non-null. Which of the other parameters matter
     * depends on the key type: e and n for RSA keys, crv, x and y for EC keys.
     */
    public JWK_1_0(
         String alg, String crv, String e, List<String> keyOps, @NonNull String kid, @NonNull String kty, String n, String use, String x, String y    ) {
        mAlg = alg;
        mCrv = crv;
        mE = e;
        mKeyOps = keyOps;
        mKid = kid;
        mKty = kty;
        mN = n;
        mUse = use;
        mX = x;
        mY = y;
    }

    /**
     * Algorithm identifier.
     * @return alg
     **/
    public String getAlg()   {
        return mAlg;
    }
    /**
     * Algorithm identifier.
     * @param alg
     **/
    public void setAlg(String alg)   {
        mAlg = alg;
    }
    /**
     * crv param for EC keys.
     * @return crv
     **/
    public String getCrv()   {
        return mCrv;
    }
    /**
     * crv param for EC keys.
     * @param crv
     **/
    public void setCrv(String crv)   {
        mCrv = crv;
    }
    /**
     * e param for RSA Keys
     * @return e
     **/
    public String getE()   {
        return mE;
    }
    /**
     * e param for RSA Keys
     * @param e
     **/
    public void setE(String e)   {
        mE = e;
    }
    /**
     * Operations that the key is intended to be used for.
     * @return keyOps
     **/
    public List<String> getKeyOps()   {
        return mKeyOps;
    }
    /**
     * Operations that the key is intended to be used for.
     * @param keyOps
     **/
    public void setKeyOps(List<String> keyOps)   {
        mKeyOps = keyOps;
    }
    /**
     * kid parameter.
     * @return kid
     **/
    public @NonNull String getKid()   {
        return mKid;
    }
    /**
     * kid parameter.
     * @param kid
     **/
    public void setKid(@NonNull String kid)   {
        mKid = kid;
    }
    /**
     * Key type.
     * @return kty
     **/
    public @NonNull String getKty()   {
        return mKty;
    }
    /**
     * Key type.
     * @param kty
     **/
    public void setKty(@NonNull String kty)   {
        mKty = kty;
    }
    /**
     * n param for RSA Keys
     * @return n
     **/
    public String getN()   {
        return mN;
    }
    /**
     * n param for RSA Keys
     * @param n
     **/
    public void setN(String n)   {
        mN = n;
    }
    /**
     * Public key use.
     * @return use
     **/
    public String getUse()   {
        return mUse;
    }
    /**
     * Public key use.
     * @param use
     **/
    public void setUse(String use)   {
        mUse = use;
    }
    /**
     * x value for EC Keys.
     * @return x
     **/
    public String getX()   {
        return mX;
    }
    /**
     * x value for EC Keys.
     * @param x
     **/
    public void setX(String x)   {
        mX = x;
    }
    /**
     * y value for EC keys.
     * @return y
     **/
    public String getY()   {
        return mY;
    }
    /**
     * y value for EC keys.
     * @param y
     **/
    public void setY(String y)   {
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
      JWK_1_0 jwk100 = (JWK_1_0) o;
      // Every one of the ten fields takes part, so two keys with the same key id but, for example,
      // different use values compare unequal.
      return (mAlg == null ? jwk100.mAlg == null : mAlg.equals(jwk100.mAlg)) &&
          (mCrv == null ? jwk100.mCrv == null : mCrv.equals(jwk100.mCrv)) &&
          (mE == null ? jwk100.mE == null : mE.equals(jwk100.mE)) &&
          (mKeyOps == null ? jwk100.mKeyOps == null : mKeyOps.equals(jwk100.mKeyOps)) &&
          (mKid == null ? jwk100.mKid == null : mKid.equals(jwk100.mKid)) &&
          (mKty == null ? jwk100.mKty == null : mKty.equals(jwk100.mKty)) &&
          (mN == null ? jwk100.mN == null : mN.equals(jwk100.mN)) &&
          (mUse == null ? jwk100.mUse == null : mUse.equals(jwk100.mUse)) &&
          (mX == null ? jwk100.mX == null : mX.equals(jwk100.mX)) &&
          (mY == null ? jwk100.mY == null : mY.equals(jwk100.mY));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // The same ten fields in the same order as equals, with null adding 0.
        result = 31 * result + (mAlg == null ? 0: mAlg.hashCode());
        result = 31 * result + (mCrv == null ? 0: mCrv.hashCode());
        result = 31 * result + (mE == null ? 0: mE.hashCode());
        result = 31 * result + (mKeyOps == null ? 0: mKeyOps.hashCode());
        result = 31 * result + (mKid == null ? 0: mKid.hashCode());
        result = 31 * result + (mKty == null ? 0: mKty.hashCode());
        result = 31 * result + (mN == null ? 0: mN.hashCode());
        result = 31 * result + (mUse == null ? 0: mUse.hashCode());
        result = 31 * result + (mX == null ? 0: mX.hashCode());
        result = 31 * result + (mY == null ? 0: mY.hashCode());
        return result;
    }

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      // Prints all of the key parameters in plain text, and the class name is left out.
      sb.append("class  {\n");
      
      
      sb.append("  mAlg: ").append(mAlg).append("\n");
      sb.append("  mCrv: ").append(mCrv).append("\n");
      sb.append("  mE: ").append(mE).append("\n");
      sb.append("  mKeyOps: ").append(mKeyOps).append("\n");
      sb.append("  mKid: ").append(mKid).append("\n");
      sb.append("  mKty: ").append(mKty).append("\n");
      sb.append("  mN: ").append(mN).append("\n");
      sb.append("  mUse: ").append(mUse).append("\n");
      sb.append("  mX: ").append(mX).append("\n");
      sb.append("  mY: ").append(mY).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
