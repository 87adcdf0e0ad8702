/*
 * Runs the pre-exam home screen. It checks device conditions (Bluetooth off, notification-policy
 * access, and either the overlay permission or verified screen pinning), shows their status, and
 * lets a student start an exam only once the mandatory ones pass. A student can start by token,
 * typed URL, scanned QR code or incoming intent. The five status flags are shared state:
 * checkAllPrerequisites recomputes them and repaints, and onCreate, onResume,
 * onRequestPermissionsResult and ensurePrerequisitesForStart re-run it, so returning from a
 * Settings screen refreshes the gate. The class also checks for updates, downloads and verifies
 * the APK on an IO coroutine, and hands it to the system installer. While the install permission
 * is missing, the APK is parked in pendingInstallApk.
 */
package id.sch.smkn1giritontro.exam

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions

import id.sch.smkn1giritontro.exam.databinding.ActivityMainBinding

import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.system.exitProcess

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The scan callback and the intent handler both funnel into processExamStart. launchExamSession
 * builds the ExamActivity intent from a title, URL and exit code.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate before anything reads it. checkAllPrerequisites writes the badges
     * through it, so that check must not run before setContentView.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * True when the device has no Bluetooth adapter or the adapter is switched off; it means
     * Bluetooth is not in the way, not that it works.
     */
    private var isBtOk = false
    /**
     * Draw-over-other-apps permission, assumed granted below API 23 where that runtime permission
     * does not exist.
     */
    private var isOverlayOk = false
    /**
     * Set from the persisted pinning_verified preference, from the system lock_to_app_enabled
     * setting, or after a successful trial pin. Either this or isOverlayOk satisfies the
     * overlay/pinning requirement.
     */
    var isPinningOk = false
    /**
     * Whether notification-policy access is granted, not whether Do Not Disturb is actually on;
     * assumed true below API 23.
     */
    private var isDndOk = false
    /**
     * Camera permission state, shown on its badge but never part of the start gate; only the QR
     * scan needs it.
     */
    private var isCamOk = false
    /**
     * Main-looper handler used for the delayed trial-pinning check and for the 1.5-second
     * auto-unpin.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Pending delayed check from the latest trial pin, kept so a new trial, a confirmed pin or
     * onDestroy can cancel it with removeCallbacks.
     */
    private var trialPinningJob: Runnable? = null
    /**
     * Set just before startLockTask so onWindowFocusChanged can tell a pin confirmation from
     * ordinary focus changes. It is cleared once the unpin is scheduled, or when starting the pin
     * throws.
     */
    var isTestingPinning = false

    /**
     * APK that is downloaded and verified but waiting for the unknown-sources permission. The
     * retry sites null it before calling promptInstallApk, so each parked file is offered once per
     * grant.
     */
    private var pendingInstallApk: File? = null

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED. Null contents mean the user cancelled the scanner.
     */
    private val barcodeLauncher = registerForActivityResult(ScanContract()) { result: ScanIntentResult ->
        if (result.contents != null) {
            val scanned = result.contents.trim()
            // Codes that are only whitespace are dropped after trimming, so no loading dialog
            // opens for them.
            if (scanned.isNotEmpty()) {
                ActivityLogger.log(this, "QR_SCAN", "Hasil scan barcode: $scanned")
                SoundManager.playBeep()
                // No prerequisite re-check here; the gate was applied when the scan button was
                // pressed.
                processExamStart(scanned)
            }
        }
    }

    /**
     * Order matters. The binding and content view come first, then the sound and logger singletons
     * so later steps can log. Only then come the UI wiring and the prerequisite check, which write
     * into the binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // SoundManager must be initialised before the scan callback can call playBeep.
        SoundManager.init(this)
        ActivityLogger.init(applicationContext)
        ActivityLogger.log(this, "APP_START", "Aplikasi Kenshiro Exam Lite v2.0.15 dibuka")

        // Check for update in the background
        lifecycleScope.launch {
            // Automatic check with manual=false: it only surfaces a dialog when a newer version
            // exists, and failures are logged without a toast.
            checkAppUpdate(manual = false)
        }

        setupUI()
        checkAllPrerequisites()

        // Continue an install flow that was paused for the unknown-sources permission.
        pendingInstallApk?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (packageManager.canRequestPackageInstalls()) {
                    pendingInstallApk = null
                    promptInstallApk(it)
                }
            } else {
                pendingInstallApk = null
                promptInstallApk(it)
            }
        }

        // Start a session if launched via deep link or intent extras
        handleIntent(intent)
    }

    /**
     * onNewIntent is only delivered when this activity instance is reused instead of recreated.
     * The new intent goes through the same handling as the launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Extras win over the data URI. For the token: start_token, then the token query parameter.
     * For the URL: start_url, then the url query parameter, then the whole data string. A token
     * takes precedence, so an intent carrying both starts by token.
     */
    private fun handleIntent(intent: Intent?) {
        val startToken = intent?.getStringExtra("start_token") ?: intent?.data?.getQueryParameter("token")
        // Falling back to dataString means a plain http(s) link opened with this app becomes the
        // exam URL itself.
        val startUrl = intent?.getStringExtra("start_url") ?: intent?.data?.getQueryParameter("url") ?: intent?.dataString

        if (!startToken.isNullOrBlank()) {
            if (ensurePrerequisitesForStart()) {
                processExamStart(startToken)
            }
        } else if (!startUrl.isNullOrBlank()) {
            // Only http, https and the custom scheme checked here are accepted. Any other
            // non-blank value is ignored without a message.
            if (startUrl.startsWith("http://") || startUrl.startsWith("https://") || startUrl.startsWith("kenshiro://")) {
                if (ensurePrerequisitesForStart()) {
                    processExamStart(startUrl)
                }
            }
        }
    }

    /**
     * Re-reads every condition first, so an intent start never relies on flags from an earlier
     * resume. It then applies the same rule as the start buttons and returns false after showing
     * the missing-items dialog.
     */
    private fun ensurePrerequisitesForStart(): Boolean {
        checkAllPrerequisites()
        val overlayPinningOk = isOverlayOk || isPinningOk
        if (isBtOk && isDndOk && overlayPinningOk) return true
        showIncompletePrerequisitesDialog()
        return false
    }

    /**
     * Wires every button on the home screen. The three start buttons share one gate and open their
     * input only when it passes, because dimmed buttons remain clickable.
     */
    private fun setupUI() {
        // Check Update manually
        binding.btnCheckUpdate.setOnClickListener { checkAppUpdate(manual = true) }
        
        // Check Update manually when clicking the version badge footer
        binding.tvFooterVersion.setOnClickListener { checkAppUpdate(manual = true) }

        // Main Report Bug
        binding.btnMainReportBug.setOnClickListener { showDebugReportDialog() }

        // Quick access prerequisites buttons
        binding.chipBt.setOnClickListener { openBluetoothSettings() }
        binding.chipOverlay.setOnClickListener { openOverlaySettings() }
        // The pinning chip opens an explanatory dialog rather than Settings, because pinning is
        // confirmed by a trial pin, not by a readable permission.
        binding.chipPinning.setOnClickListener { showPinningDetailDialog() }
        binding.chipDnd.setOnClickListener { openDndSettings() }
        binding.chipCam.setOnClickListener { openCameraSettings() }

        // Token Button
        binding.btnEnterToken.setOnClickListener {
            // Same rule as ensurePrerequisitesForStart, but on the cached flags: Bluetooth off,
            // DND access, and overlay or pinning. Camera is not required.
            val overlayPinningOk = isOverlayOk || isPinningOk
            if (isBtOk && isDndOk && overlayPinningOk) {
                showInputTokenDialog()
            } else {
                showIncompletePrerequisitesDialog()
            }
        }

        // URL Ujian Button
        binding.btnEnterUrl.setOnClickListener {
            val overlayPinningOk = isOverlayOk || isPinningOk
            if (isBtOk && isDndOk && overlayPinningOk) {
                showInputUrlDialog()
            } else {
                showIncompletePrerequisitesDialog()
            }
        }

        // Scan QR Button
        binding.btnScanQr.setOnClickListener {
            val overlayPinningOk = isOverlayOk || isPinningOk
            if (isBtOk && isDndOk && overlayPinningOk) {
                // Camera permission is checked live instead of through isCamOk, because that flag
                // only changes when checkAllPrerequisites runs.
                val hasCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                if (hasCamera) {
                    val options = ScanOptions()
                    options.setPrompt("Arahkan kamera ke QR / Barcode Kartu Ujian")
                    options.setBeepEnabled(false) // The beep is played by SoundManager
                    // Orientation stays unlocked and no barcode image is kept; the callback uses
                    // only the decoded text.
                    options.setOrientationLocked(false)
                    options.setBarcodeImageEnabled(false)
                    barcodeLauncher.launch(options)
                } else {
                    // Request code 101 is shared with the camera chip. onRequestPermissionsResult
                    // ignores the code and just re-checks everything, so the user taps scan again
                    // after granting.
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 101)
                }
            } else {
                showIncompletePrerequisitesDialog()
            }
        }

        // Google Account Management Navigation Trigger
        binding.btnGoogleAccountMenu.setOnClickListener {
            // Logged before opening the account screen. On return, onResume repaints the account
            // button via updateGoogleSessionUI.
            ActivityLogger.log(this, "GOOGLE_ACCOUNT_MENU", "Membuka halaman Kelola Akun Google (Pra-Ujian)")
            startActivity(Intent(this, GoogleLoginActivity::class.java))
        }

        // Update Google Account Container layout state based on login status
        updateGoogleSessionUI()

        // Exit App Button
        binding.btnExitApp.setOnClickListener {
            // Custom confirmation layout. Cancelling or tapping outside leaves the app running;
            // only the confirm button exits.
            val dialogView = layoutInflater.inflate(R.layout.dialog_confirm_exit_app, null)
            val btnCancel = dialogView.findViewById<View>(R.id.btnCancelExitApp)
            val btnConfirm = dialogView.findViewById<View>(R.id.btnConfirmExitApp)

            val dialog = AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(true)
                .create()

            // The transparent window background lets the layout's own shape show, and the dim is
            // set to 0.65. Every custom dialog in this class repeats these two calls.
            dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
            dialog.window?.setDimAmount(0.65f)

            btnCancel.setOnClickListener { dialog.dismiss() }
            btnConfirm.setOnClickListener {
                ActivityLogger.log(this, "APP_EXIT", "Pengguna keluar dari aplikasi")
                dialog.dismiss()
                // finishAffinity closes every activity in this task, then exitProcess(0) ends the
                // process so nothing stays resident.
                finishAffinity()
                exitProcess(0)
            }

            dialog.show()
        }
    }

    /**
     * Recomputes all five flags from system services and preferences, then repaints. It is called
     * on create, on every resume, after permission results and before each intent start.
     */
    private fun checkAllPrerequisites() {
        // 1. Bluetooth Check
        try {
            val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            // Prefers the BluetoothManager adapter and falls back to the deprecated default
            // adapter. A null adapter means the device has no Bluetooth, which counts as OK.
            val bluetoothAdapter = bluetoothManager?.adapter ?: BluetoothAdapter.getDefaultAdapter()
            isBtOk = bluetoothAdapter == null || !bluetoothAdapter.isEnabled
        } catch (e: Exception) {
            isBtOk = true // Treat as OK if check errors to prevent blockage
        }

        // 2. Overlay Check
        isOverlayOk = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Read on every check, so revoking overlay in Settings shows up on the next resume.
            Settings.canDrawOverlays(this)
        } else {
            true
        }

        // 3. Pinning Check
        try {
            // pinning_verified is sticky: nothing in this class sets it back to false. Once a
            // trial or the system setting confirms pinning, later launches pass without
            // re-testing.
            val prefs = getSharedPreferences("kenshiro_prefs", MODE_PRIVATE)
            val alreadyVerified = prefs.getBoolean("pinning_verified", false)

            if (alreadyVerified) {
                isPinningOk = true
            } else {
                // Fall back to the system lock_to_app_enabled setting
                val lockToAppSecure = try {
                    // lock_to_app_enabled is read from both the Secure and the System tables, each
                    // guarded on its own. A failed read counts as not enabled, and either table
                    // reporting 1 is enough.
                    Settings.Secure.getInt(contentResolver, "lock_to_app_enabled", 0) == 1
                } catch (e: Exception) { false }
                
                val lockToAppSystem = try {
                    Settings.System.getInt(contentResolver, "lock_to_app_enabled", 0) == 1
                } catch (e: Exception) { false }
                
                if (lockToAppSecure || lockToAppSystem) {
                    // A positive system setting is persisted like a successful trial, so the check
                    // passes next time even if that setting is later switched off.
                    prefs.edit().putBoolean("pinning_verified", true).apply()
                    isPinningOk = true
                }
            }
        } catch (e: Exception) {}

        // 4. DND Check
        isDndOk = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.isNotificationPolicyAccessGranted
        } else {
            true
        }

        // 5. Camera Permission Check
        isCamOk = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

        // Repainting is part of the check, so every caller gets badges in step with the flags.
        updatePrerequisiteUI()
    }

    /**
     * Public so code holding this activity can repaint after changing a flag. Example: Bluetooth
     * off, DND access granted, overlay denied and pinning verified give allMandatoryOk true, with
     * overlay ⚪ and pinning ✅.
     */
    fun updatePrerequisiteUI() {
        val overlayPinningOk = isOverlayOk || isPinningOk
        val allMandatoryOk = isBtOk && isDndOk && overlayPinningOk

        // Update status badges
        binding.badgeStatusBt.text = if (isBtOk) "✅" else "❌"
        // ❌ marks a mandatory item that fails. The camera badge below uses ⚪ instead, because it
        // is optional.
        binding.badgeStatusDnd.text = if (isDndOk) "✅" else "❌"

        // Update optional camera status
        binding.badgeStatusCam.text = if (isCamOk) "✅" else "⚪"

        // Update hybrid status indicators
        if (isOverlayOk && isPinningOk) {
            // Overlay and pinning are alternatives. When exactly one holds, the other shows ⚪ (not
            // needed) rather than ❌; both show ❌ only when neither holds.
            binding.badgeStatusOverlay.text = "✅"
            binding.badgeStatusPinning.text = "✅"
        } else if (isOverlayOk) {
            binding.badgeStatusOverlay.text = "✅"
            binding.badgeStatusPinning.text = "⚪"
        } else if (isPinningOk) {
            binding.badgeStatusPinning.text = "✅"
            binding.badgeStatusOverlay.text = "⚪"
        } else {
            binding.badgeStatusOverlay.text = "❌"
            binding.badgeStatusPinning.text = "❌"
        }

        // Update Banner and Main Button alpha
        if (allMandatoryOk) {
            binding.tvPrerequisiteWarning.text = "✅ Siap ujian! Silakan pilih metode masuk di bawah."
            binding.tvPrerequisiteWarning.setBackgroundColor(getColor(R.color.success_green_light))
            binding.tvPrerequisiteWarning.setTextColor(getColor(R.color.success_green))

            // The buttons are only dimmed, never disabled; their click handlers enforce the gate.
            binding.btnEnterToken.alpha = 1.0f
            binding.btnEnterUrl.alpha = 1.0f
            binding.btnScanQr.alpha = 1.0f
        } else {
            // Lists only failing mandatory items. For example, Bluetooth on plus DND denied gives
            // the two texts joined by " • ".
            val missingItems = mutableListOf<String>()
            if (!isBtOk) missingItems.add("Matikan Bluetooth")
            if (!isDndOk) missingItems.add("Izinkan DND")
            if (!overlayPinningOk) missingItems.add("Overlay / Pinning (pilih satu)")

            binding.tvPrerequisiteWarning.text = "⚠️ Perlu diatur: " + missingItems.joinToString(" • ")
            binding.tvPrerequisiteWarning.setBackgroundColor(getColor(R.color.accent_amber_light))
            binding.tvPrerequisiteWarning.setTextColor(getColor(R.color.text_primary))

            binding.btnEnterToken.alpha = 0.5f
            binding.btnEnterUrl.alpha = 0.5f
            binding.btnScanQr.alpha = 0.5f
        }
    }

    /**
     * Tries the per-package overlay screen, then the general overlay list, then the app details
     * page, so a missing settings activity still leads somewhere.
     */
    private fun openOverlaySettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (ex: Exception) {
                    openAppSettings()
                }
            }
        } else {
            Toast.makeText(this, "Android versi Anda sudah mengizinkan overlay secara default", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The notification-policy access list is where the isDndOk flag gets granted; falls back to
     * the app details page.
     */
    private fun openDndSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                openAppSettings()
            }
        } else {
            Toast.makeText(this, "Mode DND tidak diperlukan pada Android versi ini", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The status text depends on what already satisfies the gate: pinning verified, overlay only
     * (pinning optional), or neither (one of them is required).
     */
    private fun showPinningDetailDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_screen_pinning, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window?.setDimAmount(0.65f)

        val cardStatus = dialogView.findViewById<View>(R.id.cardPinningStatus)
        val tvStatus = dialogView.findViewById<TextView>(R.id.tvPinningStatusText)
        val btnTestPinning = dialogView.findViewById<MaterialButton>(R.id.btnTriggerTrialPinning)
        val btnOpenSettings = dialogView.findViewById<MaterialButton>(R.id.btnOpenPinningSettings)
        val btnClose = dialogView.findViewById<MaterialButton>(R.id.btnClosePinningDialog)

        if (isPinningOk) {
            cardStatus.setBackgroundResource(R.drawable.bg_pill_success)
            tvStatus.text = "Status: Terverifikasi / Siap ✅"
            tvStatus.setTextColor(getColor(R.color.success_green))
            btnTestPinning.text = "🔍 Uji Coba Ulang Sematan (1.5s)"
        } else if (isOverlayOk) {
            cardStatus.setBackgroundResource(R.drawable.bg_pill_warning)
            tvStatus.text = "Status: Opsional (Overlay Sudah Aktif) ⚪"
            tvStatus.setTextColor(android.graphics.Color.parseColor("#B45309"))
            btnTestPinning.text = "🔍 Uji Coba Semat Layar (1.5s)"
        } else {
            cardStatus.setBackgroundResource(R.drawable.bg_pill_warning)
            tvStatus.text = "Status: Belum Terverifikasi ❌ (Wajib Aktifkan Pinning atau Overlay)"
            tvStatus.setTextColor(android.graphics.Color.parseColor("#B45309"))
            btnTestPinning.text = "🔍 Uji Coba Semat Layar (1.5s)"
        }

        // Closes this dialog and starts the trial pin; the result arrives later through
        // onWindowFocusChanged.
        btnTestPinning.setOnClickListener {
            dialog.dismiss()
            triggerTrialPinning()
        }

        // For users whose pinning is switched off in the system; returning to the app re-reads
        // lock_to_app_enabled.
        btnOpenSettings.setOnClickListener {
            dialog.dismiss()
            openPinningSettings()
        }

        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Starts a trial pin. For an app not allowed lock-task mode by a device owner, startLockTask
     * shows the system screen-pinning confirmation. Success is detected in onWindowFocusChanged,
     * not here.
     */
    private fun triggerTrialPinning() {
        try {
            isTestingPinning = true
            startLockTask() // Force Android pinned UI check
            Toast.makeText(this, "🔒 Menguji sematan layar... Tekan 'OKE' jika muncul konfirmasi sistem.", Toast.LENGTH_LONG).show()

            // Cancels any earlier pending check, so repeated taps leave only one delayed runnable
            // queued.
            trialPinningJob?.let { mainHandler.removeCallbacks(it) }

            trialPinningJob = TrialPinningCheckRunnable(this)
            // The check is posted 200 ms later on the main looper. onWindowFocusChanged removes it
            // if the pin is confirmed first.
            mainHandler.postDelayed(trialPinningJob!!, 200)
        } catch (e: Exception) {
            // If startLockTask throws, the flag is cleared so later focus changes are not read as
            // a pin, and the fallback dialog explains the options.
            isTestingPinning = false
            showPinningFallbackDialog(e.message)
        }
    }

    /**
     * Two outcomes. Without overlay the device cannot meet the requirement, so only overlay
     * settings are offered. With overlay the gate is already met: the positive button just
     * repaints and leaves isPinningOk unchanged.
     */
    private fun showPinningFallbackDialog(errorMsg: String?) {
        if (!isOverlayOk) {
            val dialog = AlertDialog.Builder(this)
                .setTitle("⛔ Akses Ujian Ditolak")
                .setMessage("HP Anda tidak mendukung Sematan Layar dan izin Overlay belum aktif.\n\nDemi mencegah kecurangan, minimal salah satu sistem proteksi (Sematkan Layar atau Overlay) WAJIB aktif.\n\nSilakan aktifkan izin Overlay terlebih dahulu atau gunakan perangkat lain.")
                .setPositiveButton("Buka Izin Overlay") { _, _ ->
                    openOverlaySettings()
                }
                .setNegativeButton("Tutup", null)
                .create()
            dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
            dialog.window?.setDimAmount(0.65f)
            dialog.show()
            return
        }

        val dialog = AlertDialog.Builder(this)
            .setTitle("Sematan Layar Dibatasi Sistem HP")
            .setMessage("Sistem antarmuka HP Anda membatasi fitur sematan layar standar (${errorMsg ?: ""}).\n\nKarena Izin Overlay sudah AKTIF ✅, HP ini diizinkan mengikuti ujian menggunakan Penguncian Kiosk & Overlay.")
            .setPositiveButton("Gunakan Kiosk & Overlay") { _, _ ->
                updatePrerequisiteUI()
                Toast.makeText(this, "Mode Kiosk & Overlay diaktifkan ✅", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("Buka Setelan HP") { _, _ ->
                openPinningSettings()
            }
            .setNeutralButton("Batal", null)
            .create()
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window?.setDimAmount(0.65f)
        dialog.show()
    }

    /**
     * manual=true adds a start toast and a toast for "up to date" or failure. Both modes log the
     * result and show the update dialog when the server reports hasUpdate.
     */
    private fun checkAppUpdate(manual: Boolean) {
        if (manual) {
            Toast.makeText(this, "Memeriksa pembaruan di server sekolah...", Toast.LENGTH_SHORT).show()
        }
        lifecycleScope.launch {
            // BuildConfig.VERSION_CODE (215) must match the 215 and 2.0.15 in the log and toast
            // texts. All of these need to change together at each release.
            val result = ApiService.checkForUpdate(BuildConfig.VERSION_CODE)
            if (result.isSuccess) {
                // A successful result whose value is null is ignored without a log entry or toast.
                val info = result.getOrNull()
                if (info != null) {
                    ActivityLogger.log(
                        this@MainActivity, "UPDATE_CHECK",
                        "Cek update: local=215 (2.0.15), server=${info.latestVersionCode} (${info.latestVersionName}), hasUpdate=${info.hasUpdate}"
                    )
                    if (info.hasUpdate) {
                        showUpdateAvailableDialog(info)
                    } else {
                        if (manual) {
                            Toast.makeText(this@MainActivity, "✅ Anda sudah menggunakan versi terbaru (v2.0.15)", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            } else {
                // Falls back to a generic message when the failure carries no localized message.
                val error = result.exceptionOrNull()?.localizedMessage ?: "Gagal terhubung ke server"
                ActivityLogger.log(this@MainActivity, "UPDATE_CHECK_FAIL", "Gagal memeriksa update: $error")
                if (manual) {
                    Toast.makeText(this@MainActivity, "Gagal memeriksa pembaruan: $error", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Fills the dialog from the server info and starts the download only on the update button. The
     * server's hash and byte count are passed on for verification.
     */
    private fun showUpdateAvailableDialog(info: ApiService.UpdateInfo) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_update_available, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window?.setDimAmount(0.65f)

        val tvNewVersion = dialogView.findViewById<TextView>(R.id.tvNewVersionTag)
        val tvSize = dialogView.findViewById<TextView>(R.id.tvUpdateFileSize)
        val tvDate = dialogView.findViewById<TextView>(R.id.tvUpdateReleaseDate)
        val tvNotes = dialogView.findViewById<TextView>(R.id.tvReleaseNotes)
        val btnUpdate = dialogView.findViewById<MaterialButton>(R.id.btnStartUpdateNow)
        val btnLater = dialogView.findViewById<MaterialButton>(R.id.btnRemindLater)

        tvNewVersion.text = "Versi Baru: v${info.latestVersionName}"
        tvSize.text = "Ukuran: ${info.fileSize}"
        tvDate.text = "Rilis: ${info.releasedAt}"
        tvNotes.text = info.releaseNotes

        btnUpdate.setOnClickListener {
            dialog.dismiss()
            downloadAndInstallUpdate(info.downloadUrl, info.latestVersionName, info.sha256, info.fileBytes)
        }

        btnLater.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Downloads on the IO dispatcher into a .part file in cacheDir, verifies it, and only then
     * moves it to the install name. A failed or partial download therefore never sits under the
     * file promptInstallApk is given. The progress dialog cannot be cancelled and goes to the
     * success or failure handler.
     */
    private fun downloadAndInstallUpdate(
        downloadUrl: String,
        newVersionName: String,
        expectedSha256: String = "",
        expectedBytes: Long = 0L
    ) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_download_update, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window?.setDimAmount(0.65f)

        val tvSub = dialogView.findViewById<TextView>(R.id.tvUpdateDialogSubtitle)
        val pb = dialogView.findViewById<ProgressBar>(R.id.pbDownloadUpdate)
        val tvPercent = dialogView.findViewById<TextView>(R.id.tvDownloadPercent)
        val tvBytes = dialogView.findViewById<TextView>(R.id.tvDownloadBytes)

        tvSub.text = "Versi $newVersionName • Mengunduh berkas..."
        dialog.show()

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // A fixed file name, so each update replaces the previous APK in the cache.
                val destFile = File(cacheDir, "Kenshiro_Exam_Lite_Update.apk")
                // Download into a partial file first; only rename once verified.
                val tmpFile = File(cacheDir, "Kenshiro_Exam_Lite_Update.apk.part")
                // Leftovers from an earlier attempt are removed, including a .part kept after the
                // size-floor or header check rejected it.
                if (tmpFile.exists()) tmpFile.delete()
                if (destFile.exists()) destFile.delete()

                // 15 s to connect and 60 s per read; redirects are followed to the final location.
                val client = OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .build()

                val request = Request.Builder().url(downloadUrl).get().build()
                // use closes the response and its body on every path, including the thrown HTTP
                // error.
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw Exception("HTTP ${response.code}")
                    }
                    val body = response.body ?: throw Exception("Respons unduhan kosong")
                    // contentLength is -1 when the server sends no length. Then the size label is
                    // "?", no progress is posted and the truncation check is skipped.
                    val totalSize = body.contentLength()
                    // Megabytes with one decimal, e.g. 10,485,760 bytes gives "10.0".
                    val totalSizeMb = if (totalSize > 0) String.format(Locale.US, "%.1f", totalSize.toFloat() / (1024 * 1024)) else "?"

                    var downloaded = 0L
                    body.byteStream().use { inputStream ->
                        FileOutputStream(tmpFile).use { outputStream ->
                            val buffer = ByteArray(8192)
                            var bytesRead: Int

                            // Reads up to 8 KB per pass; read returns -1 only at end of stream.
                            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                outputStream.write(buffer, 0, bytesRead)
                                downloaded += bytesRead
                                if (totalSize > 0) {
                                    // Multiplies before dividing so integer math keeps precision:
                                    // 5,242,880 of 10,485,760 bytes gives 524,288,000 / 10,485,760
                                    // = 50.
                                    val progress = (downloaded * 100 / totalSize).toInt()
                                    val downStr = String.format(Locale.US, "%.1f", downloaded.toFloat() / (1024 * 1024))
                                    // Each chunk switches to Main to touch the views. The copy
                                    // loop suspends until that update returns.
                                    withContext(Dispatchers.Main) {
                                        downloadProgressUiUpdate(pb, progress, tvPercent, tvBytes, downStr, totalSizeMb)
                                    }
                                }
                            }
                            outputStream.flush()
                        }
                    }

                    // Detect truncated download.
                    if (totalSize > 0 && downloaded != totalSize) {
                        // A connection that closes early still ends the read loop normally, so
                        // comparing the count with the advertised length is what catches a short
                        // file.
                        throw Exception("Unduhan tidak lengkap (${downloaded} dari ${totalSize} byte)")
                    }
                }

                // Validate APK before launching installer.
                if (!tmpFile.exists() || tmpFile.length() <= 1_000_000L) {
                    // Anything of 1,000,000 bytes or less is rejected, e.g. a 40 KB error page
                    // served with status 200.
                    throw Exception("Berkas APK terlalu kecil atau rusak (${tmpFile.length()} byte)")
                }
                // A positive expectedBytes must match exactly. The file is deleted before throwing
                // so it cannot be promoted later.
                if (expectedBytes > 0 && tmpFile.length() != expectedBytes) {
                    val sizeError = Exception("Ukuran APK tidak sesuai (${tmpFile.length()} vs $expectedBytes byte)")
                    tmpFile.delete()
                    throw sizeError
                }
                // The digest is taken over the finished file rather than during the download, so
                // it covers exactly the bytes that will be installed.
                if (expectedSha256.isNotBlank()) {
                    val md = MessageDigest.getInstance("SHA-256")
                    tmpFile.inputStream().use { input ->
                        val buffer = ByteArray(8192)
                        var read: Int
                        while (input.read(buffer).also { read = it } != -1) {
                            md.update(buffer, 0, read)
                        }
                    }
                    // Each byte becomes two lowercase hex digits (a byte of -1 formats as ff), so
                    // 32 bytes give 64 characters. The comparison trims the expected value and
                    // ignores case.
                    val digest = md.digest().joinToString("") { "%02x".format(it) }
                    if (!digest.equals(expectedSha256.trim(), ignoreCase = true)) {
                        tmpFile.delete()
                        throw Exception("Verifikasi integritas SHA-256 APK gagal (berkas tidak cocok).")
                    }
                }
                // Sanity check: APK is a ZIP — must start with "PK\x03\x04".
                val head = ByteArray(4)
                // Only the first four bytes are read; fewer than four means the file cannot be a
                // ZIP.
                java.io.RandomAccessFile(tmpFile, "r").use { raf ->
                    if (raf.read(head) < 4) throw Exception("Header APK tidak valid")
                }
                // Runs after the optional hash check, so without a server hash this is the content
                // check that rejects non-APK responses.
                if (head[0] != 'P'.code.toByte() || head[1] != 'K'.code.toByte()
                    || head[2] != 3.toByte() || head[3] != 4.toByte()) {
                    throw Exception("Berkas bukan paket APK valid (kemungkinan respons HTML/captive portal)")
                }

                // Promote the verified partial file to the install target.
                if (!tmpFile.renameTo(destFile)) {
                    // If renameTo fails, copy-then-delete still leaves only the install-name file.
                    tmpFile.copyTo(destFile, overwrite = true)
                    tmpFile.delete()
                }

                ActivityLogger.log(this@MainActivity, "UPDATE_DOWNLOAD", "APK v$newVersionName siap dipasang (${destFile.length()} byte)")

                withContext(Dispatchers.Main) {
                    // Runs on Main because it touches the dialog and starts the installer.
                    installPromptAfterDownload(dialog, this@MainActivity, destFile)
                }
            } catch (e: Exception) {
                // Every failure ends here, from HTTP status to hash mismatch. It is logged with
                // the target version.
                ActivityLogger.log(this@MainActivity, "UPDATE_ERROR", "Gagal update Android Lite ke v$newVersionName: ${e.message}")
                // Report the failure to the server.
                lifecycleScope.launch {
                    // Launched as its own coroutine so reporting does not hold up the failure
                    // message below.
                    reportUpdateError(newVersionName, e, downloadUrl)
                }
                withContext(Dispatchers.Main) {
                    // The still-open progress dialog and the exception go to downloadFailureToast
                    // on Main.
                    downloadFailureToast(dialog, this@MainActivity, e)
                }
            }
        }
    }

    /**
     * Public entry point for installing a verified APK. On API 26+ without install permission, it
     * parks the file in pendingInstallApk, opens the unknown-sources screen for this package and
     * returns. onResume or onRequestPermissionsResult calls it again once the permission is there.
     */
    fun promptInstallApk(apkFile: File) {
        try {
            // Without the unknown-sources permission, send the user to Settings
            // and retry the install once they return.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!packageManager.canRequestPackageInstalls()) {
                    pendingInstallApk = apkFile
                    Toast.makeText(
                        this,
                        "Izinkan aplikasi ini memasang pembaruan",
                        Toast.LENGTH_LONG
                    ).show()
                    val settingsIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                        data = Uri.parse("package:$packageName")
                    }
                    startActivity(settingsIntent)
                    return
                }
            }
            // The authority must equal that of a FileProvider declared for this package, otherwise
            // getUriForFile throws and the catch below logs and reports it.
            val apkUri = FileProvider.getUriForFile(
                this,
                "$packageName.fileprovider",
                apkFile
            )
            // The content URI plus FLAG_GRANT_READ_URI_PERMISSION lets the installer read a file
            // in this app's private cache. NEW_TASK starts it in its own task.
            val installIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(installIntent)
        } catch (e: Exception) {
            ActivityLogger.log(this, "UPDATE_ERROR", "Gagal membuka installer APK: ${e.message}")
            // The failure is reported on a separate coroutine, while the toast is shown at once.
            lifecycleScope.launch { reportInstallerFailure(e) }
            Toast.makeText(this, "Gagal membuka installer: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens security settings and a toast naming the pinning menu. It falls back to top-level
     * Settings, then to the app details page.
     */
    private fun openPinningSettings() {
        try {
            val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            Toast.makeText(this, "Cari menu 'Sematkan Aplikasi' (App Pinning) lalu aktifkan", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            try {
                val intent = Intent(Settings.ACTION_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (ex: Exception) {
                openAppSettings()
            }
        }
    }

    /**
     * The toast appears only while Bluetooth is still on (isBtOk false), telling the user what to
     * switch.
     */
    private fun openBluetoothSettings() {
        try {
            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            if (!isBtOk) {
                Toast.makeText(this, "Harap matikan Bluetooth sebelum ujian dimulai", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            try {
                val intent = Intent(Settings.ACTION_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (ex: Exception) {
                openAppSettings()
            }
        }
    }

    /**
     * Requests the permission with the same code 101 as the scan button; the result only refreshes
     * the flags.
     */
    private fun openCameraSettings() {
        val hasCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        if (hasCamera) {
            Toast.makeText(this, "Izin kamera sudah aktif ✅", Toast.LENGTH_SHORT).show()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 101)
        }
    }

    /**
     * Last-resort navigation used by the other open methods. It shows a toast if even general
     * Settings cannot open.
     */
    private fun openAppSettings() {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:$packageName")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } catch (e: Exception) {
            try {
                val intent = Intent(Settings.ACTION_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            } catch (ex: Exception) {
                Toast.makeText(this, "Gagal membuka pengaturan perangkat", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Lists only unmet mandatory items, each as a bullet separated by blank lines; camera never
     * appears because it is optional.
     */
    private fun showIncompletePrerequisitesDialog() {
        val missingItems = mutableListOf<String>()
        if (!isBtOk) missingItems.add("• Matikan Bluetooth")
        if (!isDndOk) missingItems.add("• Izinkan Mode Jangan Ganggu (DND)")
        val hasHybridOk = isOverlayOk || isPinningOk
        if (!hasHybridOk) missingItems.add("• Aktifkan salah satu: Izin Overlay ATAU Pinning")

        val dialogView = layoutInflater.inflate(R.layout.dialog_incomplete_prereq, null)
        (dialogView.findViewById<TextView>(R.id.tvMissingItems)).text = missingItems.joinToString("\n\n")
        val btnOpenSettings = dialogView.findViewById<View>(R.id.btnPrereqOpenSettings)
        val btnDismiss = dialogView.findViewById<View>(R.id.btnPrereqDismiss)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window?.setDimAmount(0.65f)

        btnDismiss.setOnClickListener { dialog.dismiss() }
        btnOpenSettings.setOnClickListener {
            dialog.dismiss()
            // hasHybridOk being false already means overlay is off. So this opens overlay settings
            // exactly when neither overlay nor pinning holds, and any other gap goes to the app
            // details page.
            if (!hasHybridOk && !isOverlayOk) {
                openOverlaySettings()
            } else {
                openAppSettings()
            }
        }
        dialog.show()
    }

    private fun showInputTokenDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_input_token, null)
        val etToken = dialogView.findViewById<EditText>(R.id.etInputToken)
        val tvError = dialogView.findViewById<TextView>(R.id.tvTokenError)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancelToken)
        val btnSubmit = dialogView.findViewById<MaterialButton>(R.id.btnSubmitToken)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window?.setDimAmount(0.65f)

        btnCancel.setOnClickListener { dialog.dismiss() }
        btnSubmit.setOnClickListener {
            // Trimmed input. An empty token shows the inline error and keeps the dialog open.
            val code = etToken.text?.toString()?.trim() ?: ""
            if (code.isEmpty()) {
                tvError.text = "Token ujian tidak boleh kosong"
                tvError.visibility = View.VISIBLE
                return@setOnClickListener
            }

            tvError.visibility = View.GONE
            // The button is disabled and relabelled to block a second submit while the check runs.
            // submitToken receives the code, the button, the dialog and the error view.
            btnSubmit.isEnabled = false
            btnSubmit.text = "Memeriksa..."
            ActivityLogger.log(this, "MANUAL_TOKEN", "Input token: $code")

            lifecycleScope.launch {
                submitToken(code, btnSubmit, dialog, this@MainActivity, tvError)
            }
        }
        dialog.show()
    }

    private fun showInputUrlDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_input_url, null)
        val etUrl = dialogView.findViewById<EditText>(R.id.etInputUrl)
        val tvError = dialogView.findViewById<TextView>(R.id.tvUrlError)
        val btnCancel = dialogView.findViewById<View>(R.id.btnCancelUrl)
        val btnSubmit = dialogView.findViewById<MaterialButton>(R.id.btnSubmitUrl)

        // Default to https://
        etUrl.setText("https://")
        // Places the cursor after the prefilled scheme so typing continues the address.
        etUrl.setSelection(etUrl.text?.length ?: 0)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window?.setDimAmount(0.65f)

        btnCancel.setOnClickListener { dialog.dismiss() }
        btnSubmit.setOnClickListener {
            val urlStr = etUrl.text?.toString()?.trim() ?: ""
            // A bare scheme counts as empty, so the prefilled text alone cannot be submitted.
            if (urlStr.isEmpty() || urlStr == "https://" || urlStr == "http://") {
                tvError.text = "Alamat URL ujian tidak boleh kosong"
                tvError.visibility = View.VISIBLE
                return@setOnClickListener
            }

            tvError.visibility = View.GONE
            btnSubmit.isEnabled = false
            btnSubmit.text = "Memeriksa..."
            ActivityLogger.log(this, "MANUAL_URL", "Input URL: $urlStr")

            lifecycleScope.launch {
                // Verification goes to ExamUrlVerifier, with the same button, dialog and error
                // view as the token flow.
                ExamUrlVerifier(urlStr, btnSubmit, dialog, this@MainActivity, tvError).verify()
            }
        }
        dialog.show()
    }

    /**
     * Used by the scan result and by intent starts. It shows a non-cancelable loading dialog, then
     * passes it to the three-argument processExamStart overload on the lifecycle scope.
     */
    private fun processExamStart(rawCode: String) {
        val loadingView = layoutInflater.inflate(R.layout.dialog_loading_session, null)
        val dialog = AlertDialog.Builder(this)
            .setView(loadingView)
            .setCancelable(false)
            .create()

        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window?.setDimAmount(0.65f)
        dialog.show()

        lifecycleScope.launch {
            processExamStart(rawCode, dialog, this@MainActivity)
        }
    }

    /**
     * Public launcher for the exam screen. It logs the title, with the URL as detail, and passes
     * the three values as extra_title, extra_url and extra_exit_code; title and exit code may be
     * null.
     */
    fun launchExamSession(title: String?, url: String, exitCode: String?) {
        ActivityLogger.log(this, "LAUNCH_EXAM", "Memulai sesi ujian: $title", "URL: $url")
        val intent = Intent(this, ExamActivity::class.java).apply {
            putExtra("extra_title", title)
            putExtra("extra_url", url)
            putExtra("extra_exit_code", exitCode)
        }
        startActivity(intent)
    }

    /**
     * Builds a one-off report from device info, current flags, activity logs and the last stored
     * diagnostics. The user can copy it or send it with an optional note.
     */
    private fun showDebugReportDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_debug_report, null)
        val tvSysInfo = dialogView.findViewById<TextView>(R.id.tvDebugSystemInfo)
        val tvLogs = dialogView.findViewById<TextView>(R.id.tvDebugActivityLogs)
        val tvAutofill = dialogView.findViewById<TextView>(R.id.tvDebugAutofillInfo)
        val etNote = dialogView.findViewById<EditText>(R.id.etDebugUserNote)
        val tvStatus = dialogView.findViewById<TextView>(R.id.tvDebugStatusMessage)
        val btnCopy = dialogView.findViewById<MaterialButton>(R.id.btnDebugCopy)
        val btnSend = dialogView.findViewById<MaterialButton>(R.id.btnDebugSend)
        val btnCancel = dialogView.findViewById<MaterialButton>(R.id.btnDebugCancel)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window?.setDimAmount(0.65f)

        btnCancel?.setOnClickListener { dialog.dismiss() }

        // 1. System Info
        val sysInfo = buildString {
            append("• Perangkat: ${Build.MANUFACTURER} ${Build.MODEL}\n")
            append("• OS: Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n")
            append("• Aplikasi: Kenshiro Exam Lite v2.0.15\n")
            // BT prints ON when its flag is not OK, because not OK means Bluetooth is still
            // enabled.
            append("• Izin: BT=${if (isBtOk) "OK" else "ON"}, Overlay=${if (isOverlayOk) "OK" else "TIDAK"}, Pinning=${if (isPinningOk) "OK" else "BELUM"}, DND=${if (!isDndOk) "TIDAK" else "OK"}\n")
            append("• Bantuan Input: Autocomplete Nama (Ringan), Kelas Manual")
        }
        tvSysInfo.text = sysInfo

        // 2. Activity logs
        val logsText = ActivityLogger.getLogsFormatted(applicationContext)
        // Logs are read once when the dialog opens. The screen text and the copied or sent report
        // are that same snapshot.
        tvLogs.text = logsText

        // 3. Autofill Info (Displays recent form autofill diagnostics if any)
        val prefs = getSharedPreferences("kenshiro_debug", MODE_PRIVATE)
        // Both values come from the kenshiro_debug preferences and either may be missing.
        val lastAutofill = prefs.getString("last_autofill_diag", null)
        val lastUrl = prefs.getString("last_exam_url", null)
        
        // The placeholder appears only when both are missing. Otherwise whichever exists is shown,
        // URL first.
        if (lastAutofill.isNullOrEmpty() && lastUrl.isNullOrEmpty()) {
            tvAutofill.text = "Belum ada riwayat sesi formulir dalam 1 jam terakhir."
        } else {
            val fullDiag = StringBuilder()
            if (!lastUrl.isNullOrEmpty()) {
                fullDiag.append("URL Sesi Terakhir: $lastUrl\n")
            }
            if (!lastAutofill.isNullOrEmpty()) {
                fullDiag.append(lastAutofill)
            }
            tvAutofill.text = fullDiag.toString()
        }

        // 4. Copy logic
        val fullReportText = """
            ========================================
            KENSHIRO EXAM LITE - 1-HOUR ACTIVITY REPORT
            ========================================
            WAKTU: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())}

            [INFORMASI PERANGKAT & SISTEM]
            $sysInfo

            $logsText

            [DIAGNOSA SESI TERAKHIR]
            URL: ${lastUrl ?: "N/A"}
            ${lastAutofill ?: "N/A"}
        """.trimIndent()

        // Copies the same report that Send submits, without the optional note.
        btnCopy.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Kenshiro 1-Hour Activity Logs", fullReportText)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "Seluruh rekaman 1 jam terakhir disalin!", Toast.LENGTH_SHORT).show()
        }

        // 5. Send Report to Server Backend
        btnSend.setOnClickListener {
            val note = etNote.text?.toString()?.trim() ?: ""
            // A non-empty note is placed before the report so it is read first.
            val logsContent = if (note.isNotEmpty()) {
                "CATATAN PENGGUNA/PENGAWAS: $note\n\n$fullReportText"
            } else {
                fullReportText
            }

            // The button is disabled while sending so one tap yields one report. The note, full
            // text, status view and button go to sendDebugReport.
            btnSend.isEnabled = false
            btnSend.text = "Mengirim..."
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = "Mengirim rekaman log 1 jam terakhir ke server portal CBT..."
            tvStatus.setTextColor(getColor(R.color.accent_amber))

            lifecycleScope.launch {
                sendDebugReport(note, logsContent, tvStatus, this@MainActivity, btnSend)
            }
        }

        dialog.show()
    }

    /**
     * Ignores the request code and the grant results, re-reads every flag, then retries a parked
     * install on the same terms as onResume.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        checkAllPrerequisites()
        // Resume a pending install if it is allowed now.
        pendingInstallApk?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (packageManager.canRequestPackageInstalls()) {
                    pendingInstallApk = null
                    promptInstallApk(it)
                }
            } else {
                pendingInstallApk = null
                promptInstallApk(it)
            }
        }
    }

    /**
     * Runs after returning from any Settings screen opened here, so granted permissions and
     * switched-off Bluetooth show up without user action. It also retries a parked APK install
     * once unknown sources are allowed.
     */
    override fun onResume() {
        super.onResume()
        checkAllPrerequisites()
        updateGoogleSessionUI()
        // Returning from system Settings for unknown-sources: continue install.
        pendingInstallApk?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (packageManager.canRequestPackageInstalls()) {
                    pendingInstallApk = null
                    promptInstallApk(it)
                }
            } else {
                // Below API 26 there is no per-app install permission, so the parked file is
                // installed straight away.
                pendingInstallApk = null
                promptInstallApk(it)
            }
        }
    }

    /**
     * Colours the account button from GoogleLoginActivity.hasActiveGoogleSession. It runs during
     * setup and on every resume, so returning from the login screen updates it.
     */
    private fun updateGoogleSessionUI() {
        val isLoggedIn = GoogleLoginActivity.hasActiveGoogleSession()
        if (isLoggedIn) {
            binding.btnGoogleAccountMenu.text = "✅ Akun Google • Sudah Masuk"
            binding.btnGoogleAccountMenu.setBackgroundColor(android.graphics.Color.parseColor("#DCFCE7"))
            binding.btnGoogleAccountMenu.setTextColor(android.graphics.Color.parseColor("#166534"))
            binding.btnGoogleAccountMenu.strokeColor = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#86EFAC"))
        } else {
            binding.btnGoogleAccountMenu.text = "🔐 Akun Google • Belum Masuk"
            binding.btnGoogleAccountMenu.setBackgroundColor(android.graphics.Color.parseColor("#EFF6FF"))
            binding.btnGoogleAccountMenu.setTextColor(android.graphics.Color.parseColor("#1E3A8A"))
            binding.btnGoogleAccountMenu.strokeColor = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#BFDBFE"))
        }
    }

    /**
     * Completes the trial pin. Focus returning while lockTaskModeState is not NONE means the user
     * accepted the system pinning prompt.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // When user presses OK on the standard pinning confirmation dialog, focus returns to MainActivity.
        if (hasFocus && isTestingPinning) {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (activityManager.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE) {
                // Pinned mode is active and focus has returned; hold for 1.5 seconds before unpinning.
                trialPinningJob?.let { mainHandler.removeCallbacks(it) }
                isTestingPinning = false // satu tugas unpin saja, walau fokus kembali lagi
                Toast.makeText(this, "🔒 Sematan aktif! Otomatis unpin dalam 1.5 detik...", Toast.LENGTH_SHORT).show()
                
                // After 1.5 s, leaves lock-task mode, marks pinning verified and repaints, so the
                // user sees the pin working before it is released.
                mainHandler.postDelayed({
                    try {
                        stopLockTask()
                        isPinningOk = true
                        isTestingPinning = false
                        // Persisting the flag lets later checkAllPrerequisites calls pass pinning
                        // without another trial.
                        getSharedPreferences("kenshiro_prefs", MODE_PRIVATE).edit().putBoolean("pinning_verified", true).apply()
                        updatePrerequisiteUI()
                        Toast.makeText(this, "🔓 Uji coba selesai! Sematan layar berhasil dilepas ✅", Toast.LENGTH_LONG).show()
                    } catch (e: Exception) {}
                }, 1500)
            }
        }
    }

    override fun onDestroy() {
        // Removes the pending trial check so it cannot run after the activity is destroyed.
        trialPinningJob?.let { mainHandler.removeCallbacks(it) }
        super.onDestroy()
    }
}
