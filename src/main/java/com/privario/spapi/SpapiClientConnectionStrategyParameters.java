/*
 * Holds the values a connection strategy reads: a connection timeout, an attempt count and two
 * reconnection schedules. Each schedule is a ReconnectionParameters, an ordered list of
 * ReconnectionState windows. getReconnectionState lays those windows end to end and picks the
 * state that covers the elapsed reconnection time. That state's calculateInterval then scales a
 * base interval and clamps it to the state's bounds. The outer class and both nested classes
 * define equality over all their fields, so two parameter sets built from the same numbers compare
 * equal and hash alike.
 */
package com.privario.spapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * This class provides connection strategy parameters.
 */
public class SpapiClientConnectionStrategyParameters {

    /**
     * Starts at 0 until setConnectionTimeout is called; the setter stores any long unchanged, with
     * no range check.
     */
    private long mConnectionTimeout = 0;

    /**
     * Starts at Integer.MAX_VALUE; the setter accepts any int, including zero or negative values.
     */
    private int mReconnectionAttempts = Integer.MAX_VALUE;

    /**
     * A single state with a 28-day window, so getReconnectionState returns it for any elapsed time
     * below 2,419,200,000 ms and null from then on.
     */
    private ReconnectionParameters mContinuousReconnectionParameters = new ReconnectionParameters(
            // Foreground or on charge: fixed two-second interval, with no backoff.
            new ReconnectionState(TimeUnit.DAYS.toMillis(28), TimeUnit.SECONDS.toMillis(2), TimeUnit.SECONDS.toMillis(2), 0, "foreground or on charge immediate")
    );

    /**
     * The states apply in order: the first covers elapsed times below 300,000 ms. The second
     * covers the next 28 days, so an elapsed 400,000 ms lands in the latent state.
     */
    private ReconnectionParameters mRegressiveConnectionParameters = new ReconnectionParameters(
            // Background AND off charge: fixed two-second interval, with no backoff.
            new ReconnectionState(TimeUnit.MINUTES.toMillis(5), TimeUnit.SECONDS.toMillis(2), TimeUnit.SECONDS.toMillis(2), 0, "background AND off charge immediate"),

            // Background AND off charge: growing interval between five seconds and one minute.
            new ReconnectionState(TimeUnit.DAYS.toMillis(28), TimeUnit.SECONDS.toMillis(5), TimeUnit.MINUTES.toMillis(1), 1.1F, "background AND off charge latent")
    );

    /**
     * Compares all four fields; the two schedules are compared through
     * ReconnectionParameters.equals, which checks their state arrays element by element and in
     * order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SpapiClientConnectionStrategyParameters that = (SpapiClientConnectionStrategyParameters) o;

        if (this.mConnectionTimeout != that.mConnectionTimeout) {
            return false;
        }
        if (this.mReconnectionAttempts != that.mReconnectionAttempts) {
            return false;
        }
        if (!this.mContinuousReconnectionParameters.equals(that.mContinuousReconnectionParameters)) {
            return false;
        }
        return mRegressiveConnectionParameters.equals(that.mRegressiveConnectionParameters);
    }

    public long getConnectionTimeout() {
        return mConnectionTimeout;
    }

    @NonNull
    public ReconnectionParameters getContinuousReconnectionParameters() {
        return mContinuousReconnectionParameters;
    }

    public int getReconnectionAttempts() {
        return mReconnectionAttempts;
    }

    @NonNull
    public ReconnectionParameters getRegressiveConnectionParameters() {
        return mRegressiveConnectionParameters;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timeout into 32 bits by XOR-ing its high and low halves, the same mix
        // Long.hashCode uses. It then combines the other fields with multiplier 31, so the hash
        // agrees with equals.
        int result = (int) (mConnectionTimeout ^ (mConnectionTimeout >>> 32));
        result = 31 * result + mReconnectionAttempts;
        result = 31 * result + mContinuousReconnectionParameters.hashCode();
        result = 31 * result + mRegressiveConnectionParameters.hashCode();
        return result;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    public void setContinuousReconnectionParameters(@NonNull ReconnectionParameters parameters) {
        mContinuousReconnectionParameters = Checks.checkNotNull(parameters);
    }

    public void setReconnectionAttempts(int reconnectionAttempts) {
        mReconnectionAttempts = reconnectionAttempts;
    }

    public void setRegressiveConnectionParameters(@NonNull ReconnectionParameters parameters) {
        mRegressiveConnectionParameters = Checks.checkNotNull(parameters);
    }

    @Override
    public String toString() {
        return "SpapiClientConnectionStrategyParameters{" +
                "mConnectionTimeout=" + mConnectionTimeout +
                ", mReconnectionAttempts=" + mReconnectionAttempts +
                ", mContinuousReconnectionParameters=" + mContinuousReconnectionParameters +
                ", mRegressiveConnectionParameters=" + mRegressiveConnectionParameters +
                '}';
    }

    /**
     * A set of group parameters used to define reconnection state when connection attempts fail.
     */
    public static class ReconnectionParameters {

