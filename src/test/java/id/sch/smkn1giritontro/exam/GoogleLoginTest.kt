/*
 * Exercises GoogleLoginActivity, a WebView screen for managing the Google account before an exam.
 * It opens the sign-in page, shows a signed-in banner, keeps navigation and new windows on Google
 * hosts, and can wipe the session. The banner follows either the page that just finished or a
 * session cookie, so the tests fire onPageFinished by hand and set cookies through CookieManager.
 */
package id.sch.smkn1giritontro.exam

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

class GoogleLoginTest : AppTest() {

    /**
     * The page the activity loads on start and again after an account switch; its continue target
     * is the account page.
     */
    private val loginPage = "https://accounts.google.com/ServiceLogin?hl=id&continue=https%3A%2F%2Fmyaccount.google.com%2F"

    private fun start() = Robolectric.buildActivity(GoogleLoginActivity::class.java).setup().get()
    private val GoogleLoginActivity.web get() = findViewById<WebView>(R.id.wvGoogleLogin)
    private fun GoogleLoginActivity.status() = findViewById<TextView>(R.id.tvGoogleHeaderSubtitle).text.toString()
    private fun GoogleLoginActivity.finished(page: String) = shadowOf(web).webViewClient.onPageFinished(web, page)

    @Test
    fun bannerFollowsTheSessionCookieOrTheAccountPage() {
        val activity = start()
        assertEquals(loginPage, shadowOf(activity.web).lastLoadedUrl)
        assertEquals("Status: Belum Masuk", activity.status())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutGoogleAccountActions).visibility)

        // Finishing on the account page marks the user as signed in; a sign-in page with no
        // session cookie marks them as signed out again.
        activity.finished("https://myaccount.google.com/")
        assertEquals("Status: Sudah Masuk ✅", activity.status())
        activity.finished("https://accounts.google.com/signin/v2")
        assertEquals("Status: Belum Masuk", activity.status())

        // A session cookie alone is enough for the signed-in state, even on a sign-in page, and it
        // reveals the account action buttons.
        CookieManager.getInstance().setCookie("https://accounts.google.com", "__Secure-3PSID=xyz")
        activity.finished("https://accounts.google.com/signin/v2")
        assertEquals("Status: Sudah Masuk ✅", activity.status())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutGoogleAccountActions).visibility)
    }

    @Test
    fun onlyGooglePagesAreLoaded() {
        val web = start().web
        // Google hosts and Google static content load; other schemes and other hosts are refused
        // with the toast.
        assertFalse(refuses(web, "https://accounts.google.com/signin"))
        assertFalse(refuses(web, "https://ssl.gstatic.com/accounts/ui/logo.png"))
        assertTrue(refuses(web, "mailto:admin@sekolah.example"))
        assertTrue(refuses(web, "https://notgoogle.com/login"))
        assertEquals("Halaman ini khusus untuk Kelola Akun Google sebelum ujian.", lastToast())

        // New windows, from a link under the finger or from a script, follow the same rules.
        val chrome = shadowOf(web).webChromeClient
        // Resets toasts so that the next lastToast can only come from the popup being refused.
        ShadowToast.reset()
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://chatgpt.com/"))
        // A new window for an outside link is refused: the main WebView stays on the login page
        // and the toast appears again.
        assertFalse(chrome.onCreateWindow(web, false, true, null))
        assertEquals(loginPage, shadowOf(web).lastLoadedUrl)
        assertEquals("Halaman ini khusus untuk Kelola Akun Google sebelum ujian.", lastToast())
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null))
        val transport = web.WebViewTransport()
        // A script window with no link under the finger gets a child WebView through the
        // transport. The child's navigations are not loaded there but go through the same host
        // check: an allowed URL lands in the main WebView and an outside one is dropped.
        assertTrue(chrome.onCreateWindow(web, false, false, Message.obtain(Handler(Looper.getMainLooper()), 0, transport)))
        refuses(transport.webView, "https://notgoogle.com/popup")
        assertEquals(loginPage, shadowOf(web).lastLoadedUrl)
        refuses(transport.webView, "https://myaccount.google.com/")
        assertEquals("https://myaccount.google.com/", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun switchingAccountsClearsTheSessionAndReloadsTheLoginPage() {
        CookieManager.getInstance().setCookie("https://accounts.google.com", "SID=abc")
        val activity = start()
        assertEquals("Status: Sudah Masuk ✅", activity.status())
        // Loading the account page first shows that confirming the switch really brings the login
        // page back.
        activity.web.loadUrl("https://myaccount.google.com/")
        activity.tap(R.id.btnGoogleSwitchAccount)
        press(AlertDialog.BUTTON_POSITIVE)
        // Drains the looper so that any work the confirm posted has run before the checks.
        idleFor(0)
        assertNull(CookieManager.getInstance().getCookie("https://accounts.google.com"))
        assertTrue(shadowOf(activity.web).wasClearCacheCalled())
        assertTrue(shadowOf(activity.web).wasClearHistoryCalled())
        assertEquals(loginPage, shadowOf(activity.web).lastLoadedUrl)
        assertEquals("Status: Belum Masuk", activity.status())
        assertEquals("Akun Google dihapus. Silakan login dengan akun baru.", lastToast())

        activity.tap(R.id.btnGoogleLoginRefresh)
        assertEquals(1, shadowOf(activity.web).reloadInvocations)
        // The done button simply closes the screen.
        activity.tap(R.id.btnGoogleLoginDone)
        assertTrue(activity.isFinishing)
    }
}
