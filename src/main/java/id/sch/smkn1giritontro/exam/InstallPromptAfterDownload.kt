package id.sch.smkn1giritontro.exam

import androidx.appcompat.app.AlertDialog
import java.io.File

/**
 * Dismisses the download progress dialog and asks the user to install the
 * downloaded APK.
 */
fun installPromptAfterDownload(dialog: AlertDialog, activity: MainActivity, apkFile: File) {
    // Dismiss first so the progress dialog doesn't stay open behind the install prompt.
    dialog.dismiss()
    activity.promptInstallApk(apkFile)
}
