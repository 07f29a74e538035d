/*
 * Holds device-specific Bluetooth timing workarounds: an adaptive delay before a bond check, a
 * fixed delay before service discovery on bonded devices, and short sleeps after writes and
 * bonding for clients that support ASHA. The bond-check delay starts unset and grows through
 * handleError each time bond verification fails for lack of a notification callback. It is saved
 * on an IO thread to a private file tagged with the build fingerprint, so a new build discards it.
 * Records registered per thread let the static postWriteDelay find the current client, and each
 * thread should unregister when it is done.
 */
package com.privario.spapi.transport.ble;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.SLog;
import com.privario.lego.compattooth.CompatBluetoothDevice;
import com.privario.spapi.SpapiClientRecord;
import com.privario.spapi.exceptions.UnableToVerifyBondException;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class BluetoothWorkarounds {

    private static final String KEY_DELAY_BEFORE_BOND_CHECK = "delay_before_bond_check";

    private static final long INITIAL_DELAY_BEFORE_BOND_CHECK = 500;
    private static final long INCREMENTAL_DELAY_BEFORE_BOND_CHECK = 500;
    private static final long MAXIMUM_DELAY_BEFORE_BOND_CHECK = 4000;
    private static final long DELAY_BEFORE_SERVICE_DISCOVERY = 600;
    private static final long ASHA_POST_WRITE_DELAY = 10;
    private static final long ASHA_POST_BOND_DELAY = 2000;

    /**
     * Weak keys let an entry go once its thread is collected, and the synchronized wrapper lets
     * several connection threads register and look up at once.
     */
    private static final Map<Thread, SpapiClientRecord> mThreadSpapiClientRecordMap = Collections.synchronizedMap(new WeakHashMap<Thread, SpapiClientRecord>());

    private static boolean sPostWriteDelayEnabled = true;

    private static boolean sForceKeyCheckOnEveryConnection = false;
    /**
     * Null means no workaround has been learned yet; because loadValues runs in the background, a
     * read right after construction can still see null even when a value is stored.
     */
    private Long mDelayBeforeBondCheck = null;

    private Context mContext;
    /**
     * Serializes the background load and save so neither can run while the other is using the same
     * file.
     */
    private final Object mFileOperationMutex = new Object();

    public BluetoothWorkarounds(Context context) {
        mContext = context;
        loadValues();
    }

    private File getFile() {
        return mContext.getFileStreamPath("bluetooth_workarounds.bin");
    }

    private String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public static boolean isForceKeyCheckOnEveryConnection() {
        return sForceKeyCheckOnEveryConnection;
    }

    public static boolean isPostWriteDelayEnabled() {
        return sPostWriteDelayEnabled;
    }

    @SuppressWarnings("unchecked")
    private void loadValues() {
        // Runs on an IO thread, so the constructor returns before the file has been read.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                synchronized (mFileOperationMutex) {
                    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile()))) {
                        String fingerprint = (String) in.readObject();
                        // Stored values apply only to the build that wrote them; with a different
                        // fingerprint the map is never read and the delay stays null.
                        if (fingerprint.equals(getFingerprint())) {
                            Map<String, Long> contents = (Map<String, Long>) in.readObject();
                            mDelayBeforeBondCheck = contents.get(KEY_DELAY_BEFORE_BOND_CHECK);
                        }
                        SLog.v("Bluetooth workarounds values loaded...");
                    } catch (FileNotFoundException e) {
                        // No problems...
                    } catch (Throwable e) {
                        // Any other failure, such as a corrupt or incompatible file, is logged and
                        // leaves the delay as it was.
                        SLog.e("Exception loading bluetooth workarounds...", e);
                    }
                }
            }
        });
    }

    /**
     * Blocks the calling thread for 2000 ms after bonding, and only for ASHA-capable clients, so
     * it must not run on the main thread.
     */
    public static void postBondDelay(@NonNull SpapiClientRecord clientRecord) {
        if (clientRecord.isSupportsAsha()) {
            try {
                Thread.sleep(ASHA_POST_BOND_DELAY);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sleeps 10 ms after a write only when the global flag is on and the calling thread has
     * registered an ASHA-capable client; any other thread returns at once.
     */
    public static void postWriteDelay() {
        if (sPostWriteDelayEnabled) {
            SpapiClientRecord clientRecord = mThreadSpapiClientRecordMap.get(Thread.currentThread());
            if (clientRecord != null) {
                if (clientRecord.isSupportsAsha()) {
                    try {
                        Thread.sleep(ASHA_POST_WRITE_DELAY);
                    } catch (InterruptedException ignore) {
                    }
                }
            }
        }
    }

    /**
     * Binds the record to the calling thread, replacing any earlier one; postWriteDelay sees it
     * only when called from this same thread.
     */
    public static void registerSpapiClientRecord(@NonNull SpapiClientRecord clientRecord) {
        mThreadSpapiClientRecordMap.put(Thread.currentThread(), clientRecord);
    }

    private void saveValues() {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                synchronized (mFileOperationMutex) {
                    // Rewrites the whole file as the current fingerprint followed by a one-entry
                    // map, the same order loadValues reads back.
                    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile()))) {
                        out.writeObject(Build.FINGERPRINT);
                        Map<String, Long> values = new HashMap<>();
                        values.put(KEY_DELAY_BEFORE_BOND_CHECK, mDelayBeforeBondCheck);
                        out.writeObject(values);
                        SLog.v("Bluetooth workarounds values saved...");
                    } catch (Throwable e) {
                        SLog.e("Exception saving bluetooth workarounds...", e);
                    }
                }
            }
        });
    }

    public static void setForceKeyCheckOnEveryConnection(boolean forceKeyCheckOnEveryConnection) {
        sForceKeyCheckOnEveryConnection = forceKeyCheckOnEveryConnection;
    }

    public static void setPostWriteDelayEnabled(boolean enabled) {
        sPostWriteDelayEnabled = enabled;
    }

    /**
     * Removes only the calling thread's record; records on other threads are untouched.
     */
    public static void unregisterSpapiClientRecord() {
        mThreadSpapiClientRecordMap.remove(Thread.currentThread());
    }

    public Long getDelayBeforeBondCheck() {
        return mDelayBeforeBondCheck;
    }

    @Nullable
    public Long getDelayBeforeServiceDiscovery(@NonNull CompatBluetoothDevice device) {
        if (device.getBondState() == CompatBluetoothDevice.BondState.BONDED) {
            return DELAY_BEFORE_SERVICE_DISCOVERY;
        }
        return null;
    }

    @Nullable
    public Throwable handleError(Throwable error) {
        if (error instanceof UnableToVerifyBondException) {
            UnableToVerifyBondException cbe = (UnableToVerifyBondException) error;
            if (cbe.getReason() == UnableToVerifyBondException.Reason.FailedToReceiveNotificationCallback) {
                if (mDelayBeforeBondCheck == null) {
                    mDelayBeforeBondCheck = INITIAL_DELAY_BEFORE_BOND_CHECK;
                    SLog.i("Setting delayBeforeBondCheck to: %dms", mDelayBeforeBondCheck);
                } else if (mDelayBeforeBondCheck < MAXIMUM_DELAY_BEFORE_BOND_CHECK) {
                    mDelayBeforeBondCheck += INCREMENTAL_DELAY_BEFORE_BOND_CHECK;
                    SLog.i("Increasing delayBeforeBondCheck to: %dms", mDelayBeforeBondCheck);
                } else {
                    // We've exceeded the max workaround delay.
                    return error;
                }
                // Saved in the background so the learned delay is still used the next time the app
                // runs on the same build.
                saveValues();
                return null; // Return null => no error.
            }
        }

        return error;
    }

}
