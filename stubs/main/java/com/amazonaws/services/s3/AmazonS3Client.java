/*
 * Stand-in for the cloud storage SDK (com.amazonaws): served, but the real client sends to the storage
 * service's own hosts, not reached from here, as the app sets no endpoint on it. A client of the
 * storage service. It stores objects with plain HTTP PUT requests on the storage endpoint,
 * which is on this machine: the system property com.amazonaws.s3.endpoint when set, else
 * http://localhost:48081/ (the bucket server of stubs/test/java/bucketserver listens there).
 */
package com.amazonaws.services.s3;

import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.regions.Region;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AmazonS3Client {

    /** The system property that names the storage endpoint. */
    public static final String ENDPOINT_PROPERTY = "com.amazonaws.s3.endpoint";

    /** The storage endpoint when the property is not set. */
    public static final String DEFAULT_ENDPOINT = "http://localhost:48081/";

    /** Reports how many bytes of an object have been sent. */
    public interface ProgressListener {
        void onProgress(long bytesSent, long bytesTotal);
    }

    private final StaticCredentialsProvider credentialsProvider;
    private final Region region;

    public AmazonS3Client(StaticCredentialsProvider credentialsProvider, Region region) {
        this.credentialsProvider = credentialsProvider;
        this.region = region;
    }

    public Region getRegion() {
        return region;
    }

    /**
     * Stores the file as the object key of the bucket, reporting the bytes sent as it goes. Throws
     * when the service does not accept the object.
     */
    public void putObject(String bucket, String key, File file, ProgressListener listener) throws IOException {
        String endpoint = System.getProperty(ENDPOINT_PROPERTY, DEFAULT_ENDPOINT);
        if (!endpoint.endsWith("/")) {
            endpoint += "/";
        }
        URL url = new URL(endpoint + encode(bucket) + "/" + encode(key));
        long total = file.length();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Authorization",
                    "AWS " + credentialsProvider.getCredentials().getAWSAccessKeyId());
            connection.setRequestProperty("x-amz-region", region.getName());
            long sent = 0;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    listener.onProgress(sent, total);
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("Storage service refused " + bucket + "/" + key + ": HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String part) throws IOException {
        return URLEncoder.encode(part, "UTF-8").replace("+", "%20");
    }
}
