/*
 * Holds a Bluetooth device name as a string value, which validate caps at 22 characters on top of
 * the base checks.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

@SuppressWarnings("unused")
public class BluetoothDeviceNameVal extends StringValue {

    // Constants
    public static final int VERSION = 0;
    public static final String BASE_NAME = "BluetoothDeviceNameVal";

    public static final int MAX_CHARACTERS = 22;


    public BluetoothDeviceNameVal(@NonNull String val) {
        super(val);
    }


    // Binary Utils

    @NonNull
    public static BluetoothDeviceNameVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        return new BluetoothDeviceNameVal(readString(stream));
    }


    // Java Utils

    @Override
    public boolean validate(@NonNull String val) {
        // length() counts UTF-16 units, so a name of 22 such units passes and one of 23 fails.
        return super.validate(val) && val.length() <= MAX_CHARACTERS;
    }
}
