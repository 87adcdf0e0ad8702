package id.sch.smkn1giritontro.exam

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONArray
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The phone's prerequisite switches; the defaults are a phone that is ready for an exam. */
fun phone(bluetoothOn: Boolean = false, dnd: Boolean = true, overlay: Boolean = true) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn)
    shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(dnd)
    ShadowSettings.setCanDrawOverlays(overlay)
}

fun startMain(intent: Intent? = null): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

/** Runs the main looper until the condition holds, giving background threads time to answer. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met within 10 s" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Every visible text under the view, one per line. */
fun texts(view: View): String = when {
    !view.isShown -> ""
    view is TextView -> view.text.toString() + "\n"
    view is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
    else -> ""
}

fun texts(dialog: Dialog): String = texts(dialog.window!!.decorView)

fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

/** The messages that ActivityLogger holds under the category, one per line. */
fun logged(category: String): String = JSONArray(ActivityLogger.getRawJson()).let { all ->
    (0 until all.length()).map { all.getJSONObject(it) }.filter { it.getString("category") == category }
        .joinToString("\n") { it.getString("message") }
}

/**
 * Every test starts with an empty activity log (ActivityLogger lives for the whole run), and the
 * app's portal calls (the update check at start) go to a closed port of this machine.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun emptyLogAndLocalPortal() {
        ActivityLogger.clear(RuntimeEnvironment.getApplication())
        System.setProperty("portal.url", "http://127.0.0.1:9")
    }

    @After
    fun forgetPortal() {
        System.clearProperty("portal.url")
    }
}

/** Presses one of the latest AlertDialog's own buttons; the dialog hands the press on through the main looper. */
fun press(which: Int) {
    (latestDialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Asks the WebView's client whether it keeps the WebView from loading the link (true: refused). */
fun refuses(webView: android.webkit.WebView, link: String): Boolean =
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : android.webkit.WebResourceRequest {
        override fun getUrl() = android.net.Uri.parse(link)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })
