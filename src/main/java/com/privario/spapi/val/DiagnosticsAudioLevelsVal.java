/*
 * Holds three nullable members (mic, accessory, telecoil) as one struct value that can be read
 * from and written to byte streams, compared, and reached by member name. fromByteArray and
 * toByteArray both go through the members in the order mic, accessory, telecoil, so the two stay
 * symmetric only while that order is kept. The by-name accessors route case-insensitive names onto
 * the typed getters and setters, and all of them share the same three fields.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class DiagnosticsAudioLevelsVal extends StructValue
{
    public static final String BASE_NAME = "DiagnosticsAudioLevelsVal";
    public static final int VERSION      = 0;

    /**
     * SIZE is the struct width in bits, and BYTES is that width converted by
     * Converters.bitsToBytes.
     */
    public static final int SIZE  = 24;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * All three members start null and stay null until a setter or fromByteArray fills them.
     */
    @Nullable
    private DiagnosticsAudioLevelsMicVal mMic;

    @Nullable
    private DiagnosticsAudioLevelsAccessoryVal mAccessory;

    @Nullable
    private DiagnosticsAudioLevelsTelecoilVal mTelecoil;

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os)
    {
        Checks.checkNotNull(os);
        // Each member appends its own encoding in turn. A null member writes nothing, so the
        // output then holds fewer bytes than a fully populated struct.
        if (mMic != null)
        {
            mMic.toByteArray(os);
        }
        if (mAccessory != null)
        {
            mAccessory.toByteArray(os);
        }
        if (mTelecoil != null)
        {
            mTelecoil.toByteArray(os);
        }
        return os;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Because the classes are compared with getClass, a subclass instance never equals a
        // DiagnosticsAudioLevelsVal, even when its members are identical.
        if (o == null || getClass() != o.getClass()) return false;
        DiagnosticsAudioLevelsVal that = (DiagnosticsAudioLevelsVal) o;
        if (mMic != null ? !mMic.equals(that.mMic) : that.mMic != null) return false;
        if (mAccessory != null ? !mAccessory.equals(that.mAccessory) : that.mAccessory != null)
            return false;
        return mTelecoil != null ? mTelecoil.equals(that.mTelecoil) : that.mTelecoil == null;
    }

    @Override
    public int hashCode()
    {
        // Null members count as 0, and the 31-multiplier chain follows the same member order as
        // equals, so equal structs hash alike.
        int result = mMic != null ? mMic.hashCode() : 0;
        result = 31 * result + (mAccessory != null ? mAccessory.hashCode() : 0);
        result = 31 * result + (mTelecoil != null ? mTelecoil.hashCode() : 0);
        return result;
    }

    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String name)
    {
        // Matching ignores case, so "mic", "MIC" and "Mic" all resolve here. An unknown name
        // yields null rather than an error.
        if ("Mic".equalsIgnoreCase(name))
        {
            return getMic();
        }
        if ("Accessory".equalsIgnoreCase(name))
        {
            return getAccessory();
        }
        if ("Telecoil".equalsIgnoreCase(name))
        {
            return getTelecoil();
        }
        return null;
    }

    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value)
    {
        // Each name check is independent, and an unmatched name changes nothing. A value of the
        // wrong type fails the cast with ClassCastException.
        if ("Mic".equalsIgnoreCase(name))
        {
            setMic((DiagnosticsAudioLevelsMicVal)value);
        }
        if ("Accessory".equalsIgnoreCase(name))
        {
            setAccessory((DiagnosticsAudioLevelsAccessoryVal)value);
        }
        if ("Telecoil".equalsIgnoreCase(name))
        {
            setTelecoil((DiagnosticsAudioLevelsTelecoilVal)value);
        }
    }

    @Nullable
    @SerializedName("mic")
    public DiagnosticsAudioLevelsMicVal getMic()
    {
        return mMic;
    }

    /**
     * Accepts any value, null included, and always reports true.
     */
    public boolean setMic(@Nullable DiagnosticsAudioLevelsMicVal val)
    {
        mMic = val;
        return true;
    }

    @NonNull
    public DiagnosticsAudioLevelsMicVal getMic(@NonNull DiagnosticsAudioLevelsMicVal defval)
    {
        // checkNotNull runs on defval before elvis is called, so the default is checked even when
        // mMic is set.
        return Checks.elvis(mMic, Checks.checkNotNull(defval));
    }

    public boolean isMic(@NonNull DiagnosticsAudioLevelsMicVal val)
    {
        // The argument's equals is used, so val must be non-null, and an unset mMic is passed to
        // it as null.
        return val.equals(getMic());
    }

    @Nullable
    @SerializedName("accessory")
    public DiagnosticsAudioLevelsAccessoryVal getAccessory()
    {
        return mAccessory;
    }

    public boolean setAccessory(@Nullable DiagnosticsAudioLevelsAccessoryVal val)
    {
        mAccessory = val;
        return true;
    }

    @NonNull
    public DiagnosticsAudioLevelsAccessoryVal getAccessory(@NonNull DiagnosticsAudioLevelsAccessoryVal defval)
    {
        return Checks.elvis(mAccessory, Checks.checkNotNull(defval));
    }

    public boolean isAccessory(@NonNull DiagnosticsAudioLevelsAccessoryVal val)
    {
        return val.equals(getAccessory());
    }

    @Nullable
    @SerializedName("telecoil")
    public DiagnosticsAudioLevelsTelecoilVal getTelecoil()
    {
        return mTelecoil;
    }

    public boolean setTelecoil(@Nullable DiagnosticsAudioLevelsTelecoilVal val)
    {
        mTelecoil = val;
        return true;
    }

    @NonNull
    public DiagnosticsAudioLevelsTelecoilVal getTelecoil(@NonNull DiagnosticsAudioLevelsTelecoilVal defval)
    {
        return Checks.elvis(mTelecoil, Checks.checkNotNull(defval));
    }

    public boolean isTelecoil(@NonNull DiagnosticsAudioLevelsTelecoilVal val)
    {
        return val.equals(getTelecoil());
    }

    @NonNull
    public static DiagnosticsAudioLevelsVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        // Each member's fromByteArray consumes its bytes from the shared stream, so the next
        // member starts where the previous one stopped. The read order must therefore mirror
        // toByteArray.
        Checks.checkNotNull(is);
        DiagnosticsAudioLevelsVal val = new DiagnosticsAudioLevelsVal();
        val.setMic(DiagnosticsAudioLevelsMicVal.fromByteArray(is));
        val.setAccessory(DiagnosticsAudioLevelsAccessoryVal.fromByteArray(is));
        val.setTelecoil(DiagnosticsAudioLevelsTelecoilVal.fromByteArray(is));
        return val;
    }
}
