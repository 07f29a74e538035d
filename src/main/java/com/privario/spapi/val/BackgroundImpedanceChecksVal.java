/*
 * Represents whether background impedance checks run as a one-byte enumerated value: id 0 is
 * disabled and id 1 is enabled. fromByteArray turns one unsigned byte into a constant through
 * fromId, throwing for unlisted ids, and toByteArray writes the raw id taken from the constant
 * back as one byte.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BackgroundImpedanceChecksVal extends EnumValue<BackgroundImpedanceChecksVal.Enum>
{
	public static final String BASE_NAME = "BackgroundImpedanceChecksVal";
	public static final int VERSION = 0;
	public static final boolean BIG_ENDIAN = true;

	/**
	 * The -1 start value never survives construction, because the sole constructor copies the id
	 * of its constant here.
	 */
	private short mRawId = -1;

	public BackgroundImpedanceChecksVal( @NonNull BackgroundImpedanceChecksVal.Enum anEnum )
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

		// Returns false once a constant with the stored id is found; the stored id always comes
		// from a constant, so that happens.
		for ( BackgroundImpedanceChecksVal.Enum anEnum : BackgroundImpedanceChecksVal.Enum.values() )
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
		// Shows the description of the wrapped constant, such as "Disabled" for id 0.
		return get().getDescription();
	}

	//
	// Public types
	//

	public enum Enum implements EnumValue.Enum<BackgroundImpedanceChecksVal>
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
			// Ids are passed as int and narrowed to short; the listed ids 0 and 1 fit unchanged.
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
		public BackgroundImpedanceChecksVal value()
		{
			return new BackgroundImpedanceChecksVal( this );
		}
	}

	//
	// Static Methods
	//

	@NonNull
	public static BackgroundImpedanceChecksVal fromId( int id )
	{
		BackgroundImpedanceChecksVal rVal = null;

		for ( BackgroundImpedanceChecksVal.Enum anEnum : BackgroundImpedanceChecksVal.Enum.values() )
		{
			if ( id == anEnum.getId() )
			{
				rVal = new BackgroundImpedanceChecksVal( anEnum );
				break;
			}
		}

		if ( rVal == null )
		{
			// Thrown when the loop finds no constant; fromId(1) returns ENABLED, but fromId(3)
			// ends here with BASE_NAME and 3.
			throw new EnumValueInvalidException( BASE_NAME, id );
		}

		return rVal;
	}

	@NonNull
	public static BackgroundImpedanceChecksVal fromByteArray( @NonNull ByteArrayInputStream stream )
	{
		Checks.checkNotNull( stream );

		// Reads one unsigned byte; shortValue keeps any value from 0 to 255 intact for the lookup.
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

		// Writes the stored id as one unsigned byte, so DISABLED becomes 0.
		IntValue.UInt8 raw = new IntValue.UInt8( mRawId, BIG_ENDIAN );
		raw.toByteArray( stream );

		return stream;
	}
}
