package net.midanex.sdk

import com.lanmezo.analytics.AnalyticsRepository
import java.io.ByteArrayOutputStream
import java.util.UUID
import net.midanex.sdk.util.OldLogger

/**
 * Uploads the engine's failure analytics once the native side has built them, then tells the
 * listener (Rtcc's failure teardown) that they were sent.
 */
object RtccHelper {

    private val log = OldLogger.get(OldLogger.Internal.ENGINE)

    @Volatile
    private var onAnalyticsSentListener: (() -> Unit)? = null

    fun setOnAnalyticsSentListener(listener: (() -> Unit)?) {
        onAnalyticsSentListener = listener
    }

    /**
     * Reads the analytics chunks of the handle and uploads them off the calling thread; without
     * an upload URL or token nothing is uploaded. The listener runs either way.
     */
    fun onAnalyticsReady(repository: AnalyticsRepository?, url: String?, token: String?, id: UUID, handle: Int) {
        val data = ByteArrayOutputStream()
        while (true) {
            val chunk = Jni.nDumpAnalyticsChunk() ?: break
            if (!chunk.hasRemaining()) break
            val bytes = ByteArray(chunk.remaining())
            chunk.get(bytes)
            data.write(bytes)
        }
        Thread {
            if (repository != null && url != null && token != null) {
                val sent = repository.upload(url, token, id, data.toByteArray())
                log.i("onAnalyticsReady(handle=%d) uploaded=%b", handle, sent)
            }
            onAnalyticsSentListener?.invoke()
        }.start()
    }
}
