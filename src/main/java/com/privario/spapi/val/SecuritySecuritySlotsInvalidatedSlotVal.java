package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * <em>{@value #BASE_NAME} set of bits.</em>
 * <p>
 * [Internal] Security Slots Invalidated Object.
 *
 */
public class SecuritySecuritySlotsInvalidatedSlotVal extends SetValue {
    
    /** Base Name of this Set Parameter Object Value. */
    public static final String BASE_NAME = "SecuritySecuritySlotsInvalidatedSlotVal";
    
    /** Version of this Set Parameter Object API Value. */
    public static final int VERSION = 0;
    
    /** Size of this Set Parameter Object API Value in bits. */
    public static final int SIZE = 8;
    
    /** Size of this Set Parameter Object API Value in bytes. */
    @SuppressWarnings("PointlessBitwiseExpression")
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    
    /** 
     * Whether the value is signed.
     */
    private static final boolean SIGNED = false;
    
    /** 
     * Whether the value is encoded big endian.
     */
    public static final boolean BIG_ENDIAN = true;
    
    /** 
     * Slot 0 bit constant.
     */
    private final static int SLOT_0_INDEX = 0;
    
    /** 
     * Slot 1 bit constant.
     */
    private final static int SLOT_1_INDEX = 1;
    
    /** 
     * Slot 2 bit constant.
     */
    private final static int SLOT_2_INDEX = 2;
    
    /** 
     * Slot 3 bit constant.
     */
    private final static int SLOT_3_INDEX = 3;
    
    /** 
     * Slot 4 bit constant.
     */
    private final static int SLOT_4_INDEX = 4;
    
    /** 
     * Slot 5 bit constant.
     */
    private final static int SLOT_5_INDEX = 5;
    
    /** 
     * Slot 6 bit constant.
     */
    private final static int SLOT_6_INDEX = 6;
    
    /** 
     * Broadcast Slot bit constant.
     */
    private final static int BROADCAST_SLOT_INDEX = 7;
    
    /**
     * Constructs a new {@code SecuritySecuritySlotsInvalidatedSlotVal} using the supplied {@link Long} value.
     *
     * @param value the {@link Long} value to use
     */
    public SecuritySecuritySlotsInvalidatedSlotVal(long value) {
        // The whole 8-bit mask is held as a long; bits 0 to 7 map to slots 0 to 6 and the
        // broadcast slot.
        super(value, BIG_ENDIAN);
    }
    
    /**
     * Creates a new instance of this Set Parameter Object API Value using the supplied <i>byteArray<i/>.
     *
     * @param byteArrayInputStream byte array containing the data this Set Parameter Object API Value is to be initialised from
     * @return A new instance of this Set Parameter Object API Value
     */
    @SuppressWarnings("PointlessArithmeticExpression")
    @Nullable
    public static SecuritySecuritySlotsInvalidatedSlotVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // Reads SIZE (8) unsigned bits.
        Checks.checkNotNull(byteArrayInputStream);
        
        //noinspection ConstantConditions
        return new SecuritySecuritySlotsInvalidatedSlotVal(IntValue.fromByteArray(
            byteArrayInputStream, (SIZE), SIGNED, BIG_ENDIAN).get());
    }
    
    /**
     * Whether this value is frozen.
     *
     * @return always {@code true}.
     */
    public boolean isFrozen() {
        return true;
    }
    
    /**
     * Check whether the Slot 0 bit is set.
     *
     * @return {@code true} if the Slot 0 bit is set, {@code false} otherwise.
     */
    public boolean isSlot0() {
        // Bit tests use the stored mask; for example a mask of 0x81 sets slot 0 and the broadcast
        // slot.
        return ((get() & (1 << SLOT_0_INDEX)) != 0);
    }
    
    /**
     * Check whether the Slot 1 bit is set.
     *
     * @return {@code true} if the Slot 1 bit is set, {@code false} otherwise.
     */
    public boolean isSlot1() {
        return ((get() & (1 << SLOT_1_INDEX)) != 0);
    }
    
    /**
     * Check whether the Slot 2 bit is set.
     *
     * @return {@code true} if the Slot 2 bit is set, {@code false} otherwise.
     */
    public boolean isSlot2() {
        return ((get() & (1 << SLOT_2_INDEX)) != 0);
    }
    
    /**
     * Check whether the Slot 3 bit is set.
     *
     * @return {@code true} if the Slot 3 bit is set, {@code false} otherwise.
     */
    public boolean isSlot3() {
        return ((get() & (1 << SLOT_3_INDEX)) != 0);
    }
    
    /**
     * Check whether the Slot 4 bit is set.
     *
     * @return {@code true} if the Slot 4 bit is set, {@code false} otherwise.
     */
    public boolean isSlot4() {
        return ((get() & (1 << SLOT_4_INDEX)) != 0);
    }
    
    /**
     * Check whether the Slot 5 bit is set.
     *
     * @return {@code true} if the Slot 5 bit is set, {@code false} otherwise.
     */
    public boolean isSlot5() {
        return ((get() & (1 << SLOT_5_INDEX)) != 0);
    }
    
    /**
     * Check whether the Slot 6 bit is set.
     *
     * @return {@code true} if the Slot 6 bit is set, {@code false} otherwise.
     */
    public boolean isSlot6() {
        return ((get() & (1 << SLOT_6_INDEX)) != 0);
    }
    
    /**
     * Check whether the Broadcast Slot bit is set.
     *
     * @return {@code true} if the Broadcast Slot bit is set, {@code false} otherwise.
     */
    public boolean isBroadcastSlot() {
        // Bit 7 is the top bit of the byte, so the broadcast slot maps to 0x80.
        return ((get() & (1 << BROADCAST_SLOT_INDEX)) != 0);
    }
    
    /**
     * Set or clear the Slot 0 bit.
     */
    public void setSlot0(boolean onOff) {
        // Read-modify-write of the whole mask; not atomic, so concurrent setters on one instance
        // can lose an update.
        if (onOff) {
            set(get() | (1 << SLOT_0_INDEX));
        } else {
            set(get() & ~(1 << SLOT_0_INDEX));
        }
    }
    
    /**
     * Set or clear the Slot 1 bit.
     */
    public void setSlot1(boolean onOff) {
        if (onOff) {
            set(get() | (1 << SLOT_1_INDEX));
        } else {
            set(get() & ~(1 << SLOT_1_INDEX));
        }
    }
    
    /**
     * Set or clear the Slot 2 bit.
     */
    public void setSlot2(boolean onOff) {
        if (onOff) {
            set(get() | (1 << SLOT_2_INDEX));
        } else {
            set(get() & ~(1 << SLOT_2_INDEX));
        }
    }
    
    /**
     * Set or clear the Slot 3 bit.
     */
    public void setSlot3(boolean onOff) {
        if (onOff) {
            set(get() | (1 << SLOT_3_INDEX));
        } else {
            set(get() & ~(1 << SLOT_3_INDEX));
        }
    }
    
    /**
     * Set or clear the Slot 4 bit.
     */
    public void setSlot4(boolean onOff) {
        if (onOff) {
            set(get() | (1 << SLOT_4_INDEX));
        } else {
            set(get() & ~(1 << SLOT_4_INDEX));
        }
    }
    
    /**
     * Set or clear the Slot 5 bit.
     */
    public void setSlot5(boolean onOff) {
        if (onOff) {
            set(get() | (1 << SLOT_5_INDEX));
        } else {
            set(get() & ~(1 << SLOT_5_INDEX));
        }
    }
    
    /**
     * Set or clear the Slot 6 bit.
     */
    public void setSlot6(boolean onOff) {
        if (onOff) {
            set(get() | (1 << SLOT_6_INDEX));
        } else {
            set(get() & ~(1 << SLOT_6_INDEX));
        }
    }
    
    /**
     * Set or clear the Broadcast Slot bit.
     */
    public void setBroadcastSlot(boolean onOff) {
        // Clearing uses the complement of 0x80, leaving the other seven slot bits unchanged.
        if (onOff) {
            set(get() | (1 << BROADCAST_SLOT_INDEX));
        } else {
            set(get() & ~(1 << BROADCAST_SLOT_INDEX));
        }
    }
    
    /**
     * {@inheritDoc}
     *
     * @param byteArrayOutputStream {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    @SuppressWarnings("PointlessArithmeticExpression")
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArrayOutputStream) {
        Checks.checkNotNull(byteArrayOutputStream);
        
        // Writes the mask as an unsigned 8-bit field; order is irrelevant for a single byte, but
        // the flag is passed through for consistency with the read.
        new IntValue<>(get(), (SIZE), SIGNED, BIG_ENDIAN).toByteArray(byteArrayOutputStream);
        return byteArrayOutputStream;
    }
}
