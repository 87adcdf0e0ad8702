/*
 * Covers MainActivity, the launcher screen that gates exam entry. It shows badges for Bluetooth,
 * Do Not Disturb, overlay, pinning and camera, plus a readiness banner and the Google session. It
 * blocks token, URL and QR entry with a dialog that names only the missing prerequisites. phone()
 * sets the device state before startMain(), so each case picks its settings first; the chips open
 * the matching system settings, trial pinning proves lock task mode works, and the exit button
 * ends the process.
 */
package id.sch.smkn1giritontro.exam

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBinding
import id.sch.smkn1giritontro.exam.databinding.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import java.security.Permission

class MainScreenTest : AppTest() {

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun startShowsBadgesBannerAndGoogleSession() {
        // The default phone is ready: all three required badges pass, while pinning and camera
        // stay optional.
        phone()
        val ready = startMain()
        assertEquals("✅ Siap ujian! Silakan pilih metode masuk di bawah.", ready.text(R.id.tvPrerequisiteWarning))
        assertEquals(listOf("✅", "✅", "✅", "⚪", "⚪"),
            listOf(R.id.badgeStatusBt, R.id.badgeStatusDnd, R.id.badgeStatusOverlay, R.id.badgeStatusPinning, R.id.badgeStatusCam).map { ready.text(it) })
        assertEquals("🔐 Akun Google • Belum Masuk", ready.text(R.id.btnGoogleAccountMenu))
        assertTrue(logged("APP_START").contains("v2.0.15"))

        phone(bluetoothOn = true, dnd = false)
        CookieManager.getInstance().setCookie("https://accounts.google.com", "SID=abc")
        val notReady = startMain()
        // Each unmet requirement joins the banner after a bullet. The token button is only dimmed
        // to half alpha, so it can still be tapped to show the gate.
        assertEquals("⚠️ Perlu diatur: Matikan Bluetooth • Izinkan DND", notReady.text(R.id.tvPrerequisiteWarning))
        assertEquals("❌", notReady.text(R.id.badgeStatusBt))
        assertEquals("❌", notReady.text(R.id.badgeStatusDnd))
        assertEquals(0.5f, notReady.findViewById<View>(R.id.btnEnterToken).alpha)
        assertEquals("✅ Akun Google • Sudah Masuk", notReady.text(R.id.btnGoogleAccountMenu))
    }

    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        val inflater = startMain().layoutInflater
        listOf<(LayoutInflater) -> ViewBinding>(
            ActivityMainBinding::inflate, ActivityExamBinding::inflate, ActivityGoogleLoginBinding::inflate,
            DialogConfirmExitAppBinding::inflate, DialogDebugReportBinding::inflate, DialogDownloadUpdateBinding::inflate,
            DialogExitExamBinding::inflate, DialogIncompletePrereqBinding::inflate, DialogInputTokenBinding::inflate,
            DialogInputUrlBinding::inflate, DialogLoadingSessionBinding::inflate, DialogPermissionsBinding::inflate,
            DialogScreenPinningBinding::inflate, DialogUpdateAvailableBinding::inflate
        ).forEach { it(inflater) }
    }

    @Test
    fun gateListsJustWhatIsMissingAndOpensTheRightSettings() {
        // Each case breaks one requirement, and the settings screen opened from the gate depends
        // on which one.
        val cases = listOf(
            Triple({ phone(bluetoothOn = true) }, "• Matikan Bluetooth", Settings.ACTION_APPLICATION_DETAILS_SETTINGS),
            Triple({ phone(dnd = false) }, "• Izinkan Mode Jangan Ganggu (DND)", Settings.ACTION_APPLICATION_DETAILS_SETTINGS),
            Triple({ phone(overlay = false) }, "• Aktifkan salah satu: Izin Overlay ATAU Pinning", Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        )
        for ((setPhone, missing, settings) in cases) {
            setPhone()
            val activity = startMain()
            // All three entry buttons show the same gate, listing only the broken item.
            for (button in listOf(R.id.btnEnterToken, R.id.btnEnterUrl, R.id.btnScanQr)) {
                activity.tap(button)
                val dialog = latestDialog()
                assertEquals(missing, dialog.findViewById<TextView>(R.id.tvMissingItems).text.toString())
                dialog.click(R.id.btnPrereqDismiss)
            }
            // Shows again the gate that the loop dismissed, so that its settings button can be
            // tapped.
            latestDialog().show()
            latestDialog().click(R.id.btnPrereqOpenSettings)
            assertEquals(settings, activity.nextStarted()!!.action)
        }
    }

    @Test
    fun chipsOpenTheirSettings() {
        phone(bluetoothOn = true)
        val activity = startMain()
        activity.tap(R.id.chipBt)
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, activity.nextStarted()!!.action)
        assertEquals("Harap matikan Bluetooth sebelum ujian dimulai", lastToast())
        activity.tap(R.id.chipOverlay)
        activity.nextStarted()!!.let {
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, it.action)
            assertEquals("package:id.sch.smkn1giritontro.exam", it.dataString)
        }
        activity.tap(R.id.chipDnd)
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, activity.nextStarted()!!.action)
        // With overlay already granted, the pinning dialog marks pinning as optional.
        activity.tap(R.id.chipPinning)
        assertTrue(texts(latestDialog()).contains("Status: Opsional (Overlay Sudah Aktif) ⚪"))

        activity.tap(R.id.chipCam)
        // Without the permission, the camera chip requests it with request code 101; once it is
        // granted, the chip only confirms with a toast.
        shadowOf(activity).lastRequestedPermission.let {
            assertEquals(listOf(Manifest.permission.CAMERA), it.requestedPermissions.toList())
            assertEquals(101, it.requestCode)
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.tap(R.id.chipCam)
        assertEquals("Izin kamera sudah aktif ✅", lastToast())
    }

    @Test
    fun trialPinningPinsThenUnpinsAndRemembersIt() {
        phone(overlay = false)
        val activity = startMain()
        val am = activity.getSystemService(ActivityManager::class.java)
        activity.tap(R.id.chipPinning)
        // The trial pin still holds 1600 ms after the trigger and is released by 1700 ms. The
        // verified flag is then stored, and pinning stands in for overlay, so the phone reads as
        // ready.
        latestDialog().click(R.id.btnTriggerTrialPinning)
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.lockTaskModeState)
        idleFor(200 + 1_400)
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.lockTaskModeState)
        idleFor(100)
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, am.lockTaskModeState)
        assertTrue(activity.getSharedPreferences("kenshiro_prefs", Context.MODE_PRIVATE).getBoolean("pinning_verified", false))
        assertEquals("✅", activity.text(R.id.badgeStatusPinning))
        assertEquals("✅ Siap ujian! Silakan pilih metode masuk di bawah.", activity.text(R.id.tvPrerequisiteWarning))

        // The user turns the system's pinning prompt down: the poll gives up after 15 s.
        activity.tap(R.id.chipPinning)
        latestDialog().click(R.id.btnTriggerTrialPinning)
        // Forcing the lock state back to none mimics a refused system prompt; the poll keeps
        // waiting until 15 000 ms and then clears isTestingPinning.
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_NONE)
        idleFor(14_800)
        assertTrue(activity.isTestingPinning)
        idleFor(200)
        assertFalse(activity.isTestingPinning)
    }

    @Implements(Activity::class)
    class PinningRefusedShadow : ShadowActivity() {
        @Implementation
        public override fun startLockTask(): Unit = throw SecurityException("dibatasi ROM")
    }

    @Test
    @Config(shadows = [PinningRefusedShadow::class])
    fun refusedPinningShowsTheFallbackForTheOverlayState() {
        phone(overlay = false)
        var activity = startMain()
        activity.tap(R.id.chipPinning)
        latestDialog().click(R.id.btnTriggerTrialPinning)
        // Without overlay, the refusal blocks exam access and its button sends the user to the
        // overlay permission. With overlay, a milder notice quotes the exception message and the
        // trial ends.
        assertTrue(texts(latestDialog()).contains("⛔ Akses Ujian Ditolak"))
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, activity.nextStarted()!!.action)

        phone(overlay = true)
        activity = startMain()
        activity.tap(R.id.chipPinning)
        latestDialog().click(R.id.btnTriggerTrialPinning)
        assertTrue(texts(latestDialog()).contains("Sematan Layar Dibatasi Sistem HP"))
        assertTrue(texts(latestDialog()).contains("(dibatasi ROM)"))
        assertFalse(activity.isTestingPinning)
    }

    @Test
    fun exitAppAsksThenCloses() {
        val activity = startMain()
        activity.tap(R.id.btnExitApp)
        latestDialog().click(R.id.btnCancelExitApp)
        assertFalse(latestDialog().isShowing)
        assertFalse(activity.isFinishing)

        activity.tap(R.id.btnExitApp)
        // exitProcess would stop the test JVM, so this security manager turns the exit into a
        // SecurityException that carries the status. checkPermission is emptied so that everything
        // else stays allowed, including removing this manager.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exitProcess($status)")
        })
        try {
            latestDialog().click(R.id.btnConfirmExitApp)
            fail("the app did not end its process")
        } catch (e: SecurityException) {
            assertEquals("exitProcess(0)", e.message)
        } finally {
            // Removes the manager whatever happened, so that later tests run normally.
            System.setSecurityManager(null)
        }
        assertTrue(activity.isFinishing)
        assertEquals("Pengguna keluar dari aplikasi", logged("APP_EXIT"))
    }
}
