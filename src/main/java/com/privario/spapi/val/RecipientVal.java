package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * <p>
 * Contains the Recipient record.
 * </p>
 */
public class RecipientVal extends ClassValue
{
    /** The number of bits used to represent this member. */
    public static final int SIZE  = 9696;
    /** The number of bytes used to represent this member. */
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    
    /**
     * Every member is nullable; null means not yet populated, and such a member is left out when
     * serialising.
     */
    @Nullable
    private PrivarioIdVal         mPrivarioId;
    @Nullable
    private RecipientDateOfBirthVal  mDateOfBirth;
    @Nullable
    private RecipientFirstNameVal  mFirstName;
    @Nullable
    private RecipientLastNameVal  mLastName;
    @Nullable
    private RecipientUuidVal  mUniqueIdentifier;
    
    /**
     * Create a new {@link RecipientVal} from the byte buffer.
     * 
     * @param   buffer
     *          The byte buffer.
     * @return  The populated {@link RecipientVal}.
     */
    @NonNull
    public static RecipientVal fromByteArray(@NonNull ByteArrayInputStream buffer)
    {
        // Rejects a null stream before any member read is attempted.
        Checks.checkNotNull(buffer);
        
        // Members start null and are filled in the order read below.
        RecipientVal recipientVal = new RecipientVal();
        
        // Wire order is identifier, Privario id, first name, last name, date of birth. Each read
        // advances the shared stream, so changing this order misreads every field after the
        // change.
        recipientVal.setUniqueIdentifier(RecipientUuidVal.fromByteArray(buffer));
        recipientVal.setPrivarioId(PrivarioIdVal.fromByteArray(buffer));
        recipientVal.setFirstName(RecipientFirstNameVal.fromByteArray(buffer));
        recipientVal.setLastName(RecipientLastNameVal.fromByteArray(buffer));
        recipientVal.setDateOfBirth(RecipientDateOfBirthVal.fromByteArray(buffer));
        
        return recipientVal;
    }
    
    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        // Exact class comparison keeps equals symmetric should a subclass be compared with this
        // class.
        if (other == null || getClass() != other.getClass())
        {
            return false;
        }
        
        RecipientVal that = (RecipientVal)other;
        
        // Null-safe comparison: members match only if both are null or both are equal.
        if (mUniqueIdentifier != null ? !mUniqueIdentifier.equals(that.mUniqueIdentifier) : that.mUniqueIdentifier != null)
        {
            return false;
        }
        if (mPrivarioId != null ? !mPrivarioId.equals(that.mPrivarioId) : that.mPrivarioId != null)
        {
            return false;
        }
        if (mFirstName != null ? !mFirstName.equals(that.mFirstName) : that.mFirstName != null)
        {
            return false;
        }
        if (mLastName != null ? !mLastName.equals(that.mLastName) : that.mLastName != null)
        {
            return false;
        }
        if (mDateOfBirth != null ? !mDateOfBirth.equals(that.mDateOfBirth) : that.mDateOfBirth != null)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Retrieve the {@link PrivarioIdVal}.
     * 
     * @return  The {@link PrivarioIdVal} or <code>null</code>
     *          if it is not yet populated.
     */
    @Nullable
    public PrivarioIdVal getPrivarioId()
    {
        return mPrivarioId;
    }
    
    /**
     * Null-safe elvis implementation for the {@link PrivarioIdVal}.
     * 
     * @param   defaultValue
     *          A default value if the {@link PrivarioIdVal} is <code>null</code>.
     * @return  The {@link PrivarioIdVal} or the default value if the
     *          {@link PrivarioIdVal} is <code>null</code>.
     */
    @NonNull
    public PrivarioIdVal getPrivarioId(@NonNull PrivarioIdVal defaultValue)
    {
        // The default must be non-null even when the member is set, or the call fails.
        return Checks.elvis(mPrivarioId, Checks.checkNotNull(defaultValue));
    }
    
    /**
     * Retrieve the {@link RecipientDateOfBirthVal}.
     * 
     * @return  The {@link RecipientDateOfBirthVal} or <code>null</code>
     *          if it is not yet populated.
     */
    @Nullable
    public RecipientDateOfBirthVal getDateOfBirth()
    {
        return mDateOfBirth;
    }
    
    /**
     * Null-safe elvis implementation for the {@link RecipientDateOfBirthVal}.
     * 
     * @param   defaultValue
     *          A default value if the {@link RecipientDateOfBirthVal} is <code>null</code>.
     * @return  The {@link RecipientDateOfBirthVal} or the default value if the
     *          {@link RecipientDateOfBirthVal} is <code>null</code>.
     */
    @NonNull
    public RecipientDateOfBirthVal getDateOfBirth(@NonNull RecipientDateOfBirthVal defaultValue)
    {
        return Checks.elvis(mDateOfBirth, Checks.checkNotNull(defaultValue));
    }
    
