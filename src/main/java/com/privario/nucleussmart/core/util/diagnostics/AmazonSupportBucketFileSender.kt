/*
 * Uploads a diagnostics payload to an S3 support bucket and exposes the result as an RxJava
 * Completable. Each subscription writes the bytes to a file in the cache directory and builds an
 * S3 client. The client uses the credentials and bucket name from the manifest meta-data and the
 * region from ApplicationConfiguration. It then starts a TransferUtility upload keyed by the file
 * name. The transfer listener completes or fails the emitter and deletes the temporary file either
 * way, and zipping is handed to DiagnosticsUtils with the collaborators this class holds.
 */
package com.privario.nucleussmart.core.util.diagnostics

import android.content.Context

import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.internal.StaticCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import com.privario.atlas.Atlas
import com.privario.cds.Cds
import com.privario.cds.account.AtlasAccountDao
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.util.getMetaData
import com.privario.sabretooth.util.diagnostics.DiagnosticsFileSender

import io.reactivex.Completable
import io.reactivex.Single

import java.io.File

class AmazonSupportBucketFileSender(
    private val context: Context,
    private val appConfiguration: ApplicationConfiguration,
    private val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
    private val atlas: Atlas,
    private val atlasAccountDao: AtlasAccountDao,
    private val logFileProvider: LogFileProvider,
    private val cds: Cds
) : DiagnosticsFileSender {

    /**
     * Names the upload with DiagnosticsUtils.generateFileName, so the cache file and the S3 object
     * key share that name.
     */
    override fun send(bytes: ByteArray): Completable {
        return send(bytes, DiagnosticsUtils.generateFileName(appConfiguration))
    }

    override fun send(bytes: ByteArray, fileName: String): Completable =
        Completable.create { emitter ->
            val file = File(context.cacheDir, fileName)
            // createNewFile returns false without error if the file exists; writeBytes then
            // overwrites its contents, so reusing a name replaces the earlier payload.
            file.createNewFile()
            file.writeBytes(bytes)

            // Upload credentials and bucket name come from the manifest meta-data
            val metaData = context.getMetaData(context.packageName)

            val credentialsProvider = StaticCredentialsProvider(
                BasicAWSCredentials(
                    metaData.getString("com.amazon.supportBucketAccessKey"),
                    metaData.getString("com.amazon.supportBucketSecretKey")
                )
            )

            // The file name doubles as the object key in the default bucket.
            val transferObserver = TransferUtility.builder()
                .context(context)
                .defaultBucket(metaData.getString("com.amazon.supportBucketName"))
                .s3Client(
                    AmazonS3Client(
                        credentialsProvider,
                        Region.getRegion(appConfiguration.awsBucketRegion)
                    )
                )
                .build().upload(fileName, file)

            transferObserver.setTransferListener(object : TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) {
                    // Only COMPLETED finishes the stream; other states are ignored here.
                    if (state == TransferState.COMPLETED) {
                        if (!emitter.isDisposed) {
                            emitter.onComplete()
                        }
                        file.delete()
                    }
                }

                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {}

                override fun onError(id: Int, ex: Exception) {
                    if (!emitter.isDisposed) {
                        // tryOnError, unlike onError, does not forward the exception to the global
                        // RxJava handler if the emitter is already terminated.
                        emitter.tryOnError(ex)
                    }
                    file.delete()
                }
            })

            // Disposing the subscriber detaches the listener, so later transfer callbacks no
            // longer reach this emitter.
            emitter.setCancellable {
                transferObserver.cleanTransferListener()
            }
        }

    override fun zip(
        name: String?,
        description: String?,
        component: String
    ): Single<DiagnosticsFileSender.ZipResult> {
        return DiagnosticsUtils.zip(
            name,
            description,
            logFileProvider,
            context,
            appConfiguration,
            serviceConnector,
            atlas,
            atlasAccountDao,
            cds,
            component
        )
    }
}
