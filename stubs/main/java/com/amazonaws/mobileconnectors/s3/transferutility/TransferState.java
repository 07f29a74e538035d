/*
 * Stand-in for the cloud storage SDK (com.amazonaws; see AmazonS3Client for why): the states
 * of a transfer.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
