/*
 * Runs one exam session as a locked-down, full-screen WebView. onCreate reads the title, URL and
 * optional exit code from the launching intent. It then applies window flags, screen pinning and a
 * volume enforcer, wires the top bar and the WebView clients, and loads the URL. A one-second
 * handler loop and the lifecycle callbacks onResume, onUserLeaveHint, onStop and
 * onWindowFocusChanged keep reapplying immersive bars, maximum volume and lock task, and each
 * event is recorded through ActivityLogger. Every one of those paths checks isIntentionalExit,
 * which only releaseLockdown sets, so the exit dialog must call it before finish, or the activity
 * keeps pulling itself back to the front.
 */
package id.sch.smkn1giritontro.exam

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.database.ContentObserver
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu

import id.sch.smkn1giritontro.exam.databinding.ActivityExamBinding

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Layar ujian produksi — WebView + kiosk.
 */
class ExamActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any runnable is posted; clockRunnable, the battery receiver and
     * the WebView callbacks all read it, so none of them may run before inflation.
     */
    private lateinit var binding: ActivityExamBinding
    /**
     * Main-looper handler shared by the clock, the kiosk loop, the volume observer, the popup
     * cleanup and the delayed finish; releaseLockdown removes only the two runnables from it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Formats 24-hour hours and minutes, e.g. 14:05; created once and reused every second, and
     * only touched on the main thread.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * Text zoom in percent, kept between 80 and 160 in steps of 10 by showTextZoomMenu and applied
     * in setupWebView and on every menu pick.
     */
    private var currentZoom = 100 // Ukuran teks awal WebView

    /**
     * Fallbacks that onCreate replaces with the intent extras; examUrl is also what the reset
     * button reloads.
     */
    private var examTitle: String = "Ujian"
    private var examUrl: String = "https://exam.school.example"
    /**
     * Null means leaving needs no code: the exit dialog then omits the code field and skips the
     * comparison.
     */
    private var sessionExitCode: String? = null

    // Status Proktoring & Keamanan Volume dynamic
    private var isIntentionalExit = false
    /**
     * Counts exceptions thrown inside enforceScreenPinning across the activity's life; it is never
     * reset, so three failures spread over a whole session also disable pinning.
     */
    private var pinAttemptsFailedCount = 0
    /**
     * Time in milliseconds of the last startLockTask attempt, used to allow at most one attempt
     * every 5 seconds even though enforceScreenPinning runs every second.
     */
    private var lastUnpinWarningTime = 0L
    /**
     * Once true, enforceScreenPinning returns at once for the rest of this instance; nothing sets
     * it back to false.
     */
    private var isPinningDisabledOnDevice = false
    /**
     * Separates the first pin from a re-pin: only after a call has observed lock-task mode does a
     * later lost pin count as the student unpinning and trigger the alarm and toast.
     */
    private var hasBeenPinnedAtLeastOnce = false
    /**
     * Kept so onDestroy can unregister the same observer instance.
     */
    private var volumeObserver: ContentObserver? = null

    /**
     * Switches the ringer to normal, then raises each listed stream to its maximum and unmutes it.
     * Everything sits in one try, so an exception from the ringer change also skips the whole
     * stream loop for that call.
     */
    private fun enforceMaxVolume() {
        try {
            // A missing audio service makes the safe cast yield null and the method return without
            // doing anything.
            val am = getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
            // Aktifkan mode NORMAL (hentikan mode getar/hening total jika terdeteksi)
            if (am.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                am.ringerMode = AudioManager.RINGER_MODE_NORMAL
            }

            // Streams are handled one by one and independently, so their order does not matter.
            val streams = intArrayOf(
                AudioManager.STREAM_ALARM,
                AudioManager.STREAM_MUSIC,
                AudioManager.STREAM_RING,
                AudioManager.STREAM_NOTIFICATION,
                AudioManager.STREAM_SYSTEM
            )
            for (stream in streams) {
                // Maximum and current are read per stream each call, because devices use different
                // scales per stream.
                val max = am.getStreamMaxVolume(stream)
                val current = am.getStreamVolume(stream)
                // Paksa maksimum jika kurang dari 100%
                if (current < max) {
                    // Flag 0 shows no volume panel and plays no sound; e.g. a music stream at 7 of
                    // a maximum of 15 is set straight to 15, while one already at 15 is left alone
                    // before the unmute.
                    am.setStreamVolume(stream, max, 0)
                }
                // Lepas mute pada stream agar suara tidak bisa dibisukan
                am.adjustStreamVolume(stream, AudioManager.ADJUST_UNMUTE, 0)
            }
        } catch (_: Exception) {
            // Penjagaan suara sistem tidak kritikal jika gagal, abaikan
        }
    }

    /**
     * Applies maximum volume once, then observes all of Settings.System with descendants (the true
     * argument), so any change recorded there, including stored volume levels, calls
     * enforceMaxVolume again.
     */
    private fun setupContinuousVolumeEnforcer() {
        enforceMaxVolume()
        try {
            // Passing mainHandler makes onChange run on the main thread, the same thread as the
            // kiosk loop, so the two never enforce volume concurrently.
            volumeObserver = object : ContentObserver(mainHandler) {
                override fun onChange(selfChange: Boolean) {
                    super.onChange(selfChange)
                    // Suara sistem berubah memanggil ulang pengecekan, langsung kembalikan volume ke 100%
                    enforceMaxVolume()
                    ActivityLogger.log(this@ExamActivity, "VOLUME", "Perubahan volume terdeteksi - langsung dimaksimalkan kembali ke 100%")
                }
            }
            // If registration throws, volumeObserver is already assigned; onDestroy wraps the
            // unregister in try, so it copes with an observer that was never registered.
            contentResolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                volumeObserver!!
            )
        } catch (_: Exception) {
            // Kegagalan observer diabaikan
        }
    }

    /**
     * Intercepts keys before any view sees them. Volume down, up and mute are consumed on both
     * press and release, so neither the system volume panel nor the WebView receives them, and
     * each event reapplies maximum volume.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
            keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
            keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
        ) {
            enforceMaxVolume()
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                // Logged only on the first press (action down, repeat count 0), so holding a key
                // produces one log line instead of one per auto-repeat.
                ActivityLogger.log(this, "AUDIO_KEY", "Tombol volume ($keyCode) ditekan siswa - diblokir dan volume dipaksa 100%")
            }
            // Kembalikan true untuk mematikan default sistem (blokir kontrol lokal siswa)
            return true
        }
        // All other keys, including Back, take the normal path; Back then reaches the
        // OnBackPressedCallback registered in onCreate.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Checks lock-task state and, when not pinned, calls startLockTask at most once per 5 seconds.
     * For example, with calls every second from the kiosk loop and an unpinned task at t=0, it
     * tries at t=0, skips t=1 to t=5 because the gap is not over 5000 ms, and tries again at t=6.
     * It does not re-check after startLockTask; the next call sees whether pinning took effect.
     */
    private fun enforceScreenPinning() {
        if (isIntentionalExit || isPinningDisabledOnDevice) return
        try {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // On API 23 and later, any state other than NONE (pinned or locked) counts as pinned;
            // older versions only offer the deprecated boolean.
            val isInLockTask = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
            } else {
                @Suppress("DEPRECATION")
                am.isInLockTaskMode
            }

            if (!isInLockTask) {
                val now = System.currentTimeMillis()
                if (now - lastUnpinWarningTime > 5000) {
                    lastUnpinWarningTime = now
                    startLockTask()
                    
                    // hasBeenPinnedAtLeastOnce is set only in the pinned branch of a later call,
                    // so the first unpinned observation is always treated as the initial pin and
                    // plays no alarm.
                    if (hasBeenPinnedAtLeastOnce) {
                        ActivityLogger.log(this, "PINNING", "Siswa melepas sematan layar! Menyematkan ulang.")
                        SoundManager.playWarningAlarm(this)
                        Toast.makeText(this, "Dilarang melepas sematan! Layar otomatis disematkan ulang.", Toast.LENGTH_SHORT).show()
                    } else {
                        ActivityLogger.log(this, "PINNING", "Mengaktifkan sematan layar awal (startLockTask)")
                    }
                }
            } else {
                // Records that pinning has been observed at least once, which turns every later
                // unpinned observation into a warning.
                hasBeenPinnedAtLeastOnce = true
            }
        } catch (e: Exception) {
            // Any exception in the try, including one from the ActivityManager cast or state
            // query, is counted here, not only a failed startLockTask.
            pinAttemptsFailedCount++
            ActivityLogger.log(this, "PINNING", "Error startLockTask (#$pinAttemptsFailedCount): ${e.message}")
            if (pinAttemptsFailedCount >= 3) {
                // After the third failure, pinning is dropped for this instance; immersive bars,
                // volume enforcement and bringAppToFront keep running.
                isPinningDisabledOnDevice = true
                ActivityLogger.log(this, "PINNING", "Fitur sematan tidak didukung/dibatasi ROM, beralih ke proteksi Kiosk Overlay penuh")
            }
        }
    }

    // Memantau perubahan tingkat baterai HP ujian siswa
    private var isBatteryReceiverRegistered: Boolean = false

    /**
     * Registered without a handler in setupBatteryMonitor, so onReceive runs on the main thread
     * and may touch binding views directly.
     */
    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateBatteryLevel(intent)
        }
    }

    /**
     * Posted once from onCreate for an immediate first tick, then reschedules itself every 1000
     * ms; only removeCallbacks in releaseLockdown stops it.
     */
    private val clockRunnable = object : Runnable {
        override fun run() {
            binding.tvExamClock.text = timeFormat.format(Date())
            mainHandler.postDelayed(this, 1000)
        }
    }

    // Runnable pengunci kiosk: setiap 1 detik paksa ulang flag fullscreen, volume, dan sematan layar
    private val immersiveKioskRunnable = object : Runnable {
        // Reapplies immersive bars, volume and pinning every second. Once isIntentionalExit is
        // true it stops rescheduling itself, so a run already queued before removeCallbacks ends
        // the loop on its own.
        override fun run() {
            if (!isIntentionalExit) {
                enableImmersiveKioskBars()
                enforceMaxVolume()
                enforceScreenPinning()
                mainHandler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Order matters here: the binding must exist before the clock, battery and kiosk runnables
     * touch views, and the WebView must be configured before loadUrl.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExamBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Initialised before enforceScreenPinning, which may already play the warning alarm.
        SoundManager.init(this)

        // Missing extras fall back to the field defaults; the exit code stays null when absent,
        // which disables the code check.
        examTitle = intent.getStringExtra(EXTRA_TITLE) ?: "Ujian"
        examUrl = intent.getStringExtra(EXTRA_URL) ?: "https://exam.school.example"
        sessionExitCode = intent.getStringExtra(EXTRA_EXIT_CODE)
        // First log entry of the session, written before any lockdown step so a later failure
        // still shows which exam was opened.
        ActivityLogger.log(this, "EXAM_START", "Layar ujian dibuka: $examTitle", "URL: $examUrl")

        // Simpan URL & judul ujian aktif untuk keperluan debug
        getSharedPreferences("kenshiro_debug", MODE_PRIVATE).edit()
            .putString("last_exam_url", examUrl)
            .putString("last_exam_title", examTitle)
            .apply()

        // Aktifkan observer suara sistem secara kontinu
        setupContinuousVolumeEnforcer()

        // Applied before the page loads, so FLAG_SECURE covers the very first frame of exam
        // content.
        engageLockdown()
        setupTopBar()
        // Settings, chrome client and web client are installed before loadUrl, so the first page
        // already gets the progress bar, the dialogs and the script injection on page finish.
        setupWebView()
        binding.webView.loadUrl(examUrl)

        // The clock shows the time at once instead of after the first second.
        mainHandler.post(clockRunnable)
        // Also fills the battery indicator right away from the sticky broadcast.
        setupBatteryMonitor()
        // The kiosk loop runs once immediately and then every second until releaseLockdown.
        mainHandler.post(immersiveKioskRunnable)

        // The callback is always enabled, so Back never finishes the activity directly; it only
        // opens the proctor exit dialog.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    showProctorExitDialog()
                }
            }
        )
    }

    /**
     * FLAG_SECURE blocks screenshots and screen recording and hides the content in the recents
     * preview. The other flags keep the screen on and show the activity over the lock screen.
     * Immersive bars and pinning follow, and both are reapplied by the kiosk loop.
     */
    private fun engageLockdown() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE,
        )
        // Layar tetap menyala dan tampil di atas layar kunci
        @Suppress("DEPRECATION")
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
        )
        enableImmersiveKioskBars()
        enforceScreenPinning()
    }

    /**
     * Sets isIntentionalExit before anything else so the loop and every lifecycle callback stop
     * fighting the exit. It is called from the exit dialog and again from onDestroy, so each step
     * must tolerate repetition: removing absent callbacks does nothing, and a stopLockTask failure
     * is swallowed.
     */
    private fun releaseLockdown() {
        isIntentionalExit = true
        mainHandler.removeCallbacks(clockRunnable)
        mainHandler.removeCallbacks(immersiveKioskRunnable)
        try {
            stopLockTask()
        } catch (_: Exception) {
            // LockTask tidak aktif, abaikan
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Hides the status and navigation bars and lays content out behind them. Sticky immersive mode
     * lets a swipe show the bars briefly, after which they hide again; the one-second loop also
     * reapplies the flags.
     */
    private fun enableImmersiveKioskBars() {
        try {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } catch (_: Exception) {
            // Abaikan jika decorView belum siap
        }
    }

    /**
     * Wires the top bar buttons and pull-to-refresh; every action stays inside the single WebView.
     */
    private fun setupTopBar() {
        binding.btnWebBack.setOnClickListener {
            // Moves back only through the WebView's own history; at the first page it shows a
            // toast and never leaves the activity.
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
                ActivityLogger.log(this, "USER_ACTION", "Tombol Back bar atas ditekan (last state tanpa refresh)")
            } else {
                Toast.makeText(this, "Sudah di halaman awal ujian", Toast.LENGTH_SHORT).show()
            }
        }

        // Reloads examUrl after confirmation; cookies and web storage are untouched, so a
        // signed-in session survives a reset, and only the exit dialog can clear them.
        binding.btnWebReset.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Reset Halaman Ujian?")
                .setMessage("Halaman akan dikembalikan ke alamat awal ujian. Sesi login Google Anda tetap tersimpan.")
                .setNegativeButton("Batal", null)
                .setPositiveButton("Reset ke Awal") { _, _ ->
                    binding.webView.loadUrl(examUrl)
                    ActivityLogger.log(this, "USER_ACTION", "Tombol Reset halaman awal ujian ditekan")
                    Toast.makeText(this, "Mengembalikan ke halaman awal ujian...", Toast.LENGTH_SHORT).show()
                }
                .show()
        }

        // Passes the button as the popup anchor so the zoom menu opens next to it.
        binding.btnTextZoomMenu.setOnClickListener { view ->
            showTextZoomMenu(view)
        }

        // Same dialog as the system Back button, so both exits share the exit-code check.
        binding.btnExitExam.setOnClickListener {
            showProctorExitDialog()
        }

        // The spinner is cleared at once rather than on page finish; load progress shows in
        // webProgressBar instead.
        binding.swipeRefresh.setOnRefreshListener {
            binding.webView.reload()
            binding.swipeRefresh.isRefreshing = false
        }
    }

    /**
     * Item IDs 1, 2 and 3 select plus, minus and reset, with order 0 to 2 fixing their display
     * order. For example, at 150 a plus gives 160 and a second plus stays at 160, while at 90 a
     * minus gives 80 and another minus stays at 80.
     */
    private fun showTextZoomMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        popup.menu.add(0, 1, 0, "+ Perbesar Teks")
        popup.menu.add(0, 2, 1, "- Perkecil Teks")
        popup.menu.add(0, 3, 2, "Reset Ukuran (100%)")

        // Every pick writes the value to the WebView settings, logs it and shows a toast, even
        // when the clamp left it unchanged; returning true consumes the click.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> {
                    currentZoom = (currentZoom + 10).coerceAtMost(160)
                }
                2 -> {
                    currentZoom = (currentZoom - 10).coerceAtLeast(80)
                }
                3 -> {
                    currentZoom = 100
                }
            }
            binding.webView.settings.textZoom = currentZoom
            ActivityLogger.log(this, "ZOOM", "Ukuran teks diubah ke $currentZoom%")
            Toast.makeText(this, "Ukuran Teks: $currentZoom%", Toast.LENGTH_SHORT).show()
            true
        }
        popup.show()
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registerReceiver returns the last one and
     * the indicator is filled immediately. If registering throws, the flag stays false and
     * onDestroy skips the unregister.
     */
    private fun setupBatteryMonitor() {
        try {
            val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Daftarkan receiver dan ambil level baterai saat ini
            val batteryIntent = registerReceiver(batteryReceiver, filter)
            isBatteryReceiverRegistered = true
            updateBatteryLevel(batteryIntent)
        } catch (_: Exception) {
        }
    }

    /**
     * Turns level and scale into a whole percentage by integer division and picks icon and colour.
     * For example, level 37 with scale 50 gives 74%, and level 19 with scale 100 gives 19%, shown
     * red when not charging. A null intent, or a missing level or scale (defaulted to -1), leaves
     * the indicator unchanged.
     */
    private fun updateBatteryLevel(intent: Intent?) {
        if (intent == null) return
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // FULL counts as charging, so a full battery on the charger keeps the charging icon.
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL

        // A scale of zero or less is rejected here, which also keeps the division below from
        // failing.
        if (level >= 0 && scale > 0) {
            val percentage = level * 100 / scale
            binding.tvBatteryPercent.text = "$percentage%"

            // Charging wins over the low threshold: at 15% while charging, the amber charging icon
            // is shown, not the red one.
            if (isCharging) {
                binding.ivBatteryIcon.setImageResource(R.drawable.ic_battery_charging)
                binding.ivBatteryIcon.imageTintList = ColorStateList.valueOf(getColor(R.color.accent_amber))
                binding.tvBatteryPercent.setTextColor(getColor(R.color.accent_amber))
            } else if (percentage <= 20) {
                binding.ivBatteryIcon.setImageResource(R.drawable.ic_battery_std)
                binding.ivBatteryIcon.imageTintList = ColorStateList.valueOf(getColor(R.color.danger_red))
                binding.tvBatteryPercent.setTextColor(getColor(R.color.danger_red))
            } else {
                binding.ivBatteryIcon.setImageResource(R.drawable.ic_battery_std)
                binding.ivBatteryIcon.imageTintList = ColorStateList.valueOf(getColor(R.color.accent_amber))
                binding.tvBatteryPercent.setTextColor(getColor(R.color.accent_amber))
            }
        }
    }

    /**
     * Rolling buffer of the latest 50 WebView console lines; the 51st message pushes out the
     * oldest. Access is synchronized on the list itself.
     */
    private val consoleLogs = mutableListOf<String>()

    /**
     * Configures cookies, settings and both clients of the main WebView. The chrome client handles
     * popups, progress, console and JS dialogs; the web client handles page start and finish and
     * filters navigation by scheme and host.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Matikan debugging WebView
        WebView.setWebContentsDebuggingEnabled(false)
        // Third-party cookies are enabled for this WebView so sign-ins that span several domains
        // keep their session; any failure is swallowed and defaults remain.
        try {
            val cm = CookieManager.getInstance()
            cm.setAcceptCookie(true)
            cm.setAcceptThirdPartyCookies(binding.webView, true)
        } catch (_: Exception) {
        }

        // JavaScript plus DOM and database storage are needed for the injected script's
        // localStorage drafts and name history.
        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            useWideViewPort = true              // viewport meta tersedia
            loadWithOverviewMode = true
            builtInZoomControls = true          // pinch-to-zoom serasi untuk ujian web
            displayZoomControls = false
            setSupportZoom(true)
            // LOAD_DEFAULT uses cached resources when they are valid and goes to the network
            // otherwise.
            cacheMode = WebSettings.LOAD_DEFAULT
            // Starts from currentZoom so the WebView and the zoom menu agree from the first page.
            textZoom = currentZoom
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            // Together with multiple-window support, this makes pages that open new windows reach
            // onCreateWindow below instead of being ignored.
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)     // Izinkan popup window
            allowFileAccess = true
            allowContentAccess = true
            userAgentString = "Mozilla/5.0 (Linux; Android 14; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Mobile Safari/537.36"
        }

        binding.webView.webChromeClient = object : WebChromeClient() {
            // Handles new-window requests in two ways. If the hit test under the last touch
            // carries a URL, that URL loads in the main WebView and false tells WebView no window
            // was created. Otherwise an off-screen WebView is handed back through the transport
            // message; its first navigation is redirected into the main WebView and the popup is
            // destroyed.
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?,
            ): Boolean {
                val hitTestResult = view?.hitTestResult
                val popupUrl = hitTestResult?.extra

                // Jika tautan target diketahui, muat langsung di WebView utama, bukan browser eksternal.
                if (!popupUrl.isNullOrBlank()) {
                    view?.loadUrl(popupUrl)
                    return false
                }

                // Never added to the layout, so nothing of the popup is ever shown; it only
                // catches the first URL the new window tries to open.
                val popupWebView = WebView(this@ExamActivity)
                popupWebView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(v: WebView?, req: WebResourceRequest?): Boolean {
                        val url = req?.url?.toString()
                        // Blank or missing URLs are swallowed, leaving the popup idle.
                        if (url.isNullOrBlank()) return true
                        binding.webView.loadUrl(url)
                        // URL sudah diserahkan ke WebView utama; WebView popup dilepas
                        mainHandler.post { popupWebView.destroy() }
                        return true
                    }
                }
                // Without the transport set and the message sent, WebView would treat the window
                // request as failed.
                val transport = resultMsg?.obj as? WebView.WebViewTransport
                transport?.webView = popupWebView
                resultMsg?.sendToTarget()
                return true
            }
            // The bar shows only while loading; at 100 it is hidden.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.webProgressBar.progress = newProgress
                binding.webProgressBar.visibility =
                    if (newProgress < 100) View.VISIBLE else View.GONE
            }

            // Every console line goes into the rolling buffer; only error-level lines are also
            // written to the activity log.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                if (consoleMessage != null) {
                    val logLine = "[${consoleMessage.messageLevel()}] ${consoleMessage.message()}"
                    synchronized(consoleLogs) {
                        consoleLogs.add(logLine)
                        if (consoleLogs.size > 50) consoleLogs.removeAt(0)
                    }
                    if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                        ActivityLogger.log(this@ExamActivity, "WEB_CONSOLE_ERR", consoleMessage.message())
                    }
                }
                // Returns the default result, so WebView's own console handling still applies.
                return super.onConsoleMessage(consoleMessage)
            }

            // Shows the page's alert as a native dialog. It cannot be cancelled and its only
            // button confirms, so the result is always confirmed and the page's script, which
            // waits for it, always resumes. Returning true tells WebView the alert is handled.
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?,
            ): Boolean {
                AlertDialog.Builder(this@ExamActivity)
                    .setTitle("Pemberitahuan")
                    .setMessage(message)
                    .setPositiveButton("OK") { _, _ -> result?.confirm() }
                    .setCancelable(false)
                    .show()
                return true
            }

            // Same as the alert handler but with two buttons: Yes confirms and No cancels, and
            // because the dialog cannot be cancelled, the page always gets one of the two answers.
            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?,
            ): Boolean {
                AlertDialog.Builder(this@ExamActivity)
                    .setTitle("Konfirmasi")
                    .setMessage(message)
                    .setPositiveButton("Ya") { _, _ -> result?.confirm() }
                    .setNegativeButton("Tidak") { _, _ -> result?.cancel() }
                    .setCancelable(false)
                    .show()
                return true
            }
        }

        // Reapplies kiosk state around every page load and restricts which URLs may navigate
        // inside the WebView.
        binding.webView.webViewClient = object : WebViewClient() {
            // Page navigation can briefly show system UI, so immersive bars and volume are forced
            // again as soon as loading starts.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Selama halaman dimuat, paksa imersif penuh
                enableImmersiveKioskBars()
                enforceMaxVolume()
                ActivityLogger.log(this@ExamActivity, "WEB_LOAD", "Mulai memuat halaman: $url")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The back button is dimmed to 45% when the WebView has no history to return to,
                // and is fully opaque otherwise.
                binding.btnWebBack.alpha = if (binding.webView.canGoBack()) 1f else 0.45f
                try {
                    // Writes cookies to persistent storage now rather than on WebView's own
                    // schedule, so a signed-in session survives the process being killed.
                    CookieManager.getInstance().flush()
                } catch (_: Exception) {
                }
                // Render ulang status imersif penuh setelah konten dimuat
                enableImmersiveKioskBars()
                enforceMaxVolume()

                // Sesuaikan tampilan ujian & pasang proteksi salin/menu konteks
                injectReadabilityAndSecurityScript(view)
                // The injected script marks itself with window flags, so repeated page-finish
                // events in the same document never bind listeners twice; a new document gets
                // fresh ones.
                ActivityLogger.log(this@ExamActivity, "WEB_FINISH", "Halaman selesai dimuat: $url")
            }

            // Decides per navigation: false loads inside this WebView, and true cancels it with
            // nothing opened elsewhere. A null request loads normally. Non-http(s) schemes are
            // always cancelled. Hosts in the allowed list load; hosts containing a blocked entry
            // are cancelled with a toast and a log line; every other host also loads.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                val url = request?.url ?: return false
                val host = url.host?.lowercase(Locale.getDefault()) ?: ""
                // Host and scheme are lowercased so the list comparisons below are
                // case-insensitive; a missing host becomes an empty string, which matches neither
                // list and ends in a normal load.
                val scheme = url.scheme?.lowercase(Locale.getDefault()) ?: ""

                // Hanya skema http/https yang boleh dimuat di dalam WebView
                if (!(scheme == "http" || scheme == "https")) return true

                // Daftar domain ujian & Google APIs yang harus diizinkan di dalam WebView
                val allowedHosts = listOf(
                    "wayground.com",
                    "quizizz.com",
                    "forms.gle",
                    "docs.google.com",
                    "google.com",
                    "accounts.google.com",
                    "myaccount.google.com",
                    "accounts.youtube.com",
                    "ogs.google.com",
                    "clients1.google.com",
                    "clients2.google.com",
                    "gstatic.com",
                    "googleusercontent.com",
                    "forms.office.com",
                    "office.com",
                    "microsoft.com",
                    "login.microsoftonline.com",
                    "live.com",
                    "microsoftonline.com"
                )

                // Matches the exact host or a subdomain with a dot boundary. For an entry x.com,
                // hosts x.com and a.x.com pass, but ax.com does not, because it neither equals
                // x.com nor ends with .x.com.
                for (allowed in allowedHosts) {
                    if (host == allowed || host.endsWith(".$allowed")) {
                        return false // izinkan navigasi di dalam WebView
                    }
                }

                // Blokir navigasi ke situs AI atau pembantu pengerjaan luar
                val blockedHosts = listOf(
                    "chatgpt.com",
                    "openai.com",
                    "perplexity.ai",
                    "brainly.co.id",
                    "roboguru.ruangguru.com"
                )
                // Reached only by hosts the allowed list did not match. The check is a plain
                // substring test, so an entry also matches any host containing it anywhere, such
                // as a subdomain or a longer name.
                for (blocked in blockedHosts) {
                    if (host.contains(blocked)) {
                        ActivityLogger.log(this@ExamActivity, "BLOCKED_URL", "Mencoba mengakses situs terlarang: $host")
                        Toast.makeText(this@ExamActivity, "Akses keluar ke $host diblokir!", Toast.LENGTH_SHORT).show()
                        return true // blokir
                    }
                }

                // Domain lain tetap dimuat di dalam WebView
                return false
            }
        }
    }

    /** Sisipkan gaya keterbacaan, proteksi salin, draf jawaban, dan autocomplete nama */
    private fun injectReadabilityAndSecurityScript(view: WebView?) {
        // Runs once per page finish and builds on itself through guard flags. It adds a style tag
        // once by id, which turns off text selection outside form controls, fits media to the
        // width and styles the suggestion box. Context menu, copy, cut and drag are cancelled in
        // the capture phase. Input and click events save field, radio and checkbox state to
        // localStorage per path, which is restored 600 ms later by clicking or setting values.
        // Name-like fields, chosen by keyword tests on their labels, get up to six suggestions
        // from saved history first, then a base list.
        view?.evaluateJavascript("""
            (function() {
                try {
                    // 1. Penyesuaian Ujian (Readability, Overflow & Menu Konteks)
                    var styleId = 'kenshiro-exam-style';
                    if (!document.getElementById(styleId)) {
                        var st = document.createElement('style');
                        st.id = styleId;
                        st.textContent =
                            'html,body{-webkit-font-smoothing:antialiased!important;text-rendering:optimizeLegibility!important;overflow-x:hidden!important;}' +
                            'img,svg,canvas{max-width:100%!important;height:auto!important;}' +
                            'body *:not(input):not(textarea):not(select):not(option):not(button):not([contenteditable="true"]):not([role="radio"]):not([role="checkbox"]):not([role="button"]):not([role="option"]):not(.kenshiro-ac-item){-webkit-user-select:none!important;user-select:none!important;-webkit-touch-callout:none!important;}' +
                            'input,textarea,select,[contenteditable="true"]{-webkit-user-select:text!important;user-select:text!important;}' +
                            'a[href*="support.google.com"],a[href*="policies.google.com"],a[href*="about.google"],a[href*="workspace.google.com"],a[href*="support.microsoft.com"],a[href*="privacy.microsoft.com"],a[href*="go.microsoft.com/fwlink"]{pointer-events:none!important;opacity:0.25!important;text-decoration:none!important;}' +
                            '#kenshiro-nama-ac{position:fixed;z-index:2147483647;background:#ffffff;border:1px solid #cbd5e1;border-radius:10px;box-shadow:0 10px 25px rgba(15,23,42,0.16);max-height:200px;overflow-y:auto;display:none;font-family:"Segoe UI",Roboto,sans-serif;}' +
                            '.kenshiro-ac-item{padding:9px 12px;font-size:13px;font-weight:600;color:#0f172a;border-bottom:1px solid #f1f5f9;cursor:pointer;user-select:none;-webkit-user-select:none;}' +
                            '.kenshiro-ac-item:last-child{border-bottom:none;}' +
                            '.kenshiro-ac-item:hover,.kenshiro-ac-item.active{background:#eff6ff;color:#1d4ed8;}';
                        document.head.appendChild(st);
                    }

                    // Blokir menu klik kanan, salin, potong, dan seret di seluruh dokumen pada fase tangkap
                    if (!window.__KENSHIRO_EVENTS_BOUND__) {
                        window.__KENSHIRO_EVENTS_BOUND__ = true;
                        document.addEventListener('contextmenu', function(e) { e.preventDefault(); }, true);
                        document.addEventListener('copy', function(e) { e.preventDefault(); }, true);
                        document.addEventListener('cut', function(e) { e.preventDefault(); }, true);
                        document.addEventListener('dragstart', function(e) { e.preventDefault(); }, true);
                    }

                    // Helper untuk menyetel nilai input form secara aman dan memicu event agar dianggap jawaban "Sudah diisi" (solid)
                    function setFormInputValue(el, rawVal) {
                        if (!el) return;
                        var val = (rawVal || '').toString().trim().replace(/\s+/g, ' ');
                        var proto = el.tagName === 'TEXTAREA'
                            ? window.HTMLTextAreaElement.prototype
                            : window.HTMLInputElement.prototype;
                        var desc = Object.getOwnPropertyDescriptor(proto, 'value');
                        if (desc && desc.set) {
                            desc.set.call(el, val);
                        } else {
                            el.value = val;
                        }
                        el.setAttribute('value', val);
                        el.setAttribute('data-initial-value', val);
                        el.setAttribute('badinput', 'false');
                        el.dispatchEvent(new Event('input', { bubbles: true, composed: true }));
                        el.dispatchEvent(new Event('change', { bubbles: true, composed: true }));
                        
                        var rFr = el.closest('.rFrNMe, .AgroKb');
                        if (rFr) {
                            rFr.classList.add('CDelFd', 'u3bW4e', 'CDOe9b');
                            rFr.classList.remove('k3kHxc');
                            var ph = rFr.querySelector('.ndJi5d, .snByac');
                            if (ph) ph.style.display = val ? "none" : "";
                        }
                        
                        var block = el.closest('.geS5n, .Qr7Oae');
                        if (block) {
                            block.querySelectorAll('[role="alert"]').forEach(function(a) {
                                a.style.display = "none";
                            });
                        }
                    }

                    // Simpan & pulihkan draf jawaban di localStorage per halaman
                    if (!window.__KENSHIRO_DRAFT_BOUND__) {
                        window.__KENSHIRO_DRAFT_BOUND__ = true;
                        var draftKey = 'kenshiro_draft:' + window.location.pathname;
                        function saveDraft() {
                            try {
                                var data = { texts: {}, radios: [], checks: {} };
                                document.querySelectorAll('input[type="text"], input[type="email"], input[type="number"], textarea').forEach(function(el, idx) {
                                    var k = el.getAttribute('name') || el.getAttribute('aria-label') || ('idx_' + idx);
                                    if (el.value) data.texts[k] = el.value;
                                });
                                document.querySelectorAll('[role="radio"]').forEach(function(el, idx) {
                                    var dv = el.getAttribute('data-value') || el.getAttribute('aria-label') || '';
                                    if (dv && el.getAttribute('aria-checked') === 'true') data.radios.push(idx + ':' + dv);
                                });
                                document.querySelectorAll('[role="checkbox"]').forEach(function(el, idx) {
                                    var k = idx + ':' + (el.getAttribute('data-answer-value') || el.getAttribute('aria-label') || '');
                                    data.checks[k] = el.getAttribute('aria-checked') === 'true';
                                });
                                localStorage.setItem(draftKey, JSON.stringify(data));
                            } catch (_) {}
                        }
                        function restoreDraft() {
                            try {
                                var raw = localStorage.getItem(draftKey);
                                if (!raw) return;
                                var data = JSON.parse(raw);
                                if (!data) return;
                                document.querySelectorAll('input[type="text"], input[type="email"], input[type="number"], textarea').forEach(function(el, idx) {
                                    var k = el.getAttribute('name') || el.getAttribute('aria-label') || ('idx_' + idx);
                                    if (!el.value && data.texts && data.texts[k]) setFormInputValue(el, data.texts[k]);
                                });
                                if (data.radios && data.radios.length > 0) {
                                    document.querySelectorAll('[role="radio"]').forEach(function(el, idx) {
                                        var dv = el.getAttribute('data-value') || el.getAttribute('aria-label') || '';
                                        if (dv && data.radios.indexOf(idx + ':' + dv) !== -1 && el.getAttribute('aria-checked') !== 'true') el.click();
                                    });
                                }
                                if (data.checks) {
                                    document.querySelectorAll('[role="checkbox"]').forEach(function(el, idx) {
                                        var k = idx + ':' + (el.getAttribute('data-answer-value') || el.getAttribute('aria-label') || '');
                                        if (k in data.checks && data.checks[k] !== (el.getAttribute('aria-checked') === 'true')) el.click();
                                    });
                                }
                            } catch (_) {}
                        }
                        document.addEventListener('input', saveDraft, true);
                        document.addEventListener('click', function() { setTimeout(saveDraft, 120); }, true);
                        setTimeout(restoreDraft, 600);
                    }

                    // 2. Kolom Autocomplete Nama Siswa (Riwayat + Daftar Nama)
                    if (!window.__KENSHIRO_NAMA_AC_BOUND__) {
                        window.__KENSHIRO_NAMA_AC_BOUND__ = true;
                        var HIST_KEY = 'kenshiro_nama_history';
                        var BASE_NAMES = "SISWA CONTOH SATU|SISWA CONTOH DUA|SISWA CONTOH TIGA".split('|');
                        var popup = null;
                        var activeEl = null;
                        var curMatches = [];
                        var activeIdx = -1;

                        function getHistoryNames() {
                            try {
                                var raw = localStorage.getItem(HIST_KEY);
                                var arr = raw ? JSON.parse(raw) : [];
                                return Array.isArray(arr) ? arr : [];
                            } catch (_) { return []; }
                        }

                        function saveHistoryName(name) {
                            try {
                                var clean = (name || '').trim().replace(/\s+/g, ' ').toUpperCase();
                                if (clean.length < 3) return;
                                var hist = getHistoryNames().filter(function(x) { return x.toUpperCase() !== clean; });
                                hist.unshift(clean);
                                if (hist.length > 15) hist.length = 15;
                                localStorage.setItem(HIST_KEY, JSON.stringify(hist));
                            } catch (_) {}
                        }

                        function isNamaField(el) {
                            if (!el || (el.tagName !== 'INPUT' && el.tagName !== 'TEXTAREA')) return false;
                            if (el.disabled || el.readOnly) return false;
                            if (el.tagName === 'INPUT') {
                                var tp = (el.type || 'text').toLowerCase();
                                if (tp !== 'text' && tp !== 'search') return false;
                            }
                            var cached = el.getAttribute('data-kenshiro-nama-ac');
                            if (cached === '1') return true;
                            if (cached === '0') return false;

                            var clues = [];
                            if (el.name) clues.push(el.name);
                            if (el.placeholder) clues.push(el.placeholder);
                            var aria = el.getAttribute('aria-label');
                            if (aria) clues.push(aria);
                            var lby = el.getAttribute('aria-labelledby');
                            if (lby) lby.split(/\s+/).forEach(function(id) {
                                var n = document.getElementById(id);
                                if (n && n.textContent) clues.push(n.textContent);
                            });
                            // Pertanyaan ada di judul soal Google Forms, bukan di input label.
                            var block = el.closest('div[role="listitem"], div[data-automation-id="questionItem"], .Qr7Oae, .geS5n');
                            if (block) {
                                var heads = block.querySelectorAll('[role="heading"], .M7eMe, [data-automation-id="questionTitle"], .question-title-box, .HoPnL, .F9vfv');
                                heads.forEach(function(h) { if (h && h.textContent) clues.push(h.textContent); });
                                if (heads.length === 0 && block.textContent) {
                                    clues.push(block.textContent.slice(0, 120));
                                }
                            }
                            var norm = clues.join(' ').toLowerCase()
                                .replace(/[^a-z0-9\s]/g, ' ').replace(/\s+/g, ' ').trim();
                            
                            // Blokir form selain nama
                            var hasExclude = /\b(guru|pengawas|wali|proktor|sekolah|mapel|mata\s+pelajaran|pelajaran|ujian|username|pengguna|email|sandi|password|ayah|ibu|ortu|orang\s+tua|kelompok|instansi|nis|nisn|absen|token|pin|kode)\b/.test(norm);
                            var hasNama = /\b(nama|nama\s+lengkap|nama\s+siswa|nama\s+peserta|nama\s+murid|nama\s+anda|peserta\s+didik|full\s*name)\b/.test(norm);
                            
                            // Jika kata "kelas" muncul sebelum "nama", jangan anggap sebagai kolom nama
                            if (hasNama && !hasExclude && /\bkelas\b/.test(norm)) {
                                if (norm.indexOf('kelas') < norm.indexOf('nama')) hasNama = false;
                            }

                            var ok = Boolean(hasNama && !hasExclude);
                            el.setAttribute('data-kenshiro-nama-ac', ok ? '1' : '0');
                            return ok;
                        }

                        function hidePopup() {
                            if (popup) popup.style.display = 'none';
                            curMatches = [];
                            activeIdx = -1;
                        }

                        function ensurePopup() {
                            if (!popup || !document.body.contains(popup)) {
                                popup = document.createElement('div');
                                popup.id = 'kenshiro-nama-ac';
                                document.body.appendChild(popup);
                            }
                            return popup;
                        }

                        function positionPopup(el) {
                            if (!popup || !el) return;
                            var rect = el.getBoundingClientRect();
                            popup.style.left = Math.max(8, rect.left) + 'px';
                            popup.style.width = Math.max(220, Math.min(rect.width, window.innerWidth - 16)) + 'px';
                            var spaceBelow = window.innerHeight - rect.bottom - 8;
                            if (spaceBelow < 110 && rect.top > 120) {
                                popup.style.top = 'auto';
                                popup.style.bottom = (window.innerHeight - rect.top + 4) + 'px';
                                popup.style.maxHeight = Math.min(200, rect.top - 12) + 'px';
                            } else {
                                popup.style.bottom = 'auto';
                                popup.style.top = Math.max(8, rect.bottom + 4) + 'px';
                                popup.style.maxHeight = Math.min(200, Math.max(90, spaceBelow)) + 'px';
                            }
                        }

                        function applyPick(val) {
                            if (!activeEl) return;
                            setFormInputValue(activeEl, val);
                            saveHistoryName(val);
                            hidePopup();
                        }

                        function renderMatches(el, query) {
                            var q = (query || '').trim().toLowerCase().replace(/\s+/g, ' ');
                            if (q.length < 2) { hidePopup(); return; }

                            var hist = getHistoryNames();
                            var seen = {};
                            var starts = [], words = [], subs = [];

                            function consider(name) {
                                var low = name.toLowerCase();
                                if (low === q || seen[low]) return;
                                var idx = low.indexOf(q);
                                if (idx === -1) return;
                                seen[low] = true;
                                if (idx === 0) starts.push(name);
                                else if (low.indexOf(' ' + q) !== -1) words.push(name);
                                else subs.push(name);
                            }

                            // Riwayat lebih dulu, lalu daftar nama dasar
                            for (var i = 0; i < hist.length; i++) consider(hist[i]);
                            for (var j = 0; j < BASE_NAMES.length && (starts.length + words.length < 18); j++) consider(BASE_NAMES[j]);

                            curMatches = starts.concat(words, subs).slice(0, 6);
                            if (curMatches.length === 0) { hidePopup(); return; }

                            activeEl = el;
                            activeIdx = -1;
                            var box = ensurePopup();
                            while (box.firstChild) box.removeChild(box.firstChild);

                            curMatches.forEach(function(item) {
                                var row = document.createElement('div');
                                row.className = 'kenshiro-ac-item';
                                row.textContent = item;
                                var pick = function(e) {
                                    e.preventDefault();
                                    e.stopPropagation();
                                    applyPick(item);
                                };
                                row.addEventListener('mousedown', pick);
                                row.addEventListener('touchstart', pick, { passive: false });
                                box.appendChild(row);
                            });

                            positionPopup(el);
                            box.style.display = 'block';
                        }

                        // Tampilkan saran nama saat mengetik di kolom nama
                        document.addEventListener('input', function(e) {
                            var el = e.target;
                            if (!isNamaField(el)) {
                                if (activeEl === el) hidePopup();
                                return;
                            }
                            el.removeAttribute('list');
                            // Matikan autocomplete bawaan browser
                            el.setAttribute('autocomplete', 'off');
                            
                            renderMatches(el, el.value);
                        }, true);

                        // Navigasi saran dengan keyboard
                        document.addEventListener('keydown', function(e) {
                            if (!popup || popup.style.display !== 'block' || curMatches.length === 0) return;
                            if (e.key === 'ArrowDown') {
                                e.preventDefault();
                                activeIdx = (activeIdx + 1) % curMatches.length;
                            } else if (e.key === 'ArrowUp') {
                                e.preventDefault();
                                activeIdx = (activeIdx <= 0 ? curMatches.length - 1 : activeIdx - 1);
                            } else if (e.key === 'Enter' && activeIdx >= 0) {
                                e.preventDefault();
                                applyPick(curMatches[activeIdx]);
                                return;
                            } else if (e.key === 'Escape') {
                                hidePopup();
                                return;
                            } else {
                                return;
                            }
                            var items = popup.querySelectorAll('.kenshiro-ac-item');
                            items.forEach(function(it, idx) {
                                it.classList.toggle('active', idx === activeIdx);
                            });
                        }, true);

                        // Simpan nama ke riwayat saat kolom ditinggalkan, lalu tutup popup
                        document.addEventListener('focusout', function(e) {
                            var el = e.target;
                            if (isNamaField(el) && el.value) saveHistoryName(el.value);
                            setTimeout(function() {
                                if (document.activeElement !== activeEl) hidePopup();
                            }, 180);
                        }, true);
                        window.addEventListener('scroll', function() {
                            if (popup && popup.style.display === 'block' && activeEl) positionPopup(activeEl);
                        }, true);
                    }
                } catch(_) {}
            })();
        """.trimIndent(), null)

    }

    /** Dialog keluar ujian (proktor), dari tombol Keluar atau tombol Back */
    private fun showProctorExitDialog() {
        // Builds the exit dialog in code: a Google logout checkbox, a hint and, only when the
        // session carries an exit code, a masked code field. Confirming checks the code, plays the
        // exit beep, optionally wipes cookies and web storage, releases the lockdown and finishes
        // after one second.
        ActivityLogger.log(this, "PROCTOR_DIALOG", "Dialog konfirmasi keluar ujian dibuka")
        val dp = resources.displayMetrics.density
        // Converts dp to pixels by screen density; for example, 24 dp at density 2.75 gives 66 px
        // after truncation.
        val pad = (24 * dp).toInt()
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, (12 * dp).toInt(), pad, 0)
        }

        val chkLogoutGoogle = CheckBox(this).apply {
            text = "Logout & hapus sesi Akun Google"
            // Unchecked by default, so cookies and storage are kept unless the student opts in.
            isChecked = false // Default tidak dicentang (centang manual)
            textSize = 14f
            setTextColor(Color.parseColor("#0F172A"))
        }
        val hint = TextView(this).apply {
            text = "Centang manual jika memakai HP bersama / ingin keluar akun Google. Biarkan kosong jika lanjut ke ujian berikutnya."
            textSize = 12f
            setTextColor(Color.parseColor("#64748B"))
            // Indented 32 dp from the left of the container, with no other padding.
            setPadding((32 * dp).toInt(), 0, 0, 0)
        }
        container.addView(chkLogoutGoogle)
        container.addView(hint)
        // Kolom kode keluar dari pengawas, bila sesi membawa exit code
        val etExitCode = EditText(this).apply {
            // Written through this.hint because a bare hint inside apply would resolve to the
            // TextView declared above.
            this.hint = "Kode keluar dari pengawas"
            // Password variation masks the typed code on screen.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // Without a session code the field is never shown and its empty text is never compared.
        if (sessionExitCode != null) container.addView(etExitCode)

        AlertDialog.Builder(this)
            .setTitle("Akhiri Sesi Ujian?")
            .setMessage(
                "Pastikan jawaban ujian sudah dikirim (Submit). " +
                        "Nada konfirmasi keluar akan berbunyi nyaring saat Anda keluar."
            )
            .setView(container)
            .setCancelable(true)
            .setNegativeButton("Batal") { dialog, _ ->
                ActivityLogger.log(this, "PROCTOR_DIALOG", "Dialog keluar dibatalkan oleh pengguna")
                dialog.dismiss()
            }
            .setPositiveButton("Keluar Sekarang") { dialog, _ ->
                val expectedCode = sessionExitCode
                // The typed text is trimmed but compared case-sensitively against the stored code.
                // For example, with code AB12, the input " AB12 " passes while ab12 fails. Builder
                // buttons dismiss the dialog after the click anyway, so on a wrong code the dialog
                // closes, the lockdown stays and the student must open it again.
                if (expectedCode != null && etExitCode.text.toString().trim() != expectedCode) {
                    ActivityLogger.log(this, "PROCTOR_DIALOG", "Kode keluar salah, sesi ujian tetap terkunci")
                    Toast.makeText(this, "Kode keluar salah. Minta kode ke pengawas.", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // Read before dismiss, while the checkbox still holds the student's choice.
                val clearGoogle = chkLogoutGoogle.isChecked
                ActivityLogger.log(this, "PROCTOR_EXIT", "Siswa keluar sesi ujian (clearGoogle=$clearGoogle).")
                
                // PENJAGAAN VOLUME ALARM TAMBAHAN:
                // Pastikan volume media/alarm tetap di puncak 100% sebelum membunyikan alarm keluar
                enforceMaxVolume()

                // Bunyikan nada keluar ujian sebelum melepas kiosk
                SoundManager.playExitAlarmBeep(this)

                // Dismissed before the lockdown is released, so the dialog does not linger over
                // the closing screen.
                dialog.dismiss()
                try {
                    // deleteAllData clears web storage for every origin, which also removes the
                    // injected script's saved drafts and name history, while removeAllCookies
                    // drops every site's cookies before the flush writes that state out.
                    if (clearGoogle) {
                        val cm = CookieManager.getInstance()
                        cm.removeAllCookies(null)
                        cm.flush()
                        WebStorage.getInstance().deleteAllData()
                    } else {
                        CookieManager.getInstance().flush()
                    }
                } catch (_: Exception) {
                }
                // Must come before finish: it sets isIntentionalExit, so the onStop,
                // onUserLeaveHint and focus callbacks triggered by closing no longer bring the
                // activity back.
                releaseLockdown()
                Toast.makeText(
                    this,
                    "Ujian selesai. Terima kasih atas partisipasi Anda.",
                    Toast.LENGTH_SHORT,
                ).show()
                // Finishing is delayed by one second so the toast and the beep start before the
                // activity closes.
                mainHandler.postDelayed({ finish() }, 1_000)
            }
            .show()
    }

    /**
     * Coming back to the foreground reapplies bars, volume and pinning at once instead of waiting
     * for the next loop tick.
     */
    override fun onResume() {
        super.onResume()
        if (!isIntentionalExit) {
            enableImmersiveKioskBars()
            enforceMaxVolume()
            enforceScreenPinning()
        }
    }

    /**
     * Called when the user leaves by Home or Recents. Until an intentional exit, it relaunches
     * this activity in front, reapplies volume and pinning, and plays a warning with a long toast.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (!isIntentionalExit) {
            ActivityLogger.log(this, "USER_LEAVE", "Percobaan meninggalkan aplikasi (Home/Recent) - ditolak")
            bringAppToFront()
            enforceMaxVolume()
            enforceScreenPinning()
            SoundManager.playWarningAlarm(this)
            Toast.makeText(this, "PERINGATAN! Dilarang keluar dari layar ujian!", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Runs whenever the activity stops being visible; until an intentional exit it asks to be
     * brought back and reapplies pinning.
     */
    override fun onStop() {
        super.onStop()
        if (!isIntentionalExit) {
            ActivityLogger.log(this, "APP_STOP", "Aplikasi dipaksa ke background - dibawa kembali ke depan")
            bringAppToFront()
            enforceScreenPinning()
        }
    }

    /**
     * Starts this same activity with reorder-to-front, so an existing instance moves forward
     * rather than a second one being created, and single-top routes the intent to it when it is
     * already on top. Any exception from startActivity is swallowed.
     */
    private fun bringAppToFront() {
        try {
            val brIntent = Intent(this, ExamActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            startActivity(brIntent)
        } catch (_: Exception) {
        }
    }

    /**
     * Window focus is also lost when this activity's own dialogs, alerts or popup menu open, so
     * those run the focus-lost branch too, including bringAppToFront.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!isIntentionalExit) {
            enableImmersiveKioskBars()
            enforceMaxVolume()
            enforceScreenPinning()
            if (!hasFocus) {
                ActivityLogger.log(this, "FOCUS_LOST", "Fokus jendela hilang (terbuka panel/overlay lain)")
                bringAppToFront()
            } else {
                ActivityLogger.log(this, "FOCUS_GAINED", "Fokus jendela aktif kembali")
            }
        }
    }

    /**
     * Unregisters the battery receiver and volume observer, each under its flag or null check,
     * calls releaseLockdown (harmless if the exit dialog already did), and destroys the WebView
     * before super.onDestroy.
     */
    override fun onDestroy() {
        ActivityLogger.log(this, "EXAM_DESTROY", "Layar ExamActivity ditutup")
        if (isBatteryReceiverRegistered) {
            try {
                unregisterReceiver(batteryReceiver)
                // Cleared only after a successful unregister, so the flag reflects whether the
                // receiver is still registered.
                isBatteryReceiverRegistered = false
            } catch (_: Exception) {
            }
        }
        volumeObserver?.let {
            try {
                contentResolver.unregisterContentObserver(it)
                // Nulled only on success; if the unregister throws, the field still holds the
                // observer.
                volumeObserver = null
            } catch (_: Exception) {
            }
        }
        releaseLockdown()
        // Destroying the WebView releases its page and scripts, so no callback reaches the binding
        // after the activity is gone.
        binding.webView.destroy()
        super.onDestroy()
    }

    /**
     * Intent extra keys that the launching code sets and onCreate reads for the title, the URL and
     * the optional exit code.
     */
    companion object {
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_URL = "extra_url"
        const val EXTRA_EXIT_CODE = "extra_exit_code"
        const val MASTER_PIN = "MASTER_PIN_PLACEHOLDER"
    }
}
