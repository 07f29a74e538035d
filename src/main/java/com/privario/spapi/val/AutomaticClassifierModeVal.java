/*
 * Represents the automatic classifier mode as a one-byte enumerated value, with id 0 for disabled
 * and id 1 for enabled. Reading goes through one unsigned byte and fromId, which throws for an id
 * with no matching constant; writing emits the raw id copied from the constant at construction.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class AutomaticClassifierModeVal extends EnumValue<AutomaticClassifierModeVal.Enum>
{
	public static final String BASE_NAME = "AutomaticClassifierModeVal";
	public static final int VERSION = 0;
	public static final boolean BIG_ENDIAN = true;

	/**
	 * Initialised to -1 and then overwritten in the constructor, so any instance carries the id of
	 * the constant it was built from.
	 */
	private short mRawId = -1;

	public AutomaticClassifierModeVal( @NonNull AutomaticClassifierModeVal.Enum anEnum )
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

		// Looks for a constant with the stored raw id; since that id came from a constant, the
		// loop finds it and returns false.
		for ( AutomaticClassifierModeVal.Enum anEnum : AutomaticClassifierModeVal.Enum.values() )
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
		// Uses the description of the constant returned by get(), for example "Enabled" for id 1.
		return get().getDescription();
	}

	//
	// Public types
	//

	public enum Enum implements EnumValue.Enum<AutomaticClassifierModeVal>
	{
		DISABLED( 0, "Disabled" ),
		ENABLED( 1, "Enabled" ),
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
		public AutomaticClassifierModeVal value()
		{
			return new AutomaticClassifierModeVal( this );
		}
	}

	//
	// Static Methods
	//

	@NonNull
	public static AutomaticClassifierModeVal fromId( int id )
	{
		AutomaticClassifierModeVal rVal = null;

		for ( AutomaticClassifierModeVal.Enum anEnum : AutomaticClassifierModeVal.Enum.values() )
		{
			if ( id == anEnum.getId() )
			{
				rVal = new AutomaticClassifierModeVal( anEnum );
				break;
			}
		}

		// Reached with rVal still null only when no constant has the id; fromId(0) returns
		// DISABLED, while fromId(7) throws EnumValueInvalidException carrying BASE_NAME and 7.
		if ( rVal == null )
		{
			throw new EnumValueInvalidException( BASE_NAME, id );
		}

		return rVal;
	}

	@NonNull
	public static AutomaticClassifierModeVal fromByteArray( @NonNull ByteArrayInputStream stream )
	{
		Checks.checkNotNull( stream );

		// One unsigned byte is read, giving 0 to 255, which fits a short without change before
		// fromId matches it.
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

		// The raw id is wrapped as an unsigned byte, so ENABLED produces the single byte 1.
		IntValue.UInt8 raw = new IntValue.UInt8( mRawId, BIG_ENDIAN );
		raw.toByteArray( stream );

		return stream;
	}
}
