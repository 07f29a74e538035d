/*
 * Represents the auto-off setting as a one-byte enumerated value, where id 0 means enabled and id
 * 1 means disabled. fromByteArray reads one unsigned byte and maps it through fromId, which
 * rejects unknown ids, and toByteArray writes the stored raw id back as a single byte.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class AutoOffVal extends EnumValue<AutoOffVal.Enum>
{
	public static final String BASE_NAME = "AutoOffVal";
	public static final int VERSION = 0;
	public static final boolean BIG_ENDIAN = true;

	/**
	 * Starts at -1, but the only constructor replaces it with the id of the given constant, so it
	 * holds one of the listed ids.
	 */
	private short mRawId = -1;

	public AutoOffVal( @NonNull AutoOffVal.Enum anEnum )
	{
		super( anEnum, BIG_ENDIAN );

		mRawId = anEnum.getId();
	}

	//
	// Properties
	//

	public short getRawId()
	{
		return mRawId;
	}

	public boolean isFrozen()
	{
		return true;
	}

	public boolean isUnsupported()
	{
		boolean rVal = true;

		// Scans the constants for the raw id; because the raw id was taken from a constant, a
		// match is found and the result is false.
		for ( AutoOffVal.Enum anEnum : AutoOffVal.Enum.values() )
		{
			if ( mRawId == anEnum.getId() )
			{
				rVal = false;
				break;
			}
		}

		return rVal;
	}

	//
	// Override Object
	//

	@Nullable
	@Override
	public String toString()
	{
		return get().getDescription();
	}

	//
	// Public types
	//

	public enum Enum implements EnumValue.Enum<AutoOffVal>
	{
		ENABLED( 0, "Auto-off enabled" ),
		DISABLED( 1, "Auto-off disabled" ),
		;

		//
		// Properties
		//

		final short mId;
		final String mDescription;

		//
		// Constructors
		//

		Enum( int id, @Nullable String description )
		{
			mId = (short) id;
			mDescription = description;
		}

		@Nullable
		public String getDescription()
		{
			return mDescription;
		}

		@Nullable
		public short getId()
		{
			return mId;
		}

		//
		// Override Object
		//

		@Override
		@Nullable
		public String toString()
		{
			return getDescription();
		}

		//
		// Implement EnumValue.Enum
		//

		@Override
		public AutoOffVal value()
		{
			return new AutoOffVal( this );
		}
	}

	//
	// Static Methods
	//

	@NonNull
	public static AutoOffVal fromId( int id )
	{
		AutoOffVal rVal = null;

		for ( AutoOffVal.Enum anEnum : AutoOffVal.Enum.values() )
		{
			if ( id == anEnum.getId() )
			{
				rVal = new AutoOffVal( anEnum );
				break;
			}
		}

		// For example, fromId(1) yields DISABLED, while fromId(2) matches no constant, leaves rVal
		// null and throws EnumValueInvalidException naming this class.
		if ( rVal == null )
		{
			throw new EnumValueInvalidException( BASE_NAME, id );
		}

		return rVal;
	}

	@NonNull
	public static AutoOffVal fromByteArray( @NonNull ByteArrayInputStream stream )
	{
		Checks.checkNotNull( stream );

		// The byte is read as unsigned, so values 0 to 255 reach fromId and survive the short
		// conversion unchanged.
		Number num = IntValue.UInt8.fromByteArray( stream, BIG_ENDIAN ).get();
		return fromId( num.shortValue() );
	}

	//
	// Serialization
	//

	@NonNull
	@Override
	public ByteArrayOutputStream toByteArray( @NonNull ByteArrayOutputStream stream )
	{
		Checks.checkNotNull( stream );

		// For example, an ENABLED value writes the single byte 0 and a DISABLED value writes 1.
		IntValue.UInt8 raw = new IntValue.UInt8( mRawId, BIG_ENDIAN );
		raw.toByteArray( stream );

		return stream;
	}
}
