/*
 * Mirrors log lines to Logcat and to a per-session file. Callers enqueue formatted lines on an
 * unbounded queue, and one daemon thread drains it into the file in FIFO order. Lines logged
 * before init wait in the queue until the writer starts, so they precede the session header in the
 * file. init must run once to create the file; the public calls only enqueue and never touch the
 * file themselves.
 */
package com.zennetor.app.util

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lightweight in-app logger.
 *
 * Writes every line to:
 *   1. Android Logcat (tag = "ZenneTor").
 *   2. A file at `<context.filesDir>/log-snack.txt`, rewritten at every session start
 *      by a background writer thread.
 */
object AppLogger {
    private const val LOGCAT_TAG = "ZenneTor"
    private const val FILE_NAME = "log-snack.txt"

    /**
     * Guards init so that concurrent or repeated calls start only one writer thread.
     */
    private val started = AtomicBoolean(false)
    private var file: File? = null
    /**
     * Unbounded, so offer never rejects a line and callers never block.
     */
    private val queue = LinkedBlockingQueue<String>()
    private var writerThread: Thread? = null

    /**
     * SimpleDateFormat is not thread-safe, so each logging thread gets its own instance.
     */
    private val timeFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    }

    private fun now(): String = timeFormat.get().format(Date())

    /** Opens the log file and starts the writer thread; later calls are ignored. */
    fun init(context: Context) {
        if (!started.compareAndSet(false, true)) return
        val dir = context.filesDir   // survives clear cache / works w/out external permission
        val logFile = File(dir, FILE_NAME)
        file = logFile

        // Enqueued before the thread starts, so the header lines are the first lines that init
        // itself adds.
        writeHeader()

        writerThread = Thread(
            {
                if (!dir.exists()) dir.mkdirs()
                val writer = try {
                    // Append is false, so each session truncates the previous log.
                    BufferedWriter(FileWriter(logFile, false))
                } catch (t: Throwable) {
                    // Logcat will still work if the file can't be opened.
                    Log.e(LOGCAT_TAG, "Failed to open log file", t)
                    // With a null writer, the loop still drains the queue but discards every line.
                    null
                }
                // An interrupt, either seen here or thrown by take, ends the loop and closes the
                // writer.
                while (!Thread.currentThread().isInterrupted) {
                    try {
                        val line = queue.take()
                        writer?.write(line)
                        writer?.newLine()
                        // Flushing after every line keeps the file current if the process dies, at
                        // the cost of a write per line.
                        writer?.flush()
                    } catch (_: InterruptedException) {
                        break
                    } catch (t: Throwable) {
                        Log.e(LOGCAT_TAG, "Logger thread error", t)
                    }
                }
                runCatching { writer?.close() }
            },
            "AppLogger-Writer"
        ).apply { isDaemon = true; start() }

        info("Logger", "Initialized. file=${logFile.absolutePath}")
    }

    private fun writeHeader() {
        enqueue("===== ZenneTor session start @ ${now()} =====")
        enqueue(
            "===== Build: ${Build.MANUFACTURER} ${Build.MODEL} | Android ${Build.VERSION.RELEASE}" +
                " (SDK ${Build.VERSION.SDK_INT}) ====="
        )
    }

    // ------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------

    fun info(tag: String, message: String) {
        Log.i(LOGCAT_TAG, "[$tag] $message")
        enqueue(formatLine("INFO", tag, message))
    }

    fun warn(tag: String, message: String, throwable: Throwable? = null) {
        // For example, message "fail" with IOException("timeout") gives "fail: IOException:
        // timeout".
        val msg = if (throwable != null) "$message: ${throwable::class.simpleName}: ${throwable.message}"
                  else message
        Log.w(LOGCAT_TAG, "[$tag] $msg", throwable)
        enqueue(formatLine("WARN", tag, msg))
    }

    fun error(tag: String, message: String, throwable: Throwable? = null) {
        val msg = if (throwable != null) "$message: ${throwable::class.simpleName}: ${throwable.message}"
                  else message
        Log.e(LOGCAT_TAG, "[$tag] $msg", throwable)
        enqueue(formatLine("ERROR", tag, msg))
        if (throwable != null) {
            // Stack traces are cut to 800 characters, and each continuation line is indented by
            // four spaces under the ERROR line.
            enqueue("    ${throwable.stackTraceToString().take(800).replace("\n", "\n    ")}")
        }
    }

    /**
     * Records a user interaction, with an optional detail.
     */
    fun userAction(action: String, detail: String = "") {
        // A blank detail is dropped; otherwise "open" with "menu" gives "open (menu)".
        val msg = if (detail.isBlank()) action else "$action ($detail)"
        Log.d(LOGCAT_TAG, "[USER_ACTION] $msg")
        enqueue(formatLine("USER ", "ACTION", msg))
    }

    /** Convenience call: to know where the file lives on disk. */
    fun logFilePath(): String? = file?.absolutePath

    // ------------------------------------------------------------------
    // Internal helpers
    // ------------------------------------------------------------------
    private fun formatLine(level: String, tag: String, message: String): String =
        "${now()} [$level] [$tag] $message"

    private fun enqueue(line: String) {
        queue.offer(line)
    }
}
