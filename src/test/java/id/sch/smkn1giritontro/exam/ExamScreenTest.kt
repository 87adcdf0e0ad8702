/*
 * Drives ExamActivity under Robolectric the way a student and the phone would. startExam launches
 * it with a title, an exam URL and an optional exit code. Each test then acts on its views,
 * WebView clients, broadcasts, key events or lifecycle. Together they check the lockdown (secure
 * window, lock task mode, forced volume, return to front), the in-page tools (zoom, back, reset,
 * refresh), the host allow-list, and the proctor exit, which finishes the screen only after a
 * delay.
 */
package id.sch.smkn1giritontro.exam

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.BatteryManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers

class ExamScreenTest : AppTest() {

    private val examUrl = "https://docs.google.com/forms/d/ujian-mtk/viewform"

    /**
     * setup() carries the activity through create, start and resume, so the WebView has already
     * been told to load the exam URL when the controller is returned.
     */
    private fun startExam(exitCode: String? = null): ActivityController<ExamActivity> = Robolectric.buildActivity(ExamActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ExamActivity::class.java)
            .putExtra(ExamActivity.EXTRA_TITLE, "Ujian Matematika").putExtra(ExamActivity.EXTRA_URL, examUrl)
            .putExtra(ExamActivity.EXTRA_EXIT_CODE, exitCode)
    ).setup()

    private val ExamActivity.web get() = findViewById<WebView>(R.id.webView)

    /**
     * Depth-first search that returns the view itself when it has the type, otherwise the first
     * match among its descendants in child order, or null when there is none.
     */
    private fun <T : View> View.find(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(type) } }

    /** Picks an entry of the text size menu, as a finger on the popup list would. */
    private fun ExamActivity.zoom(position: Int) {
        tap(R.id.btnTextZoomMenu)
        // The text size menu opens as a popup window, so it is the newest view added to the window
        // manager; its list is found inside that view and the item is clicked directly.
        Shadow.extract<ShadowWindowManagerImpl>(windowManager).views.last().find(ListView::class.java)!!.performItemClick(null, position, 0)
    }

    private fun ExamActivity.battery(level: Int, status: Int) {
        // With the scale set to 100, the level is already the percentage the battery label shows.
        sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status))
        // Lets the main looper run the battery receiver before the test reads the views.
        idleFor(0)
    }

    @Test
    fun sessionLocksDownAndLoadsTheExam() {
        val activity = startExam().get()
        assertEquals(examUrl, shadowOf(activity.web).lastLoadedUrl)
        val debug = activity.getSharedPreferences("kenshiro_debug", Context.MODE_PRIVATE)
        assertEquals(examUrl, debug.getString("last_exam_url", null))
        assertEquals("Ujian Matematika", debug.getString("last_exam_title", null))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, activity.getSystemService(ActivityManager::class.java).lockTaskModeState)
        assertTrue(activity.findViewById<TextView>(R.id.tvExamClock).text.matches(Regex("\\d\\d:\\d\\d")))

        // Seven steps up and nine steps down overshoot both ends, so the asserts show the zoom is
        // clamped at 160 and 80 percent; item 2 then resets it to 100.
        repeat(7) { activity.zoom(0) }
        assertEquals(160, activity.web.settings.textZoom)
        repeat(9) { activity.zoom(1) }
        assertEquals(80, activity.web.settings.textZoom)
        assertEquals("Ukuran Teks: 80%", lastToast())
        activity.zoom(2)
        assertEquals(100, activity.web.settings.textZoom)

        // Navigating away first proves that confirming the reset dialog loads the original exam
        // URL, not just the current page again.
        activity.web.loadUrl("https://docs.google.com/forms/d/ujian-mtk/formResponse")
        activity.tap(R.id.btnWebReset)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(examUrl, shadowOf(activity.web).lastLoadedUrl)

        // With no history, the back button only shows a toast; once the WebView can go back, it
        // calls goBack exactly once.
        activity.tap(R.id.btnWebBack)
        assertEquals("Sudah di halaman awal ujian", lastToast())
        shadowOf(activity.web).setCanGoBack(true)
        activity.tap(R.id.btnWebBack)
        assertEquals(1, shadowOf(activity.web).goBackInvocations)
        // The refresh listener is read from the layout's private field so that the pull gesture
        // can be fired without a touch sequence.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(activity.findViewById(R.id.swipeRefresh), "mListener").onRefresh()
        assertEquals(1, shadowOf(activity.web).reloadInvocations)
    }

    @Test
    fun pageHooksShowDialogsKeepPopupsInsideAndLogErrors() {
        val web = startExam().get().web
        val chrome = shadowOf(web).webChromeClient
        var confirmed = false
        // The JsResult receiver records whether the alert was confirmed, which the dialog's
        // positive button must do.
        chrome.onJsAlert(web, examUrl, "Waktu tinggal 5 menit", JsResult { confirmed = it.result })
        assertTrue(texts(latestDialog()).contains("Pemberitahuan\nWaktu tinggal 5 menit"))
        press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(confirmed)
        val question = JsResult {}
        chrome.onJsConfirm(web, examUrl, "Kirim jawaban?", question)
        press(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(shadowOf(question).wasCancelled())

        // With a link under the finger, a new-window request loads that link into the same WebView
        // and returns false, so no second window is created.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://forms.gle/lampiran"))
        assertFalse(chrome.onCreateWindow(web, false, true, null))
        assertEquals("https://forms.gle/lampiran", shadowOf(web).lastLoadedUrl)

        chrome.onConsoleMessage(ConsoleMessage("Uncaught TypeError: x is null", examUrl, 12, ConsoleMessage.MessageLevel.ERROR))
        assertEquals("Uncaught TypeError: x is null", logged("WEB_CONSOLE_ERR"))

        // Finishing a page injects a script that carries the exam style marker, and logs the
        // loaded URL under WEB_FINISH.
        shadowOf(web).webViewClient.onPageFinished(web, examUrl)
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("kenshiro-exam-style"))
        assertEquals("Halaman selesai dimuat: $examUrl", logged("WEB_FINISH"))
    }

    @Test
    fun hostsAreAllowedOrBlocked() {
        val web = startExam().get().web
        // Sign-in, the quiz site and the school domain pass. The intent scheme and any other host
        // are refused, and the refused host is named in both the toast and the BLOCKED_URL log.
        assertFalse(refuses(web, "https://accounts.google.com/signin"))
        assertFalse(refuses(web, "https://quizizz.com/join"))
        assertFalse(refuses(web, "https://smkn1giritontro.sch.id/"))
        assertTrue(refuses(web, "intent://scan"))
        assertTrue(refuses(web, "https://chatgpt.com/"))
        assertEquals("Akses keluar ke chatgpt.com diblokir!", lastToast())
        assertEquals("Mencoba mengakses situs terlarang: chatgpt.com", logged("BLOCKED_URL"))
    }

    @Test
    fun batteryColoursFollowChargingAndLevel() {
        val activity = startExam().get()
        val percent = activity.findViewById<TextView>(R.id.tvBatteryPercent)
        val icon = activity.findViewById<ImageView>(R.id.ivBatteryIcon)
        val amber = activity.getColor(R.color.accent_amber)
        // Charging shows the charging icon and amber text even at 15 percent. Discharging at 15
        // turns the text red with the standard icon, and at 80 the text is amber again.
        activity.battery(15, BatteryManager.BATTERY_STATUS_CHARGING)
        assertEquals("15%", percent.text)
        assertEquals(amber, percent.currentTextColor)
        assertEquals(R.drawable.ic_battery_charging, shadowOf(icon.drawable).createdFromResId)
        activity.battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertEquals(activity.getColor(R.color.danger_red), percent.currentTextColor)
        assertEquals(R.drawable.ic_battery_std, shadowOf(icon.drawable).createdFromResId)
        activity.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertEquals(amber, percent.currentTextColor)
    }

    @Test
    fun volumeKeysAreSwallowedAndVolumeForcedToMaximum() {
        val activity = startExam().get()
        val audio = activity.getSystemService(AudioManager::class.java)
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Volume is dropped to 1 first so that the forced return to the maximum can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0)
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)))
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // 25 is the value of KEYCODE_VOLUME_DOWN, which the AUDIO_KEY log entry carries.
        assertTrue(logged("AUDIO_KEY").contains("(25)"))

        audio.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0)
        // Notifying the alarm volume setting wakes the settings observer; once the looper runs, it
        // sets the alarm stream back to its maximum and logs under VOLUME.
        activity.contentResolver.notifyChange(Settings.System.getUriFor("volume_alarm"), null)
        idleFor(0)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM))
        assertTrue(logged("VOLUME").isNotEmpty())
    }

    /**
     * Opens the exit dialog with Back, sets the Google logout box and the optional exit code, then
     * confirms. Lock task mode and FLAG_SECURE are lifted at once, but the activity finishes only
     * after the looper has run for a second.
     */
    private fun exitThroughProctorDialog(activity: ExamActivity, logout: Boolean, code: String? = null) {
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(texts(latestDialog()).contains("Akhiri Sesi Ujian?"))
        latestDialog().window!!.decorView.find(CheckBox::class.java)!!.isChecked = logout
        code?.let { latestDialog().window!!.decorView.find(EditText::class.java)!!.setText(it) }
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, activity.getSystemService(ActivityManager::class.java).lockTaskModeState)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        assertFalse(activity.isFinishing)
        idleFor(1_000)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun proctorExitClosesTheScreenWithOrWithoutGoogleLogout() {
        val cookies = CookieManager.getInstance()
        cookies.setCookie("https://accounts.google.com", "SID=abc")
        exitThroughProctorDialog(startExam().get(), logout = false)
        assertEquals("SID=abc", cookies.getCookie("https://accounts.google.com"))
        exitThroughProctorDialog(startExam().get(), logout = true)
        // Only the run with the logout box ticked removes the Google session cookie, and each exit
        // logs its choice under PROCTOR_EXIT in order.
        assertNull(cookies.getCookie("https://accounts.google.com"))
        assertEquals("Siswa keluar sesi ujian (clearGoogle=false).\nSiswa keluar sesi ujian (clearGoogle=true).", logged("PROCTOR_EXIT"))

        // A session with an exit code stays locked until the proctor's code is typed in.
        val locked = startExam(exitCode = "PENGAWAS1").get()
        // With an exit code set, confirming the exit button's dialog with no code typed shows the
        // wrong-code toast. The lock stays on and no finish is scheduled.
        locked.tap(R.id.btnExitExam)
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Kode keluar salah. Minta kode ke pengawas.", lastToast())
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, locked.getSystemService(ActivityManager::class.java).lockTaskModeState)
        idleFor(1_000)
        assertFalse(locked.isFinishing)
        exitThroughProctorDialog(locked, logout = false, code = "PENGAWAS1")
    }

    @Test
    fun leavingBringsTheExamBackToFront() {
        val controller = startExam()
        val activity = controller.get()
        // Each way of leaving (the user-leave hint, focus loss, and pause then stop) must relaunch
        // ExamActivity with REORDER_TO_FRONT and log its own category. The same activity goes
        // through all three in this order.
        for ((leave, category) in listOf<Pair<() -> Any, String>>(
            { controller.userLeaving() } to "USER_LEAVE",
            { controller.windowFocusChanged(false) } to "FOCUS_LOST",
            { controller.pause().stop() } to "APP_STOP"
        )) {
            leave()
            val back = activity.nextStarted()!!
            assertEquals(ExamActivity::class.java.name, back.component!!.className)
            assertTrue(back.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0)
            assertTrue(logged(category).isNotEmpty())
        }
    }
}
