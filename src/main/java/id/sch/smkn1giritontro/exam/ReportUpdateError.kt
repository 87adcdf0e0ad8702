package id.sch.smkn1giritontro.exam

/**
 * Sends an "UPDATE_ERROR" report with the target version, the failure cause
 * and the download URL.
 */
suspend fun reportUpdateError(newVersionName: String, e: Exception, downloadUrl: String) {
    // A null e.message is written as the text "null" in the report.
    ApiService.sendErrorReport(
        "UPDATE_ERROR",
        "Gagal update Android Lite ke v$newVersionName: ${e.message}",
        "URL: $downloadUrl"
    )
}
