package id.sch.smkn1giritontro.exam

import android.os.Build
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.button.MaterialButton

/**
 * Sends the debug report from MainActivity.showDebugReportDialog: compose the
 * report (user note vs. default activity label), send it to the server, then switch
 * on success/failure to update the status text, button enabled/text state, and Toast.
 */
suspend fun sendDebugReport(
    note: String,
    fullPayload: String,
    tvStatusMsg: TextView,
    activity: MainActivity,
    btnSend: MaterialButton
) {
    // An empty note falls back to a default label naming the device manufacturer and model.
    val reportNote = if (note.isNotEmpty()) {
        "Laporan dari Menu Utama: $note"
    } else {
        "Laporan log aktivitas 1 jam terakhir dari ${Build.MANUFACTURER} ${Build.MODEL}"
    }

    val result = ApiService.sendErrorReport(
        "KENSHIRO_1HOUR_ACTIVITY_REPORT",
        reportNote,
        fullPayload
    )

    // The success value is shown to the user as the status message.
    result.onSuccess { successMsg ->
        tvStatusMsg.text = "✅ $successMsg"
        tvStatusMsg.setTextColor(activity.getColor(R.color.success_green))
        btnSend.text = "Terkirim!"

        ActivityLogger.log(
            activity,
            "BUG_REPORT",
            "Log kendala 1 jam terakhir berhasil dikirim ke server"
        )

        Toast.makeText(activity, "Laporan berhasil terkirim ke server portal CBT!", Toast.LENGTH_LONG).show()
    }.onFailure { e ->
        tvStatusMsg.text = "❌ Gagal kirim: ${e.localizedMessage ?: "Koneksi gagal"}"
        tvStatusMsg.setTextColor(activity.getColor(R.color.danger_red))
        // Only failure re-enables the button, so the user can retry. After success it stays as the
        // caller left it.
        btnSend.isEnabled = true
        btnSend.text = "Kirim Ulang"
    }
}
