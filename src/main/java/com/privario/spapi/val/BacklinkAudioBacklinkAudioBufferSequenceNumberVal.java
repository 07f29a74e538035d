/*
 * Holds the sequence number of a backlink audio buffer as a big-endian unsigned 16-bit value whose
 * bounds are the full UInt16 range.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class BacklinkAudioBacklinkAudioBufferSequenceNumberVal extends IntValue.UInt16
{
	public static final String BASE_NAME = "BacklinkAudioBacklinkAudioBufferSequenceNumberVal";
	public static final int VERSION = 0;
	public static final boolean BIG_ENDIAN = true;

	public static final int MIN = IntValue.UInt16.MIN_VALUE;
	public static final int MAX = IntValue.UInt16.MAX_VALUE;

	//
	// Constructors
	//

	public BacklinkAudioBacklinkAudioBufferSequenceNumberVal( int val )
	{
		super( val, BIG_ENDIAN );
	}

	public BacklinkAudioBacklinkAudioBufferSequenceNumberVal( long val )
	{
		// The long is cast to int and passed with the original to validateCast, whose result goes
		// on to the int constructor.
		this( validateCast( val, Integer.valueOf( (int) val ) ).intValue() );
	}

	//
	// Static Methods
	//

	@NonNull
	public static BacklinkAudioBacklinkAudioBufferSequenceNumberVal fromByteArray( @NonNull ByteArrayInputStream stream )
	{
		// Reads IntValue.UInt16.SIZE from the stream in big-endian order and builds the value from
		// the int result.
		return new BacklinkAudioBacklinkAudioBufferSequenceNumberVal( readByteArray( stream, IntValue.UInt16.SIZE, false, BIG_ENDIAN ).getInt() );
	}
}
