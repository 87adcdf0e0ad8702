package id.sch.smkn1giritontro.exam

import android.widget.Toast
import androidx.appcompat.app.AlertDialog

/**
 * Resolves a scanned exam code against the server, dismisses the progress
 * dialog, and either plays the entry sound + launches the session, or (on failure)
 * logs a SCAN_FAIL, toasts the error, and plays the beep.
 */
suspend fun processExamStart(
    rawCode: String,
    progressDialog: AlertDialog,
    activity: MainActivity
) {
    // Suspends until the server answers, so the progress dialog stays visible meanwhile.
    val result = ApiService.resolveExamCode(rawCode)
    // Dismissed before branching, so the dialog closes on both success and failure.
    progressDialog.dismiss()
    result.onSuccess { session ->
        SoundManager.playPleasantEntry(activity)
        activity.launchExamSession(session.title, session.examUrl, session.exitCode)
    }.onFailure { e ->
        ActivityLogger.log(activity, "SCAN_FAIL", "Kode scan tidak terdaftar: $rawCode")
        // Falls back to a generic message when the failure carries none.
        Toast.makeText(activity, e.message ?: "Kode ujian tidak valid", Toast.LENGTH_LONG).show()
        SoundManager.playBeep()
    }
}
