/*
 * Stand-in for the cloud storage SDK (com.amazonaws, not served by any registry here): the states
 * of a transfer.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
