/*
 * Stand-in for the cloud storage SDK (com.amazonaws; see AmazonS3Client for why): uploads
 * files to a bucket in the background through the storage client, and reports each transfer
 * through its TransferObserver.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class TransferUtility {

    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TransferUtility");
        thread.setDaemon(true);
        return thread;
    });

    private final AmazonS3Client s3Client;
    private final String defaultBucket;

    private TransferUtility(AmazonS3Client s3Client, String defaultBucket) {
        this.s3Client = s3Client;
        this.defaultBucket = defaultBucket;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Uploads the file as the object key of the default bucket. */
    public TransferObserver upload(String key, File file) {
        if (defaultBucket == null) {
            throw new IllegalArgumentException("TransferUtility has not been configured with a default bucket.");
        }
        TransferObserver observer = new TransferObserver(nextId.getAndIncrement());
        // Runs on a daemon pool and lives only in memory, where the SDK stores each transfer so it
        // can be paused, resumed or cancelled by id; a missing file is not rejected up front but
        // fails the transfer through onError, whereas the SDK throws at once.
        executor.execute(() -> {
            observer.changeState(TransferState.IN_PROGRESS);
            try {
                s3Client.putObject(defaultBucket, key, file, observer::changeProgress);
                observer.changeState(TransferState.COMPLETED);
            } catch (Exception e) {
                observer.fail(e);
            }
        });
        return observer;
    }

    public static final class Builder {
        private Context context;
        private AmazonS3Client s3Client;
        private String defaultBucket;

        public Builder context(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder s3Client(AmazonS3Client s3Client) {
            this.s3Client = s3Client;
            return this;
        }

        public Builder defaultBucket(String defaultBucket) {
            this.defaultBucket = defaultBucket;
            return this;
        }

        public TransferUtility build() {
            if (context == null) {
                throw new IllegalArgumentException("Context is required");
            }
            if (s3Client == null) {
                throw new IllegalArgumentException("AmazonS3 client is required");
            }
            return new TransferUtility(s3Client, defaultBucket);
        }
    }
}
