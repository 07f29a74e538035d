/*
 * Stand-in for the cloud storage SDK (com.amazonaws; see AmazonS3Client for why): hands out
 * the same credentials every time.
 */
package com.amazonaws.internal;

import com.amazonaws.auth.BasicAWSCredentials;

public final class StaticCredentialsProvider {

    private final BasicAWSCredentials credentials;

    public StaticCredentialsProvider(BasicAWSCredentials credentials) {
        this.credentials = credentials;
    }

    public BasicAWSCredentials getCredentials() {
        return credentials;
    }
}
