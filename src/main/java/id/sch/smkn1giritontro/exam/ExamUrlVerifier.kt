/*
 * Resolves an exam link through ApiService and, once the suspend call returns, re-enables the
 * submit button before acting on the result. On success it dismisses the dialog, plays the entry
 * sound and starts the session in the activity. On failure it shows the error text, logs it and
 * beeps.
 */
package id.sch.smkn1giritontro.exam

    /**
     * Coroutine sederhana untuk memverifikasi tautan ujian secara asinkron.
     */
    class ExamUrlVerifier(
        private val url: String,
        private val btnSubmit: com.google.android.material.button.MaterialButton,
        private val dialog: androidx.appcompat.app.AlertDialog,
        private val activity: MainActivity,
        private val tvError: android.widget.TextView
    ) {
        suspend fun verify() {
            val result = ApiService.resolveExamCode(url)
            // Reset button
            btnSubmit.isEnabled = true
            btnSubmit.text = "Mulai Ujian"

            result.onSuccess { session ->
                dialog.dismiss()
                SoundManager.playPleasantEntry(activity)
                activity.launchExamSession(
                    session.title, 
                    session.examUrl, 
                    session.exitCode
                )
            }.onFailure { e ->
                tvError.text = e.message ?: "URL tidak valid"
                tvError.visibility = android.view.View.VISIBLE
                
                ActivityLogger.log(activity, "RESOLVE_FAIL", "Gagal verifikasi URL $url: ${e.message}")
                SoundManager.playBeep()
            }
        }
    }
