/*
 * Keeps a rolling one-hour activity log, held in a list in memory and mirrored to a JSON array in
 * the app's files directory. init loads the file once, prunes old entries and records a startup
 * entry. Each log call appends, prunes and, when given a Context, rewrites the whole file. The
 * read methods reload the file and prune before returning either a text report or indented JSON.
 * Every public method is synchronized on the object, so the list is shared under one lock, and
 * file errors are swallowed.
 */
package id.sch.smkn1giritontro.exam

import android.content.Context

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

object ActivityLogger {
    private const val FILE_NAME = "kenshiro_activity_1hour.json"
    /**
     * Entries older than this many milliseconds before now are dropped: 60 * 60 * 1000 =
     * 3,600,000.
     */
    private const val MAX_AGE_MS = 60 * 60 * 1000L // 1 Jam (1 hour)
    /**
     * These shared formatters are used only inside the synchronized getLogsFormatted, so calls
     * never overlap on them.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    private val fullDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    data class LogEntry(
        val timestamp: Long,
        val category: String,
        val message: String,
        val details: String? = null
    ) {
        fun toJson(): JSONObject {
            val obj = JSONObject()
            obj.put("timestamp", timestamp)
            // time_str is for reading only; loadFromDisk ignores it and rebuilds entries from
            // timestamp.
            obj.put("time_str", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timestamp)))
            obj.put("category", category)
            obj.put("message", message)
            if (details != null) {
                obj.put("details", details)
            }
            return obj
        }
    }

    private val inMemoryLogs = mutableListOf<LogEntry>()
    private var isInitialized = false

    @Synchronized
    fun init(context: Context) {
        if (isInitialized) return
        // The flag is set before loading, so a second call does nothing even if the first load
        // failed.
        isInitialized = true
        loadFromDisk(context)
        pruneOldLogs()
        // The startup entry is logged with the context, so the pruned list is written straight
        // back to the file.
        log(context, "SYSTEM", "ActivityLogger aktif (Perekaman aktivitas 1 jam terakhir)")
    }

    @Synchronized
    fun log(context: Context?, category: String, message: String, details: String? = null) {
        val timestamp = System.currentTimeMillis()
        val entry = LogEntry(timestamp, category, message, details)
        inMemoryLogs.add(entry)
        pruneOldLogs()
        // Without a context the entry stays in memory only; a later reload from disk keeps it.
        if (context != null) {
            saveToDisk(context)
        }
    }

    @Synchronized
    private fun pruneOldLogs() {
        val cutoffTime = System.currentTimeMillis() - MAX_AGE_MS
        // Example: at now = 10,000,000 the cutoff is 6,400,000; an entry at 6,399,999 is removed,
        // and one at exactly 6,400,000 stays.
        inMemoryLogs.removeAll { it.timestamp < cutoffTime }
    }

    private fun getLogFile(context: Context): File {
        return File(context.filesDir, FILE_NAME)
    }

    @Synchronized
    private fun saveToDisk(context: Context) {
        try {
            val array = JSONArray()
            for (entry in inMemoryLogs) {
                array.put(entry.toJson())
            }
            // The file is overwritten with the full pruned list each time, so it never holds more
            // than the last hour.
            getLogFile(context).writeText(array.toString())
        } catch (e: Exception) {
            // Silent fail
        }
    }

    @Synchronized
    private fun loadFromDisk(context: Context) {
        try {
            val file = getLogFile(context)
            if (file.exists()) {
                val array = JSONArray(file.readText())
                // Entries that are only in memory (logged without a context) are kept after the file's.
                val memoryOnly = inMemoryLogs.toList()
                inMemoryLogs.clear()
                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)
                    // A missing timestamp falls back to now, so such an entry survives the next
                    // prune.
                    val ts = obj.optLong("timestamp", System.currentTimeMillis())
                    val cat = obj.optString("category", "INFO")
                    val msg = obj.optString("message", "")
                    // details stays null when absent or JSON null, matching toJson, which omits it
                    // when null.
                    val det = if (obj.has("details") && !obj.isNull("details")) obj.getString("details") else null
                    inMemoryLogs.add(LogEntry(ts, cat, msg, det))
                }
                // The membership check uses data-class equality on all four fields, so an entry
                // already read from the file is not added twice.
                inMemoryLogs.addAll(memoryOnly.filter { it !in inMemoryLogs })
            }
        } catch (e: Exception) {
            // Silent fail
        }
    }

    @Synchronized
    fun getLogsFormatted(context: Context? = null): String {
        if (context != null) {
            // The file is reloaded before formatting; entries only in memory are kept.
            loadFromDisk(context)
            pruneOldLogs()
        }
        // When nothing is left, a fixed message is returned instead of a header.
        if (inMemoryLogs.isEmpty()) return "Belum ada rekaman aktivitas dalam 1 jam terakhir."
        
        val sb = StringBuilder()
        // The header shows the start of the window, now minus one hour.
        sb.append("=== REKAMAN AKTIVITAS 1 JAM TERAKHIR (Sejak ${fullDateFormat.format(Date(System.currentTimeMillis() - MAX_AGE_MS))}) ===\n\n")
        for (entry in inMemoryLogs) {
            val timeStr = timeFormat.format(Date(entry.timestamp))
            sb.append("[$timeStr] [${entry.category}] ${entry.message}")
            if (!entry.details.isNullOrEmpty()) {
                sb.append(" | Detail: ${entry.details}")
            }
            sb.append("\n")
        }
        return sb.toString()
    }

    @Synchronized
    fun getRawJson(context: Context? = null): String {
        if (context != null) {
            loadFromDisk(context)
            pruneOldLogs()
        }
        val array = JSONArray()
        for (entry in inMemoryLogs) {
            array.put(entry.toJson())
        }
        return array.toString(2)
    }

    @Synchronized
    fun clear(context: Context) {
        // The list is cleared even if deleting the file fails; isInitialized stays true, so init
        // will not reload.
        inMemoryLogs.clear()
        try {
            getLogFile(context).delete()
        } catch (e: Exception) {
        }
    }
}
