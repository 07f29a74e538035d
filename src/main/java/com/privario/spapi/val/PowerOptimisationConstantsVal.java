/*
 * Holds five power-optimisation constants as one struct value and converts them to and from a byte
 * stream. fromByteArray fills the members by reading them one after another from the same stream.
 * toByteArray writes them back in that same order, so the two orders must stay in step. The typed
 * getters and setters and the name-based getMemberValue/setMemberValue all read and write the same
 * five fields, and equals and hashCode both cover all five. Any field may be null; a null member
 * equals another null and is left out when writing.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * StructValue class for generating instances with fromByteArray method
 */
public class PowerOptimisationConstantsVal extends StructValue {

    public static final String BASE_NAME = "PowerOptimisationConstantsVal";
    public static final int VERSION = 0;
    public static final int SIZE = 112;
    /**
     * Byte count derived from the 112-bit SIZE through Converters.bitsToBytes; neither
     * fromByteArray nor toByteArray consults it.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * First member on the wire; it stays null until a setter or fromByteArray assigns it, and the
     * other four fields follow the same rule.
     */
    @Nullable
    private PowerOptimisationConstantsLinkConstantAVal mLinkConstantA;

    @Nullable
    private CoefficientWithShiftVal mLinkConstantB;

    @Nullable
    private CoefficientWithShiftVal mLinkConstantKReciprocal;

    @Nullable
    private CoefficientWithShiftVal mVddHighLimit;

    @Nullable
    private CoefficientWithShiftVal mVddLowLimit;

    @NonNull
    public static PowerOptimisationConstantsVal fromByteArray(@NonNull ByteArrayInputStream in) {
        // Each child parser consumes its own bytes from in, so the calls below must run in exactly
        // this order: A, B, KReciprocal, VddHighLimit, VddLowLimit. Swapping two reads would hand
        // one member's bytes to another.
        Checks.checkNotNull(in);
        PowerOptimisationConstantsVal val = new PowerOptimisationConstantsVal();
        
        val.setLinkConstantA(PowerOptimisationConstantsLinkConstantAVal.fromByteArray(in));
        val.setLinkConstantB(CoefficientWithShiftVal.fromByteArray(in));
        val.setLinkConstantKReciprocal(CoefficientWithShiftVal.fromByteArray(in));
        val.setVddHighLimit(CoefficientWithShiftVal.fromByteArray(in));
        val.setVddLowLimit(CoefficientWithShiftVal.fromByteArray(in));
        

        return val;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;

        PowerOptimisationConstantsVal other = (PowerOptimisationConstantsVal) o;
        
        // Each line treats two nulls as equal and a null against a non-null as different, so two
        // freshly constructed instances compare equal.
        if (mLinkConstantA != null ? !mLinkConstantA.equals(other.mLinkConstantA) : other.mLinkConstantA != null) return false; 
        if (mLinkConstantB != null ? !mLinkConstantB.equals(other.mLinkConstantB) : other.mLinkConstantB != null) return false; 
        if (mLinkConstantKReciprocal != null ? !mLinkConstantKReciprocal.equals(other.mLinkConstantKReciprocal) : other.mLinkConstantKReciprocal != null) return false; 
        if (mVddHighLimit != null ? !mVddHighLimit.equals(other.mVddHighLimit) : other.mVddHighLimit != null) return false; 
        if (mVddLowLimit != null ? !mVddLowLimit.equals(other.mVddLowLimit) : other.mVddLowLimit != null) return false;
        

        return true;
    }

    @SerializedName("link_constant_a")
    @Nullable
    public PowerOptimisationConstantsLinkConstantAVal getLinkConstantA() {
        return mLinkConstantA;
    }

