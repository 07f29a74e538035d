package com.privario.spapi;

/**
 * The {@link SpapiClientApplicationState} holds the conditions of the client application: whether it is in the
 * foreground and whether the phone is charging.
 */
public class SpapiClientApplicationState {

    /**
     * Mutable through setters, so equals and hashCode change when either flag changes; avoid
     * mutating while used as a map key or set element.
     */
    private boolean mForeground;

    private boolean mCharging;

    public SpapiClientApplicationState(boolean foreground, boolean charging) {
        mForeground = foreground;
        mCharging = charging;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so a subclass is never equal to this class even
        // with equal flags.
        if (o == null || getClass() != o.getClass())
            return false;

        SpapiClientApplicationState that = (SpapiClientApplicationState) o;

        if (mForeground != that.mForeground)
            return false;
        return mCharging == that.mCharging;
    }

    @Override
    public int hashCode() {
        // Gives four distinct hashes: 0, 1, 31 and 32 for the four flag combinations.
        int result = (mForeground ? 1 : 0);
        result = 31 * result + (mCharging ? 1 : 0);
        return result;
    }

    public boolean isCharging() {
        return mCharging;
    }

    public boolean isForeground() {
        return mForeground;
    }

    /**
     * Set the phone is charging state.
     *
     * @param charging true if the phone should be considered charging
     *
     */
    public void setCharging(boolean charging) {
        this.mCharging = charging;
    }

    /**
     * Set the app in the foreground state.
     *
     * @param foreground true if the app should be considered in the foreground.
     *
     */
    public void setForeground(boolean foreground) {
        this.mForeground = foreground;
    }

    @Override
    public String toString() {
        return "SpapiClientApplicationState{" +
                "mForeground=" + mForeground +
                ", mCharging=" + mCharging +
                '}';
    }
}