    /**
     * Retrieve the {@link RecipientFirstNameVal}.
     * 
     * @return  The {@link RecipientFirstNameVal} or <code>null</code>
     *          if it is not yet populated.
     */
    @Nullable
    public RecipientFirstNameVal getFirstName()
    {
        return mFirstName;
    }
    
    /**
     * Null-safe elvis implementation for the {@link RecipientFirstNameVal}.
     * 
     * @param   defaultValue
     *          A default value if the {@link RecipientFirstNameVal} is <code>null</code>.
     * @return  The {@link RecipientFirstNameVal} or the default value if the
     *          {@link RecipientFirstNameVal} is <code>null</code>.
     */
    @NonNull
    public RecipientFirstNameVal getFirstName(@NonNull RecipientFirstNameVal defaultValue)
    {
        return Checks.elvis(mFirstName, Checks.checkNotNull(defaultValue));
    }
    
    /**
     * Retrieve the {@link RecipientLastNameVal}.
     * 
     * @return  The {@link RecipientLastNameVal} or <code>null</code>
     *          if it is not yet populated.
     */
    @Nullable
    public RecipientLastNameVal getLastName()
    {
        return mLastName;
    }
    
    /**
     * Null-safe elvis implementation for the {@link RecipientLastNameVal}.
     * 
     * @param   defaultValue
     *          A default value if the {@link RecipientLastNameVal} is <code>null</code>.
     * @return  The {@link RecipientLastNameVal} or the default value if the
     *          {@link RecipientLastNameVal} is <code>null</code>.
     */
    @NonNull
    public RecipientLastNameVal getLastName(@NonNull RecipientLastNameVal defaultValue)
    {
        return Checks.elvis(mLastName, Checks.checkNotNull(defaultValue));
    }
    
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String name)
    {
        // Lookup ignores case. An unknown name gives null, which cannot be told apart from an
        // unset member.
        if ("UniqueIdentifier".equalsIgnoreCase(name))
        {
            return getUniqueIdentifier();
        }
        if ("PrivarioId".equalsIgnoreCase(name))
        {
            return getPrivarioId();
        }
        if ("FirstName".equalsIgnoreCase(name))
        {
            return getFirstName();
        }
        if ("LastName".equalsIgnoreCase(name))
        {
            return getLastName();
        }
        if ("DateOfBirth".equalsIgnoreCase(name))
        {
            return getDateOfBirth();
        }
        return null;
    }
    
    /**
     * Retrieve the {@link RecipientUuidVal}.
     * 
     * @return  The {@link RecipientUuidVal} or <code>null</code>
     *          if it is not yet populated.
     */
    @Nullable
    public RecipientUuidVal getUniqueIdentifier()
    {
        return mUniqueIdentifier;
    }
    
    /**
     * Null-safe elvis implementation for the {@link RecipientUuidVal}.
     * 
     * @param   defaultValue
     *          A default value if the {@link RecipientUuidVal} is <code>null</code>.
     * @return  The {@link RecipientUuidVal} or the default value if the
     *          {@link RecipientUuidVal} is <code>null</code>.
     */
    @NonNull
    public RecipientUuidVal getUniqueIdentifier(@NonNull RecipientUuidVal defaultValue)
    {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(defaultValue));
    }
    
    @Override
    public int hashCode()
    {
        // Member order and null-as-0 match equals, so equal records hash alike. For example, a
        // first member hashing 5 followed by four nulls gives 5 * 31^4 = 4617605.
        int result = 0;
        
        result = 31 * result + (mUniqueIdentifier != null ? mUniqueIdentifier.hashCode() : 0);
        result = 31 * result + (mPrivarioId != null ? mPrivarioId.hashCode() : 0);
        result = 31 * result + (mFirstName != null ? mFirstName.hashCode() : 0);
        result = 31 * result + (mLastName != null ? mLastName.hashCode() : 0);
        result = 31 * result + (mDateOfBirth != null ? mDateOfBirth.hashCode() : 0);
        
        return result;
    }
    
    /**
     * Test if {@link PrivarioIdVal} is the same or equal to the expected value.
     * 
     * @param   expected
     *          The {@link PrivarioIdVal} value to compare.
     * @return  <code>true</code> if the values are equal; <code>false</code> if they are not.
     */
    public boolean isPrivarioId(@NonNull PrivarioIdVal expected)
    {
        // Comparing from the expected side means an unset member yields false and never a
        // NullPointerException.
        return expected.equals(getPrivarioId());
    }
    
    /**
     * Test if {@link RecipientDateOfBirthVal} is the same or equal to the expected value.
     * 
     * @param   expected
     *          The {@link RecipientDateOfBirthVal} value to compare.
     * @return  <code>true</code> if the values are equal; <code>false</code> if they are not.
     */
    public boolean isDateOfBirth(@NonNull RecipientDateOfBirthVal expected)
    {
        return expected.equals(getDateOfBirth());
    }
    
    /**
     * Test if {@link RecipientFirstNameVal} is the same or equal to the expected value.
     * 
     * @param   expected
     *          The {@link RecipientFirstNameVal} value to compare.
     * @return  <code>true</code> if the values are equal; <code>false</code> if they are not.
     */
    public boolean isFirstName(@NonNull RecipientFirstNameVal expected)
    {
        return expected.equals(getFirstName());
    }
    
    /**
     * Test if {@link RecipientLastNameVal} is the same or equal to the expected value.
     * 
     * @param   expected
     *          The {@link RecipientLastNameVal} value to compare.
     * @return  <code>true</code> if the values are equal; <code>false</code> if they are not.
     */
    public boolean isLastName(@NonNull RecipientLastNameVal expected)
    {
        return expected.equals(getLastName());
    }
    
    /**
     * Test if {@link RecipientUuidVal} is the same or equal to the expected value.
     * 
     * @param   expected
     *          The {@link RecipientUuidVal} value to compare.
     * @return  <code>true</code> if the values are equal; <code>false</code> if they are not.
     */
    public boolean isUniqueIdentifier(@NonNull RecipientUuidVal expected)
    {
        return expected.equals(getUniqueIdentifier());
    }
    
    /**
     * Set the {@link PrivarioIdVal}.
     * 
     * @param   cochlearid
     *          The {@link PrivarioIdVal} value to set.
     * @return  <code>true</code> when the {@link PrivarioIdVal} change is committed.
     */
    public boolean setPrivarioId(@Nullable PrivarioIdVal cochlearid)
    {
        // Always returns true; passing null clears the member.
        mPrivarioId = cochlearid;
        return true;
    }
    
    /**
     * Set the {@link RecipientDateOfBirthVal}.
     * 
     * @param   dateofbirth
     *          The {@link RecipientDateOfBirthVal} value to set.
     * @return  <code>true</code> when the {@link RecipientDateOfBirthVal} change is committed.
     */
    public boolean setDateOfBirth(@Nullable RecipientDateOfBirthVal dateofbirth)
    {
        mDateOfBirth = dateofbirth;
        return true;
    }
    
    /**
     * Set the {@link RecipientFirstNameVal}.
     * 
     * @param   firstname
     *          The {@link RecipientFirstNameVal} value to set.
     * @return  <code>true</code> when the {@link RecipientFirstNameVal} change is committed.
     */
    public boolean setFirstName(@Nullable RecipientFirstNameVal firstname)
    {
        mFirstName = firstname;
        return true;
    }
    
    /**
     * Set the {@link RecipientLastNameVal}.
     * 
     * @param   lastname
     *          The {@link RecipientLastNameVal} value to set.
     * @return  <code>true</code> when the {@link RecipientLastNameVal} change is committed.
     */
    public boolean setLastName(@Nullable RecipientLastNameVal lastname)
    {
        mLastName = lastname;
        return true;
    }
    
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value)
    {
        // Every name is checked independently and an unmatched name is ignored. A value of the
        // wrong type for the named member throws ClassCastException, and null clears that member.
        if ("UniqueIdentifier".equalsIgnoreCase(name))
        {
            setUniqueIdentifier((RecipientUuidVal)value);
        }
        if ("PrivarioId".equalsIgnoreCase(name))
        {
            setPrivarioId((PrivarioIdVal)value);
        }
        if ("FirstName".equalsIgnoreCase(name))
        {
            setFirstName((RecipientFirstNameVal)value);
        }
        if ("LastName".equalsIgnoreCase(name))
        {
            setLastName((RecipientLastNameVal)value);
        }
        if ("DateOfBirth".equalsIgnoreCase(name))
        {
            setDateOfBirth((RecipientDateOfBirthVal)value);
        }
    }
    
    /**
     * Set the {@link RecipientUuidVal}.
     * 
     * @param   uniqueidentifier
     *          The {@link RecipientUuidVal} value to set.
     * @return  <code>true</code> when the {@link RecipientUuidVal} change is committed.
     */
    public boolean setUniqueIdentifier(@Nullable RecipientUuidVal uniqueidentifier)
    {
        mUniqueIdentifier = uniqueidentifier;
        return true;
    }
    
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream)
    {
        // Writes members in the same order fromByteArray reads them, so that a written record
        // reads back unchanged.
        Checks.checkNotNull(stream);
        
        // Null members are skipped and no placeholder bytes are written, so a partial record is
        // shorter than BYTES and its later fields shift to earlier offsets.
        if (mUniqueIdentifier != null)
        {
            mUniqueIdentifier.toByteArray(stream);
        }
        
        if (mPrivarioId != null)
        {
            mPrivarioId.toByteArray(stream);
        }
        
        if (mFirstName != null)
        {
            mFirstName.toByteArray(stream);
        }
        
        if (mLastName != null)
        {
            mLastName.toByteArray(stream);
        }
        
        if (mDateOfBirth != null)
        {
            mDateOfBirth.toByteArray(stream);
        }
        
        // The caller's own stream is returned, which allows chained writes.
        return stream;
    }
}
