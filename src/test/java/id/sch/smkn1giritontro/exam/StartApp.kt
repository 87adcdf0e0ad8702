package id.sch.smkn1giritontro.exam

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the manifest's launcher activity as
 * a phone would, optionally with -Dstart.uri=... or -Dstart.extras=key=value,..., prints what each
 * screen shows and follows the app into every activity of its own that it starts.
 * -Dstart.ready=false leaves the phone as Robolectric gives it (no DND or overlay access).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private var toastsPrinted = 0

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        if (System.getProperty("start.ready") != "false") phone()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("start.uri")?.let { intent!!.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
        System.getProperty("start.extras")?.split(",")?.forEach {
            intent!!.putExtra(it.substringBefore("="), it.substringAfter("="))
        }
        while (intent != null) {
            println("\n=== ${intent.component!!.shortClassName} ${intent.data ?: ""} ${intent.extras?.let { b -> b.keySet().associateWith { b.get(it) } } ?: ""}")
            val dialogsBefore = ShadowDialog.getShownDialogs().size
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            settle()
            show(activity.window.decorView)
            ShadowDialog.getShownDialogs().drop(dialogsBefore).filter { it.isShowing }.forEach { println("--- dialog"); show(it.window!!.decorView) }
            var next = shadowOf(activity).nextStartedActivity
            while (next != null && next.component?.packageName != app.packageName) {
                println("--- starts $next")
                next = shadowOf(activity).nextStartedActivity
            }
            intent = next
        }
    }

    /** Lets background work answer and the main looper run what it posts, for about three seconds. */
    private fun settle() {
        repeat(30) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        val toasts = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        toasts.drop(toastsPrinted).forEach { println("--- toast: " + ReflectionHelpers.getField<String>(shadowOf(it), "text")) }
        toastsPrinted = toasts.size
    }

    private fun show(view: View) {
        if (!view.isShown) return
        when (view) {
            is WebView -> println("[web] ${shadowOf(view).lastLoadedUrl}")
            is TextView -> if (view.text.isNotBlank() || !view.hint.isNullOrBlank()) println("${view.text.ifBlank { "(${view.hint})" }}")
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
