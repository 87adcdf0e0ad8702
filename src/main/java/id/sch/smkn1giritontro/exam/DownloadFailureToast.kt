package id.sch.smkn1giritontro.exam

import android.widget.Toast
import androidx.appcompat.app.AlertDialog

/**
 * Dismisses the download progress dialog and shows the failure message.
 */
fun downloadFailureToast(dialog: AlertDialog, activity: MainActivity, e: Exception) {
    dialog.dismiss()
    // A null e.message shows up as the text "null" in the toast.
    Toast.makeText(activity, "Gagal mengunduh pembaruan: ${e.message}", Toast.LENGTH_LONG).show()
}
