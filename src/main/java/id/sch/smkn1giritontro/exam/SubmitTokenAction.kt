/*
 * Waits for the server lookup of the typed token, restores the submit button, then branches on the
 * returned Result; on failure the dialog stays open with its error text shown, so the user can
 * correct the token and submit again.
 */
package id.sch.smkn1giritontro.exam

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton

/**
 * Verifies the token entered in MainActivity.showInputTokenDialog, re-enables
 * the submit button, then launches the exam or shows the error.
 */
suspend fun submitToken(
    token: String,
    btnSubmit: MaterialButton,
    dialog: AlertDialog,
    activity: MainActivity,
    tvError: TextView
) {
    val result = ApiService.resolveExamCode(token)

    // This runs before branching, so the button is usable again whichever way the lookup ends.
    btnSubmit.isEnabled = true
    btnSubmit.text = "Mulai Ujian"

    result.onSuccess { session ->
        dialog.dismiss()
        SoundManager.playPleasantEntry(activity)
        activity.launchExamSession(session.title, session.examUrl, session.exitCode)
    }.onFailure { e ->
        tvError.text = e.message ?: "Token tidak valid"
        tvError.visibility = View.VISIBLE
        ActivityLogger.log(activity, "RESOLVE_FAIL", "Gagal verifikasi token $token: ${e.message}")
        SoundManager.playBeep()
    }
}
