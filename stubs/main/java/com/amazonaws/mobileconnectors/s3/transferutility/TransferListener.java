/*
 * Stand-in for the cloud storage SDK (com.amazonaws; see AmazonS3Client for why): what a
 * transfer reports, on the main thread.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {

    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
