/*
 * Keeps an app-private, size-capped text log of diagnostic events, mirrors each entry to logcat,
 * and can copy that log into a folder under public Downloads. Every write and the export take the
 * same lock, so lines from different threads never interleave, and the two date formatters are
 * only used while that lock is held. Callers may use log(tag, message) at any time: it finds the
 * application context itself and drops the message if none is available, while init only records a
 * one-time device line. Each write trims the file first and then appends; export copies the file
 * and then records where the copy went.
 */
package com.seltenix.wnykqbdt.bcf.diagnostics

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.selvoto.base.BaseApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object RemoteDiagnosticLogger {
    private const val LOG_DIR_NAME = "diagnostics"
    private const val INTERNAL_LOG_FILE_NAME = "remote_diagnostic.log"
    private const val PUBLIC_EXPORT_DIR_NAME = "万能遥控器百搭王Diagnostics"
    /**
     * 524,288 bytes, checked before each append, so the file can pass this by one line until the
     * next write trims it.
     */
    private const val MAX_LOG_SIZE_BYTES = 512 * 1024L
    private const val LOGCAT_TAG = "万能遥控器百搭王"

    /**
     * Guards the log file and both formatters; init relies on it being reentrant when it calls log
     * while already holding it.
     */
    private val lock = Any()
    private val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    private val exportNameFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())

    /**
     * Read outside the lock for a fast return and rechecked inside, so only the first init call
     * writes the device line.
     */
    @Volatile
    private var initialized = false

    fun init(context: Context) {
        if (initialized) return
        synchronized(lock) {
            if (initialized) return
            initialized = true
            log(
                context = context,
                tag = "app",
                message = "logger_init model=${Build.MODEL} manufacturer=${Build.MANUFACTURER} " +
                    "sdk=${Build.VERSION.SDK_INT} package=${context.packageName}"
            )
        }
    }

    fun log(tag: String, message: String) {
        // Without an application context there is no files directory, so the message is dropped
        // instead of throwing.
        val context = appContextOrNull() ?: return
        log(context, tag, message)
    }

    fun export(context: Context): DiagnosticLogExport? {
        synchronized(lock) {
            val source = internalLogFile(context)
            // Nothing has been logged yet, so there is nothing to export.
            if (!source.exists()) return null

            // The name has one-second resolution, so two exports in the same second get the same
            // name.
            val fileName = "remote_diagnostic_${exportNameFormat.format(Date())}.log"
            val export = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                exportToMediaStore(context, source, fileName)
            } else {
                exportToPublicDownloads(source, fileName)
            } ?: return null

            // Written after the copy, so the exported file never contains its own export record;
            // it goes straight to appendLine and skips trimming.
            appendLine(source, "export", "exported_to=${export.displayPath}")
            return export
        }
    }

    private fun exportToMediaStore(
        context: Context,
        source: File,
        fileName: String
    ): DiagnosticLogExport? {
        val resolver = context.contentResolver
        val relativePath = "${Environment.DIRECTORY_DOWNLOADS}/$PUBLIC_EXPORT_DIR_NAME"
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(MediaStore.Downloads.MIME_TYPE, "text/plain")
            put(MediaStore.Downloads.RELATIVE_PATH, relativePath)
            // Keeps the new entry hidden until the copy has finished and the flag is cleared
            // below.
            put(MediaStore.Downloads.IS_PENDING, 1)
        }

        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return null
        return try {
            resolver.openOutputStream(uri)?.use { output ->
                source.inputStream().use { input -> input.copyTo(output) }
            } ?: return null

            val completeValues = ContentValues().apply {
                put(MediaStore.Downloads.IS_PENDING, 0)
            }
            resolver.update(uri, completeValues, null, null)
            // Reports the Downloads-relative path, not an absolute one, since MediaStore decides
            // the real location.
            DiagnosticLogExport(displayPath = "$relativePath/$fileName")
        } catch (_: Exception) {
            // Removes the pending entry so no partial file stays in Downloads.
            resolver.delete(uri, null, null)
            null
        }
    }

    private fun exportToPublicDownloads(source: File, fileName: String): DiagnosticLogExport? {
        return try {
            val downloads = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
            val targetDir = File(downloads, PUBLIC_EXPORT_DIR_NAME)
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            val target = File(targetDir, fileName)
            // Replaces any file of the same name; any exception in this block, from the copy or
            // from reaching the folder, is caught and yields null.
            source.copyTo(target, overwrite = true)
            DiagnosticLogExport(displayPath = target.absolutePath)
        } catch (_: Exception) {
            null
        }
    }

    private fun log(context: Context, tag: String, message: String) {
        synchronized(lock) {
            val logFile = internalLogFile(context)
            // Trimming before appending means the new line is never cut away by the trim.
            trimIfNeeded(logFile)
            appendLine(logFile, tag, message)
        }
    }

    private fun appendLine(logFile: File, tag: String, message: String) {
        logFile.parentFile?.mkdirs()
        val line = "${timestampFormat.format(Date())} [$tag] $message\n"
        logFile.appendText(line)
        // Logcat gets the tag and message under one fixed tag, without the timestamp.
        Log.d(LOGCAT_TAG, "[$tag] $message")
    }

    // Once the log reaches the size limit, only its newer half is kept.
    private fun trimIfNeeded(logFile: File) {
        if (!logFile.exists()) return
        if (logFile.length() < MAX_LOG_SIZE_BYTES) return

        val remaining = logFile.readBytes()
        // Keeps the second half of the bytes: a 600,000-byte file keeps bytes 300,000 onward, with
        // a header line recording the old size put in front.
        val keepFrom = (remaining.size / 2).coerceAtMost(remaining.size)
        val header = ("${timestampFormat.format(Date())} [logger] trim_old_logs " +
            "size=${remaining.size}\n").toByteArray(Charsets.UTF_8)
        logFile.writeBytes(header + remaining.copyOfRange(keepFrom, remaining.size))
    }

    private fun internalLogFile(context: Context): File {
        // Resolves to filesDir/diagnostics/remote_diagnostic.log; appendLine creates the folder
        // when it is missing.
        return File(File(context.filesDir, LOG_DIR_NAME), INTERNAL_LOG_FILE_NAME)
    }

    private fun appContextOrNull(): Context? {
        // Any exception while reaching the application instance becomes null, so logging before it
        // exists is skipped.
        return runCatching {
            BaseApplication.sInstance.applicationContext
        }.getOrNull()
    }
}
