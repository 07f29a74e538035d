/*
 * Pairs two Ecc192CoordinateVal members, X and Y, into a struct that is serialized, parsed,
 * compared and accessed by name. Its SIZE of 384 bits is exactly two coordinate widths of 192.
 * fromByteArray reads X then Y from one stream, and toByteArray writes them in that same order.
 * The by-name accessors map case-insensitive "X" and "Y" onto the typed getters and setters.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class Ecc192PublicKeyVal extends StructValue
{
    public static final String BASE_NAME = "Ecc192PublicKeyVal";
    public static final int VERSION      = 0;

    public static final int SIZE  = 384;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private Ecc192CoordinateVal mX;

    @Nullable
    private Ecc192CoordinateVal mY;

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os)
    {
        Checks.checkNotNull(os);
        // X is written before Y. A null coordinate contributes no bytes, so the output is then
        // shorter than BYTES.
        if (mX != null)
        {
            mX.toByteArray(os);
        }
        if (mY != null)
        {
            mY.toByteArray(os);
        }
        return os;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Ecc192PublicKeyVal that = (Ecc192PublicKeyVal) o;
        // Null-safe member comparison: two null coordinates match, but a null against a set
        // coordinate does not.
        if (mX != null ? !mX.equals(that.mX) : that.mX != null) return false;
        return mY != null ? mY.equals(that.mY) : that.mY == null;
    }

    @Override
    public int hashCode()
    {
        // Uses the same X-then-Y order as equals and maps null to 0, which keeps hashes consistent
        // with equality.
        int result = mX != null ? mX.hashCode() : 0;
        result = 31 * result + (mY != null ? mY.hashCode() : 0);
        return result;
    }

    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String name)
    {
        if ("X".equalsIgnoreCase(name))
        {
            return getX();
        }
        if ("Y".equalsIgnoreCase(name))
        {
            return getY();
        }
        return null;
    }

    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value)
    {
        // Each unmatched name is ignored. A value that is not an Ecc192CoordinateVal throws
        // ClassCastException at the cast.
        if ("X".equalsIgnoreCase(name))
        {
            setX((Ecc192CoordinateVal)value);
        }
        if ("Y".equalsIgnoreCase(name))
        {
            setY((Ecc192CoordinateVal)value);
        }
    }

    @Nullable
    @SerializedName("x")
    public Ecc192CoordinateVal getX()
    {
        return mX;
    }

    public boolean setX(@Nullable Ecc192CoordinateVal val)
    {
        mX = val;
        return true;
    }

    @NonNull
    public Ecc192CoordinateVal getX(@NonNull Ecc192CoordinateVal defval)
    {
        // defval is null-checked before elvis runs, whether or not mX is set.
        return Checks.elvis(mX, Checks.checkNotNull(defval));
    }

    public boolean isX(@NonNull Ecc192CoordinateVal val)
    {
        return val.equals(getX());
    }

    @Nullable
    @SerializedName("y")
    public Ecc192CoordinateVal getY()
    {
        return mY;
    }

    public boolean setY(@Nullable Ecc192CoordinateVal val)
    {
        mY = val;
        return true;
    }

    @NonNull
    public Ecc192CoordinateVal getY(@NonNull Ecc192CoordinateVal defval)
    {
        return Checks.elvis(mY, Checks.checkNotNull(defval));
    }

    public boolean isY(@NonNull Ecc192CoordinateVal val)
    {
        return val.equals(getY());
    }

    @NonNull
    public static Ecc192PublicKeyVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        Checks.checkNotNull(is);
        Ecc192PublicKeyVal val = new Ecc192PublicKeyVal();
        // Both coordinates come from the same stream, so X consumes its bytes first and Y starts
        // where X stopped.
        val.setX(Ecc192CoordinateVal.fromByteArray(is));
        val.setY(Ecc192CoordinateVal.fromByteArray(is));
        return val;
    }
}
