/*
 * Hosts a Google sign-in and account page inside a WebView, keeps navigation on an allow-list of
 * Google hosts, and shows the cookie-based session state in a banner. onCreate wires the header
 * buttons and the WebView, paints the banner once and then loads the sign-in page. After that,
 * every finished page flushes cookies and repaints the banner. New-window requests go through
 * loadIfGoogleHost, so popups open in the one main view under the same host rules as ordinary
 * links. Session state lives only in the process-wide CookieManager, which hasActiveGoogleSession
 * reads and the switch-account action wipes.
 */
package id.sch.smkn1giritontro.exam

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import id.sch.smkn1giritontro.exam.databinding.ActivityGoogleLoginBinding
import java.util.Locale

/**
 * Halaman WebView untuk login / mengelola akun Google sebelum ujian.
 * Navigasi dibatasi ke domain Google, dan banner menampilkan status sesi login.
 */
class GoogleLoginActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any helper runs; every listener and client reads it, so none of
     * them may run before setContentView.
     */
    private lateinit var binding: ActivityGoogleLoginBinding

    companion object {
        // Halaman login Google yang dimuat pertama kali
        private const val INITIAL_LOGIN_URL =
            "https://accounts.google.com/ServiceLogin?hl=id&continue=https%3A%2F%2Fmyaccount.google.com%2F"

        // Whitelist Domain Google Resmi
        private val ALLOWED_GOOGLE_HOSTS = listOf(
            "accounts.google.com",
            "myaccount.google.com",
            "accounts.youtube.com",
            "ogs.google.com",
            "clients1.google.com",
            "clients2.google.com",
            "google.com",
            "gstatic.com",
            "googleusercontent.com",
            "googleapis.com",
            "gvt1.com",
            "gvt2.com"
        )

        // Nama cookie yang menandakan sesi Google aktif
        private val SESSION_COOKIE_KEYS = listOf(
            "SID=",
            "HSID=",
            "SSID=",
            "APISID=",
            "SAPISID=",
            "__Secure-1PSID=",
            "__Secure-3PSID="
        )

        /**
         * Reports a session when any listed cookie prefix appears in the cookies of three Google
         * origins joined with "; ". The test is a plain substring match, so "SID=" also matches
         * inside "HSID=" or "__Secure-1PSID=", and one hit is enough. Origins with no cookies
         * return null and are dropped. Any exception makes the result false. Because it sits in
         * the companion, it can be called without an instance.
         */
        fun hasActiveGoogleSession(): Boolean {
            return try {
                val manager = CookieManager.getInstance()
                val cookieLinks = listOf(
                    manager.getCookie("https://accounts.google.com"),
                    manager.getCookie("https://docs.google.com"),
                    manager.getCookie("https://www.google.com")
                )
                val combinedCookies = cookieLinks.filterNotNull().joinToString("; ")
                SESSION_COOKIE_KEYS.any { key ->
                    combinedCookies.contains(key)
                }
            } catch (_: Exception) {
                false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGoogleLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupHeader()
        setupWebView()

        // Painted before any page loads and with no URL, so the banner depends on stored cookies
        // alone.
        updateLoginBanner()

        // Back steps through the WebView history first and closes the activity only when there is
        // nothing left to go back to.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.wvGoogleLogin.canGoBack()) {
                    binding.wvGoogleLogin.goBack()
                } else {
                    finish()
                }
            }
        })

        binding.wvGoogleLogin.loadUrl(INITIAL_LOGIN_URL)
    }

    private fun setupHeader() {
        binding.btnGoogleLoginClose.setOnClickListener {
            // Flushing before finish pushes cookies written during sign-in to persistent storage
            // before the activity goes away.
            flushCookiesSafely()
            finish()
        }

        binding.btnGoogleLoginDone.setOnClickListener {
            flushCookiesSafely()
            finish()
        }

        binding.btnGoogleLoginRefresh.setOnClickListener {
            binding.wvGoogleLogin.reload()
        }

        // Aksi Khusus Ganti Akun Google (Hapus Sesi Lama)
        binding.btnGoogleSwitchAccount.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Hapus / Ganti Akun Google?")
                .setMessage("Sesi login Google saat ini akan dihapus agar Anda bisa login menggunakan akun Google lain.")
                .setNegativeButton("Batal", null)
                .setPositiveButton("Hapus & Ganti") { _, _ ->
                    clearGoogleSessionAndReload()
                }
                .show()
        }
    }

    /**
     * Removes every cookie held by CookieManager, not only Google's, then clears web storage, the
     * cache and the history, and restarts at the sign-in page. The UI steps run inside the
     * removeAllCookies callback, so the banner check sees the emptied cookie jar. They are wrapped
     * in runOnUiThread because views are touched there.
     */
    private fun clearGoogleSessionAndReload() {
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookies {
                cookieManager.flush()
                
                runOnUiThread {
                    try {
                        WebStorage.getInstance().deleteAllData()
                    } catch (_: Exception) {}
                    
                    binding.wvGoogleLogin.clearCache(true)
                    binding.wvGoogleLogin.clearHistory()
                    
                    // Passing null leaves the decision to cookies alone, and those were just
                    // removed.
                    updateLoginBanner(null) // Perbarui status banner (kembali belum login)
                    binding.wvGoogleLogin.loadUrl(INITIAL_LOGIN_URL) // Muat ulang halaman login
                    
                    Toast.makeText(this, "Akun Google dihapus. Silakan login dengan akun baru.", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (_: Exception) {
            // If the cookie call throws, the page still restarts, but the banner is repainted from
            // whatever cookies remain.
            updateLoginBanner(null)
            binding.wvGoogleLogin.loadUrl(INITIAL_LOGIN_URL)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        try {
            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                // Third-party cookies are accepted for this view, so cookies set from other Google
                // domains during sign-in are kept.
                setAcceptThirdPartyCookies(binding.wvGoogleLogin, true)
            }
        } catch (_: Exception) {}

        binding.wvGoogleLogin.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_DEFAULT
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            javaScriptCanOpenWindowsAutomatically = true
            // With multiple windows supported, window.open and target links reach onCreateWindow
            // below.
            setSupportMultipleWindows(true)
            
            // User-Agent Google Chrome Android Mobile
            userAgentString =
                "Mozilla/5.0 (Linux; Android 14; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Mobile Safari/537.36"
        }

        binding.wvGoogleLogin.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.pbGoogleLogin.progress = newProgress
                // The bar stays visible while loading and is hidden once progress reaches 100.
                binding.pbGoogleLogin.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }

            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // A link under the touch point is opened in the same view when it is a Google
                // page; returning false tells WebView no new window was created.
                val href = view?.hitTestResult?.extra
                if (!href.isNullOrBlank()) {
                    loadIfGoogleHost(href)
                    return false
                }

                // WebView sementara: URL jendela baru dimuat di WebView utama
                val temp = WebView(this@GoogleLoginActivity)
                // The temporary view never loads anything itself: its first navigation is handed
                // to the main view (Google pages only) and cancelled, and the view is destroyed.
                temp.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        v: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        val url = request?.url?.toString()
                        if (!url.isNullOrBlank()) {
                            loadIfGoogleHost(url)
                            // Destruction is posted instead of done inline, so temp is not
                            // destroyed while its own callback is still running.
                            binding.wvGoogleLogin.post { temp.destroy() }
                        }
                        // Always true, so temp cancels its own load, even when the URL is blank.
                        return true
                    }
                }

                (resultMsg?.obj as? WebView.WebViewTransport)?.webView = temp
                // Handing temp to WebView makes it start the popup's navigation there, which
                // triggers the override above. Returning true reports that a window was created.
                resultMsg?.sendToTarget()
                return true
            }
        }

        binding.wvGoogleLogin.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Every finished page is flushed, so progress made during sign-in persists. The
                // URL is passed so a myaccount page counts as signed in.
                flushCookiesSafely()
                updateLoginBanner(url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A request with no URL is left for WebView to handle.
                val uri = request?.url ?: return false
                val scheme = uri.scheme?.lowercase(Locale.getDefault()).orEmpty()
                val host = uri.host?.lowercase(Locale.getDefault()).orEmpty()

                // Non-web schemes such as intent: or mailto: are blocked without any message.
                if (scheme != "http" && scheme != "https") {
                    return true
                }

                // Matches the exact host or any subdomain with a dot boundary: "mail.google.com"
                // passes through "google.com", while "notgoogle.com" fails because ".google.com"
                // is required.
                val isAllowed = ALLOWED_GOOGLE_HOSTS.any { allowed ->
                    host == allowed || host.endsWith(".$allowed")
                }
                if (!isAllowed) {
                    Toast.makeText(this@GoogleLoginActivity, "Halaman ini khusus untuk Kelola Akun Google sebelum ujian.", Toast.LENGTH_SHORT).show()
                    return true
                }

                // Returning false lets WebView load the allowed page itself.
                return false
            }
        }
    }

    /**
     * Loads a new window's address in the main view under the same rules as shouldOverrideUrlLoading,
     * which WebView does not consult for loadUrl.
     */
    private fun loadIfGoogleHost(url: String) {
        // A string with no scheme or host yields empty strings here, so it falls to the scheme
        // check and is dropped.
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase(Locale.getDefault()).orEmpty()
        val host = uri.host?.lowercase(Locale.getDefault()).orEmpty()
        // Non-web schemes are ignored without a toast, unlike disallowed hosts, which get one.
        if (scheme != "http" && scheme != "https") return
        if (ALLOWED_GOOGLE_HOSTS.any { allowed -> host == allowed || host.endsWith(".$allowed") }) {
            binding.wvGoogleLogin.loadUrl(url)
        } else {
            Toast.makeText(this, "Halaman ini khusus untuk Kelola Akun Google sebelum ujian.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Memperbarui UI banner dan tombol berdasarkan status login saat ini.
     */
    private fun updateLoginBanner(currentUrl: String? = null) {
        // This is a case-insensitive substring test over the whole URL, query included, not a
        // comparison of the host.
        val isAlreadyLoggedInPage = currentUrl?.contains("myaccount.google.com", ignoreCase = true) == true
        val isLoggedInState = hasActiveGoogleSession() || isAlreadyLoggedInPage

        if (isLoggedInState) {
            binding.tvGoogleHeaderSubtitle.text = "Status: Sudah Masuk ✅"
            binding.bannerGoogleStatus.setBackgroundColor(Color.parseColor("#DCFCE7")) // Hijau bersih
            binding.tvGoogleLoginStatus.setTextColor(Color.parseColor("#166534"))
            binding.tvGoogleLoginStatus.text = "✅ Akun Google sudah masuk & tersimpan! Anda bisa langsung memulai ujian atau mengganti akun di bawah."
            // The account actions, including switch account, are shown only while signed in.
            binding.layoutGoogleAccountActions.visibility = View.VISIBLE
        } else {
            binding.tvGoogleHeaderSubtitle.text = "Status: Belum Masuk"
            binding.bannerGoogleStatus.setBackgroundColor(Color.parseColor("#EFF6FF"))
            binding.tvGoogleLoginStatus.setTextColor(Color.parseColor("#1E3A8A"))
            binding.tvGoogleLoginStatus.text = "Belum ada akun Google yang masuk. Silakan login di bawah sebelum ujian dimulai."
            binding.layoutGoogleAccountActions.visibility = View.GONE
        }
    }

    private fun flushCookiesSafely() {
        try {
            CookieManager.getInstance().flush()
        } catch (_: Exception) {}
    }

    override fun onPause() {
        // Flushing on pause also persists cookies when the user leaves without pressing Done or
        // Close.
        flushCookiesSafely()
        super.onPause()
    }
}
