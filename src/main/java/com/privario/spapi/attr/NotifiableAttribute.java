package com.privario.spapi.attr;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

/**
 * Defines the notification behaviour for notifiable attributes.
 */
public interface NotifiableAttribute<V> {

    /**
     * Requests to device for attribute notifications being disabled for the
     * specified instance list
     *
     * @param instanceIds Instance ID list for which notifications will be
     *                    disabled for the notification request.
     *
     * Requests the device to disable notifications.
     *
     * @return Completable signals when notifications have been disabled.
     */
    @CheckResult
    @NonNull
    Completable disableNotifications(@NonNull List<Integer> instanceIds);

    /**
     * Requests to device for attribute notifications being enabled for the
     * specified instance list
     *
     * @param instanceIds Instance ID list for which notifications will be
     *                    enabled for the notification request.
     *
     * Requests the device to enable notifications.
     *
     * @return Completable signals when notifications have been enabled.
     */
    @CheckResult
    @NonNull
    Completable enableNotifications(@NonNull List<Integer> instanceIds);

    /**
     * Observable emits SPAPI value V after being notified by device upon
     * its value changing.
     *
     * @return The Observable instance.
     */
    @NonNull
    Observable<V> notifications();
}