        /**
         * Array order matters: getReconnectionState lays the windows end to end in this order, and
         * equals and hashCode compare the array position by position.
         */
        private final ReconnectionState[] mReconnectionStates;

        public ReconnectionParameters(ReconnectionState... reconnectionStates) {
            mReconnectionStates = reconnectionStates;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ReconnectionParameters that = (ReconnectionParameters) o;

            return Arrays.equals(mReconnectionStates, that.mReconnectionStates);
        }

        /**
         * Adds each window to a running end time and returns the first state whose end exceeds
         * reconnectionTime, so a time exactly on a boundary belongs to the next state. With
         * windows 300,000 and 2,419,200,000, a time of 299,999 returns the first state and 300,000
         * returns the second. Any time from 2,419,500,000 on returns null, as does any call when
         * the array is empty.
         */
        @Nullable
        public ReconnectionState getReconnectionState(long reconnectionTime) {

            long time = 0L;

            for (ReconnectionState reconnectionState : mReconnectionStates) {
                time += reconnectionState.getWindow();

                if (reconnectionTime < time) {
                    return reconnectionState;
                }
            }

            return null;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(mReconnectionStates);
        }

        @Override
        public String toString() {
            return "ReconnectionParameters{" +
                    "mReconnectionStates=" + Arrays.toString(mReconnectionStates) +
                    '}';
        }
    }

    /**
     * A set of time intervals used to define reconnection state when connection attempts fail within a defined time window
     */
    public static class ReconnectionState {

        /**
         * Span this state covers, in the same units as the time passed to getReconnectionState;
         * the defaults above are all in milliseconds.
         */
        private long mWindow;

        private long mMinimumInterval;

        private long mMaximumInterval;

        private float mMultiplier;

        private String mName;

        public ReconnectionState(long window, long minimumInterval, long maximumInterval, float multiplier, @NonNull String name) {
            mWindow = window;
            mMinimumInterval = minimumInterval;
            mMaximumInterval = maximumInterval;
            mMultiplier = multiplier;
            mName = Checks.checkNotNull(name);
        }

        /**
         * Multiplies the base interval by mMultiplier and by a factor of 1 for attempt 0 or below,
         * or 2 for any attempt of 1 or more. It truncates the product to long and clamps it into
         * the minimum and maximum. For the latent state (5,000 to 60,000 ms, multiplier 1.1), a
         * base of 10,000 gives 11,000 on attempt 0 and 22,000 on attempt 3. A base of 40,000 on
         * attempt 1 gives 88,000, clamped to 60,000. A multiplier of 0, as in the immediate
         * states, yields their 2,000 ms minimum.
         */
        public long calculateInterval(long initialInterval, int attempt) {
            int attempts = Math.max(Math.min(attempt, 1), 0) + 1;

            long interval = (long) (initialInterval * mMultiplier * attempts);

            return Math.max(mMinimumInterval, Math.min(mMaximumInterval, interval));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ReconnectionState that = (ReconnectionState) o;

            if (mWindow != that.mWindow) {
                return false;
            }
            if (mMinimumInterval != that.mMinimumInterval) {
                return false;
            }
            if (mMaximumInterval != that.mMaximumInterval) {
                return false;
            }
            // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This
            // matches the Float boxing that Objects.hash applies in hashCode, so equal states hash
            // alike.
            if (Float.compare(that.mMultiplier, mMultiplier) != 0) {
                return false;
            }
            return Objects.equals(mName, that.mName);
        }

        public long getMaximumInterval() {
            return mMaximumInterval;
        }

        public long getMinimumInterval() {
            return mMinimumInterval;
        }

        public float getMultiplier() {
            return mMultiplier;
        }

        @NonNull
        public String getName() {
            return mName;
        }

        public long getWindow() {
            return mWindow;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mWindow, mMinimumInterval, mMaximumInterval, mMultiplier, mName);
        }

        @Override
        public String toString() {
            return "ReconnectionState{" +
                    "mWindow=" + mWindow +
                    ", mMinimumInterval=" + mMinimumInterval +
                    ", mMaximumInterval=" + mMaximumInterval +
                    ", mMultiplier=" + mMultiplier +
                    ", mName='" + mName + '\'' +
                    '}';
        }
    }
}
