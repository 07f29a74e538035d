/*
 * Holds two settings, a crypto session factory and a cap on connection initialization attempts,
 * filled in by Builder and read back through getters.
 */
package com.privario.spapi;

public class SpapiConfig {

    /**
     * Builder starts from this value, so a config built without calling
     * setMaximumNumberOFConnectionInitializationAttempts reports 4.
     */
    public static final int DEFAULT_MAXIMUM_NUMBER_OF_CONNECTION_ATTEMPTS = 4;

    private int mMaximumNumberOfConnectionInitializationAttempts;

    private SpapiCryptoSessionFactory mSpapiCryptoSessionFactory;

    public int getMaximumNumberOfConnectionInitializationAttempts() {
        return mMaximumNumberOfConnectionInitializationAttempts;
    }

    public SpapiCryptoSessionFactory getSpapiCryptoSessionFactory() {
        return mSpapiCryptoSessionFactory;
    }

    public static class Builder {

        private SpapiCryptoSessionFactory mSpapiCryptoSessionManager;

        private int mMaximumNumberOfConnectionInitializationAttempts = DEFAULT_MAXIMUM_NUMBER_OF_CONNECTION_ATTEMPTS;

        /**
         * Copies both values into a new config on every call. The factory stays null unless
         * setSpapiCryptoSessionManager was called, and the attempt count gets no range check.
         */
        public SpapiConfig build() {
            SpapiConfig spapiConfig = new SpapiConfig();
            spapiConfig.mSpapiCryptoSessionFactory = mSpapiCryptoSessionManager;
            spapiConfig.mMaximumNumberOfConnectionInitializationAttempts = mMaximumNumberOfConnectionInitializationAttempts;
            return spapiConfig;
        }

        public Builder setMaximumNumberOFConnectionInitializationAttempts(int mMaximumNumberOfConnectionInitializationAttempts) {
            this.mMaximumNumberOfConnectionInitializationAttempts = mMaximumNumberOfConnectionInitializationAttempts;
            return this;
        }

        public Builder setSpapiCryptoSessionManager(SpapiCryptoSessionFactory spapiCryptoManagement) {
            this.mSpapiCryptoSessionManager = spapiCryptoManagement;
            return this;
        }
    }
}
