/*
 * Pairs a sequence number with a block of audio data as a struct value for a backlink audio
 * buffer. fromByteArray reads the sequence number first and then the audio data from one stream,
 * and toByteArray writes them in the same order, leaving out any unset member. Both fields are
 * reachable through typed getters and setters and, by case-insensitive name, through
 * setMemberValue and getMemberValue; equals and hashCode cover both fields.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BacklinkAudioBacklinkAudioBufferVal extends StructValue
{
	public static final String BASE_NAME = "BacklinkAudioBacklinkAudioBufferVal";
	public static final int VERSION = 0;
	/**
	 * SIZE is in bits and BYTES is derived from it; the stream methods here consult neither.
	 */
	public static final int SIZE = 16;
	public static final int BYTES = Converters.bitsToBytes( SIZE );

	@Nullable
	private BacklinkAudioBacklinkAudioBufferSequenceNumberVal mSequenceNumber;
	@Nullable
	private BacklinkAudioBacklinkAudioBufferAudioDataVal mAudioData;

	//
	// Constructors
	//

	public BacklinkAudioBacklinkAudioBufferVal()
	{
	}

	//
	// Properties
	//

	@SerializedName( "sequence_number" )
	@Nullable
	public BacklinkAudioBacklinkAudioBufferSequenceNumberVal getSequenceNumber()
	{
		return mSequenceNumber;
	}

	/**
	 * The default is checked by Checks.checkNotNull even when a sequence number is stored, because
	 * the check runs before elvis picks a value.
	 */
	@NonNull
	public BacklinkAudioBacklinkAudioBufferSequenceNumberVal getSequenceNumber( @NonNull BacklinkAudioBacklinkAudioBufferSequenceNumberVal defaultValue )
	{
		return Checks.elvis( mSequenceNumber, Checks.checkNotNull( defaultValue ) );
	}

	@SerializedName( "audio_data" )
	@Nullable
	public BacklinkAudioBacklinkAudioBufferAudioDataVal getAudioData()
	{
		return mAudioData;
	}

	@NonNull
	public BacklinkAudioBacklinkAudioBufferAudioDataVal getAudioData( @NonNull BacklinkAudioBacklinkAudioBufferAudioDataVal defaultValue )
	{
		return Checks.elvis( mAudioData, Checks.checkNotNull( defaultValue ) );
	}

	//
	// Public methods
	//

	public boolean isSequenceNumber( @NonNull BacklinkAudioBacklinkAudioBufferSequenceNumberVal sequenceNumber )
	{
		BacklinkAudioBacklinkAudioBufferSequenceNumberVal child = getSequenceNumber();
		// Calls equals on the argument, so an unset field gives false without a null check.
		return sequenceNumber.equals( child );
	}

	public boolean setSequenceNumber( @Nullable BacklinkAudioBacklinkAudioBufferSequenceNumberVal sequenceNumber )
	{
		// Null clears the field, so toByteArray then omits the sequence number; the method always
		// returns true.
		mSequenceNumber = sequenceNumber;
		return true;
	}

	public boolean isAudioData( @NonNull BacklinkAudioBacklinkAudioBufferAudioDataVal audioData )
	{
		BacklinkAudioBacklinkAudioBufferAudioDataVal child = getAudioData();
		return audioData.equals( child );
	}

	public boolean setAudioData( @Nullable BacklinkAudioBacklinkAudioBufferAudioDataVal audioData )
	{
		mAudioData = audioData;
		return true;
	}

	//
	// Methods from StructValue
	//

	@Override
	public void setMemberValue( @NonNull String name, @Nullable SpapiValue value )
	{
		// Names match without regard to case; an unknown name is ignored, and a value of the wrong
		// type makes the cast throw ClassCastException.
		if ( "SequenceNumber".equalsIgnoreCase( name ) )
		{
			setSequenceNumber( ( BacklinkAudioBacklinkAudioBufferSequenceNumberVal ) value );
		}
		if ( "AudioData".equalsIgnoreCase( name ) )
		{
			setAudioData( ( BacklinkAudioBacklinkAudioBufferAudioDataVal ) value );
		}
	}

	@Nullable
	@Override
	public SpapiValue getMemberValue( @NonNull String name )
	{
		// Remains null for an unknown name or an unset field; only one of the two names can match.
		SpapiValue rVal = null;

		if ( "SequenceNumber".equalsIgnoreCase( name ) )
		{
			rVal = getSequenceNumber();
		}
		if ( "AudioData".equalsIgnoreCase( name ) )
		{
			rVal = getAudioData();
		}

		return rVal;
	}

	//
	// Methods from Object
	//

	@Override
	public boolean equals( Object o )
	{
		if ( this == o ) return true;
		if ( o == null || getClass() != o.getClass() ) return false;

		BacklinkAudioBacklinkAudioBufferVal that = ( BacklinkAudioBacklinkAudioBufferVal ) o;

		// Both members are compared null-safely, so two unset fields are equal and an unset field
		// against a set one is not.
		if ( !( mSequenceNumber != null ? mSequenceNumber.equals( that.mSequenceNumber ) : that.mSequenceNumber == null ) ) return false;
		if ( !( mAudioData != null ? mAudioData.equals( that.mAudioData ) : that.mAudioData == null ) ) return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		// With child hashes a and b the result is 31*a+b, so an instance with both fields unset
		// hashes to 0.
		int result = 0;

		result = 31 * result + ( mSequenceNumber != null ? mSequenceNumber.hashCode() : 0 );
		result = 31 * result + ( mAudioData != null ? mAudioData.hashCode() : 0 );

		return result;
	}

	//
	// Static Methods
	//

	@NonNull
	public static BacklinkAudioBacklinkAudioBufferVal fromByteArray( @NonNull ByteArrayInputStream stream )
	{
		Checks.checkNotNull( stream );

		BacklinkAudioBacklinkAudioBufferVal rVal = new BacklinkAudioBacklinkAudioBufferVal();

		// The sequence number must be read first because toByteArray writes it first; the audio
		// data then reads from wherever the sequence number's read left the stream.
		BacklinkAudioBacklinkAudioBufferSequenceNumberVal sequenceNumber = BacklinkAudioBacklinkAudioBufferSequenceNumberVal.fromByteArray( stream );
		rVal.setSequenceNumber( sequenceNumber );

		BacklinkAudioBacklinkAudioBufferAudioDataVal audioData = BacklinkAudioBacklinkAudioBufferAudioDataVal.fromByteArray( stream );
		rVal.setAudioData( audioData );

		return rVal;
	}

	//
	// Serialization
	//

	@NonNull
	@Override
	public ByteArrayOutputStream toByteArray( @NonNull ByteArrayOutputStream stream )
	{
		Checks.checkNotNull( stream );

		// Unset members are skipped, so an instance with only audio data set writes the audio
		// bytes with no sequence number in front.
		if ( mSequenceNumber != null )
		{
			mSequenceNumber.toByteArray( stream );
		}
		if ( mAudioData != null )
		{
			mAudioData.toByteArray( stream );
		}

		// The same stream is returned so calls can be chained.
		return stream;
	}
}