    /**
     * Gets {@link PowerOptimisationConstantsLinkConstantAVal} instance {@link #getLinkConstantA()}
     * @param defaultVal default value if {@link #getLinkConstantA()} is <tt>null</tt>
     * @return {@link #getLinkConstantA()} if not null. Otherwise, <tt>defaultVal</tt>
     */
    @NonNull
    public PowerOptimisationConstantsLinkConstantAVal getLinkConstantA(@NonNull PowerOptimisationConstantsLinkConstantAVal defaultVal) {
        // defaultVal goes through Checks.checkNotNull as an argument, so it is checked before
        // elvis runs, even when mLinkConstantA is already set.
        return Checks.elvis(mLinkConstantA, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("link_constant_b")
    @Nullable
    public CoefficientWithShiftVal getLinkConstantB() {
        return mLinkConstantB;
    }

    /**
     * Gets {@link CoefficientWithShiftVal} instance {@link #getLinkConstantB()}
     * @param defaultVal default value if {@link #getLinkConstantB()} is <tt>null</tt>
     * @return {@link #getLinkConstantB()} if not null. Otherwise, <tt>defaultVal</tt>
     */
    @NonNull
    public CoefficientWithShiftVal getLinkConstantB(@NonNull CoefficientWithShiftVal defaultVal) {
        return Checks.elvis(mLinkConstantB, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("link_constant_k_reciprocal")
    @Nullable
    public CoefficientWithShiftVal getLinkConstantKReciprocal() {
        return mLinkConstantKReciprocal;
    }

    /**
     * Gets {@link CoefficientWithShiftVal} instance {@link #getLinkConstantKReciprocal()}
     * @param defaultVal default value if {@link #getLinkConstantKReciprocal()} is <tt>null</tt>
     * @return {@link #getLinkConstantKReciprocal()} if not null. Otherwise, <tt>defaultVal</tt>
     */
    @NonNull
    public CoefficientWithShiftVal getLinkConstantKReciprocal(@NonNull CoefficientWithShiftVal defaultVal) {
        return Checks.elvis(mLinkConstantKReciprocal, Checks.checkNotNull(defaultVal));
    }

    /**
     * @param name non-null member name
     * @return {@link SpapiValue} member value or <tt>null</tt>
     * @see StructValue#getMemberValue
     */
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String name) {
        // Names match case-insensitively, so "linkconstanta" and "LINKCONSTANTA" select the same
        // field. Each branch returns, so at most one applies, and an unknown name yields null
        // rather than an error. A matched field that is still unset also yields null, so the
        // result alone does not tell the two cases apart.
        if ("LinkConstantA".equalsIgnoreCase(name)) { 
            return getLinkConstantA();
        } if ("LinkConstantB".equalsIgnoreCase(name)) { 
            return getLinkConstantB();
        } if ("LinkConstantKReciprocal".equalsIgnoreCase(name)) { 
            return getLinkConstantKReciprocal();
        } if ("VddHighLimit".equalsIgnoreCase(name)) { 
            return getVddHighLimit();
        } if ("VddLowLimit".equalsIgnoreCase(name)) { 
            return getVddLowLimit();
        } else {
            return null;
        }
    }

    @SerializedName("vdd_high_limit")
    @Nullable
    public CoefficientWithShiftVal getVddHighLimit() {
        return mVddHighLimit;
    }

    /**
     * Gets {@link CoefficientWithShiftVal} instance {@link #getVddHighLimit()}
     * @param defaultVal default value if {@link #getVddHighLimit()} is <tt>null</tt>
     * @return {@link #getVddHighLimit()} if not null. Otherwise, <tt>defaultVal</tt>
     */
    @NonNull
    public CoefficientWithShiftVal getVddHighLimit(@NonNull CoefficientWithShiftVal defaultVal) {
        return Checks.elvis(mVddHighLimit, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("vdd_low_limit")
    @Nullable
    public CoefficientWithShiftVal getVddLowLimit() {
        return mVddLowLimit;
    }

    /**
     * Gets {@link CoefficientWithShiftVal} instance {@link #getVddLowLimit()}
     * @param defaultVal default value if {@link #getVddLowLimit()} is <tt>null</tt>
     * @return {@link #getVddLowLimit()} if not null. Otherwise, <tt>defaultVal</tt>
     */
    @NonNull
    public CoefficientWithShiftVal getVddLowLimit(@NonNull CoefficientWithShiftVal defaultVal) {
        return Checks.elvis(mVddLowLimit, Checks.checkNotNull(defaultVal));
    }
    

    @Override
    public int hashCode() {
        int result = 0;
         // Starting from 0 and multiplying by 31 before adding each field makes field order count.
         // A null field adds 0, which keeps hashCode consistent with equals treating two nulls as
         // equal.
         result = 31 * result + (mLinkConstantA != null ? mLinkConstantA.hashCode() : 0);
         result = 31 * result + (mLinkConstantB != null ? mLinkConstantB.hashCode() : 0);
         result = 31 * result + (mLinkConstantKReciprocal != null ? mLinkConstantKReciprocal.hashCode() : 0);
         result = 31 * result + (mVddHighLimit != null ? mVddHighLimit.hashCode() : 0);
         result = 31 * result + (mVddLowLimit != null ? mVddLowLimit.hashCode() : 0);
        return result;
    }

    public boolean isLinkConstantA(@NonNull PowerOptimisationConstantsLinkConstantAVal val) {
        // The argument's equals decides the match, and since val is dereferenced, passing null
        // throws NullPointerException; the other is-methods work the same way.
        return val.equals(getLinkConstantA());
    }

    public boolean isLinkConstantB(@NonNull CoefficientWithShiftVal val) {
        return val.equals(getLinkConstantB());
    }

    public boolean isLinkConstantKReciprocal(@NonNull CoefficientWithShiftVal val) {
        return val.equals(getLinkConstantKReciprocal());
    }

    public boolean isVddHighLimit(@NonNull CoefficientWithShiftVal val) {
        return val.equals(getVddHighLimit());
    }

    public boolean isVddLowLimit(@NonNull CoefficientWithShiftVal val) {
        return val.equals(getVddLowLimit());
    }

    /**
     * Null is accepted and clears the member; the result is always true, and the other setters
     * behave the same way.
     */
    public boolean setLinkConstantA(@Nullable PowerOptimisationConstantsLinkConstantAVal val) {
        mLinkConstantA = val;
        return true;
    }

    public boolean setLinkConstantB(@Nullable CoefficientWithShiftVal val) {
        mLinkConstantB = val;
        return true;
    }

    public boolean setLinkConstantKReciprocal(@Nullable CoefficientWithShiftVal val) {
        mLinkConstantKReciprocal = val;
        return true;
    }

    /**
     * @param name non-null member name
     * @param val member value which can be null
     * @see StructValue#setMemberValue
     */
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue val) {
        // These are separate ifs rather than else-ifs, but the names differ, so at most one
        // matches; an unknown name changes nothing. Each cast throws ClassCastException when val
        // is a non-null value of another type, while null passes any cast and clears the field.
        if ("LinkConstantA".equalsIgnoreCase(name)) { 
            setLinkConstantA((PowerOptimisationConstantsLinkConstantAVal) val);
        } if ("LinkConstantB".equalsIgnoreCase(name)) { 
            setLinkConstantB((CoefficientWithShiftVal) val);
        } if ("LinkConstantKReciprocal".equalsIgnoreCase(name)) { 
            setLinkConstantKReciprocal((CoefficientWithShiftVal) val);
        } if ("VddHighLimit".equalsIgnoreCase(name)) { 
            setVddHighLimit((CoefficientWithShiftVal) val);
        } if ("VddLowLimit".equalsIgnoreCase(name)) { 
            setVddLowLimit((CoefficientWithShiftVal) val);
        }
    }

    public boolean setVddHighLimit(@Nullable CoefficientWithShiftVal val) {
        mVddHighLimit = val;
        return true;
    }

    public boolean setVddLowLimit(@Nullable CoefficientWithShiftVal val) {
        mVddLowLimit = val;
        return true;
    }
    

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream out) {
        Checks.checkNotNull(out);
        
        // Null members are skipped, so an instance with unset fields writes fewer bytes than
        // fromByteArray reads for a full struct.
        if (mLinkConstantA != null) {
            mLinkConstantA.toByteArray(out);
        }
        if (mLinkConstantB != null) {
            mLinkConstantB.toByteArray(out);
        }
        if (mLinkConstantKReciprocal != null) {
            mLinkConstantKReciprocal.toByteArray(out);
        }
        if (mVddHighLimit != null) {
            mVddHighLimit.toByteArray(out);
        }
        if (mVddLowLimit != null) {
            mVddLowLimit.toByteArray(out);
        }
        

        // Returns the same stream it was given so that writes can be chained.
        return out;
    }
}
