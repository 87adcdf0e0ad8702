package id.sch.smkn1giritontro.exam

import android.content.Context
import android.os.Build
import android.widget.Toast

    /**
     * Memeriksa setiap 200 ms (maksimal 15 detik) apakah sematan layar sudah aktif,
     * lalu melepasnya otomatis setelah 1,5 detik.
     */
    class TrialPinningCheckRunnable(
        private val activity: MainActivity
    ) : Runnable {
        private var elapsed = 0L

        /**
         * Each run adds 200 ms to the counter. It reschedules itself until pinning is
         * detected, 15000 ms have passed (75 runs), or isTestingPinning is cleared elsewhere.
         */
        override fun run() {
            elapsed += 200L
            val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
            // lockTaskModeState exists only from API 23. Older versions offer only the deprecated
            // boolean.
            val isLocked = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.lockTaskModeState != android.app.ActivityManager.LOCK_TASK_MODE_NONE
            } else {
                @Suppress("DEPRECATION")
                am.isInLockTaskMode
            }
            if (isLocked) {
                // Cleared now, so onWindowFocusChanged does not post a second unpin.
                activity.isTestingPinning = false
                Toast.makeText(activity, "🔒 Sematan aktif! Otomatis melepas dalam 1.5 detik...", Toast.LENGTH_SHORT).show()
                // Unpinning waits 1500 ms so that the pinned state is visible first. If
                // stopLockTask throws, isPinningOk and the prefs below are not set
                // (isTestingPinning is already cleared above).
                activity.mainHandler.postDelayed({
                    try {
                        activity.stopLockTask()
                        activity.isTestingPinning = false
                        activity.isPinningOk = true
                        activity.getSharedPreferences("kenshiro_prefs", Context.MODE_PRIVATE).edit().putBoolean("pinning_verified", true).apply()
                        activity.updatePrerequisiteUI()
                        Toast.makeText(activity, "🔓 Uji coba selesai! Sematan layar berhasil dilepas ✅", Toast.LENGTH_LONG).show()
                    } catch (e: Exception) {}
                }, 1500L)
                // Once pinning is detected, polling stops and the counter is no longer checked.
                return 
            }
            if (elapsed < 15000L && activity.isTestingPinning) {
                activity.mainHandler.postDelayed(this, 200L)
            } else {
                activity.isTestingPinning = false
            }
        }
    }
