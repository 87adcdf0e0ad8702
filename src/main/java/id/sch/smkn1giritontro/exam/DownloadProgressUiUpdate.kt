package id.sch.smkn1giritontro.exam

import android.widget.ProgressBar
import android.widget.TextView

/**
 * Shows update download progress: sets the ProgressBar value, the percent
 * text and the downloaded/total megabytes text.
 */
fun downloadProgressUiUpdate(
    progressBar: ProgressBar,
    progress: Int,
    tvPercent: TextView,
    tvBytes: TextView,
    readMB: String,
    totalMB: String
) {
    // The ProgressBar clamps values outside its range, but the percent text shows the raw value.
    progressBar.progress = progress
    tvPercent.text = "Sedang mengunduh... $progress%"
    tvBytes.text = "$readMB / $totalMB MB"
}
