package id.sch.smkn1giritontro.exam

/**
 * Sends an "UPDATE_ERROR" report when launching the APK installer fails.
 */
suspend fun reportInstallerFailure(e: Exception) {
    // Unlike reportUpdateError, this sends no version or download URL.
    ApiService.sendErrorReport(
        "UPDATE_ERROR",
        "Gagal membuka installer APK Android Lite: ${e.message}"
    )
}
