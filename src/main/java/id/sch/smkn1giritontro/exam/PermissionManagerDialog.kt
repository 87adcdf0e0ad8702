/*
 * Builds a cancelable dialog that shows whether overlay, Do Not Disturb, camera and Bluetooth
 * access are on, and lets the user jump to the matching system settings screen. Construction
 * inflates the layout, wires each button and fills in the statuses once; show() fills them in
 * again before displaying, because the user may have changed settings while the dialog was hidden.
 * Each open*Settings method tries the most specific Settings intent first and drops to broader
 * ones when startActivity throws, with openAppDetailsSettings as the shared last step. Only the
 * camera button asks for its permission in place instead of leaving the app.
 */
package id.sch.smkn1giritontro.exam

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import id.sch.smkn1giritontro.exam.databinding.DialogPermissionsBinding

    /**
     * Merender dialog utama pengatur perizinan.
     */
    class PermissionManagerDialog(private val activity: android.app.Activity) {
        /**
         * The binding is inflated once per instance and every refresh reuses its views, so one
         * instance owns one layout.
         */
        private val binding: DialogPermissionsBinding = DialogPermissionsBinding.inflate(LayoutInflater.from(activity))
        private val dialog = android.app.Dialog(activity, R.style.Theme_KenshiroExam)

        init {
            dialog.setContentView(binding.root)
            
            // Set transparan lebar agar background bawaan tema transparan menyesuaikan layar
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            
            // Dialog dapat dibatalkan oleh pengguna
            dialog.setCancelable(true)

            setupListeners()
            // This first pass is repeated by show(), so a dialog built early and shown later still
            // reflects the state at display time.
            refreshStatuses()
        }

        private fun setupListeners() {
            binding.apply {
                // Navigasi ke settings Overlay
                btnTriggerOverlay.setOnClickListener {
                    openOverlaySettings()
                }

                // Navigasi ke settings Pinning
                btnTriggerPinning.setOnClickListener {
                    openPinningSettings()
                }

                // Navigasi ke settings DND
                btnTriggerDnd.setOnClickListener {
                    openDndSettings()
                }

                // Validasi Kamera secara instan
                btnTriggerCamera.setOnClickListener {
                    // Access is checked at click time rather than taken from the last refresh, so
                    // a grant made since then gives the toast instead of a new request.
                    val hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED
                    if (!hasPermission) {
                        // Request code 101 identifies this request in the activity's permission
                        // result callback; the camera status in this dialog only changes on the
                        // next refreshStatuses call.
                        activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), 101)
                    } else {
                        android.widget.Toast.makeText(activity, "Izin kamera sudah aktif", android.widget.Toast.LENGTH_SHORT).show()
                    }
                }

                // Navigasi ke settings Bluetooth
                btnTriggerBluetooth.setOnClickListener {
                    openBluetoothSettings()
                }

                // Manage all App details
                btnTriggerAppDetails.setOnClickListener {
                    openAppDetailsSettings()
                }

                btnCloseDialog.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }

        /**
         * Membuka halaman izin Overlay secara spesifik untuk Aplikasi ini.
         */
        fun openOverlaySettings() {
            // Below API 23 the overlay permission needs no runtime grant, so only the toast at the
            // end runs; on API 23 and up every branch returns before reaching it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // The package: URI targets this app's own entry; if no activity handles that,
                    // the general overlay list without data is tried next.
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                    return
                } catch (e: Exception) {
                    try {
                        val fallbackIntent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                        fallbackIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(fallbackIntent)
                        return
                    } catch (ex: Exception) {
                        // The final fallback hands off to openAppDetailsSettings, which has its
                        // own two-step fallback ending in a toast, so an exception from
                        // startActivity does not escape this method.
                        openAppDetailsSettings()
                        return
                    }
                }
            }
            android.widget.Toast.makeText(activity, "Android versi Anda sudah mengizinkan overlay secara default", android.widget.Toast.LENGTH_SHORT).show()
        }

        /**
         * Mengarah ke daftar aplikasi yang bisa memodifikasi mode DND / Jangan Ganggu grup.
         */
        fun openDndSettings() {
            // Notification policy access exists from API 23; on older versions control reaches the
            // toast because the M branch returns from both its try and its catch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                    return
                } catch (e: Exception) {
                    // There is only one specific screen for this, so a failure goes straight to
                    // the app details page.
                    openAppDetailsSettings()
                    return
                }
            }
            android.widget.Toast.makeText(activity, "Mode DND tidak diperlukan pada Android versi ini", android.widget.Toast.LENGTH_SHORT).show()
        }

        /**
         * Mengarah ke halaman Security Settings berisi fitur Lock / App Pinning.
         */
        fun openPinningSettings() {
            // There is no API-level check here; the guidance toast is reached only if the security
            // screen started without throwing, so the fallback screens show no hint.
            try {
                val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
                android.widget.Toast.makeText(activity, "Cari menu 'Sematkan Aplikasi' (App Pinning) lalu aktifkan", android.widget.Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                try {
                    val fallback = Intent(Settings.ACTION_SETTINGS)
                    fallback.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(fallback)
                } catch (ex: Exception) {
                    openAppDetailsSettings()
                }
            }
        }

        /**
         * Mengarah langsung ke daftar pengaturan perangkat hubungan Bluetooth.
         */
        fun openBluetoothSettings() {
            // This follows the same three-step chain as openPinningSettings: Bluetooth settings,
            // then the main Settings screen, then app details.
            try {
                val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            } catch (e: Exception) {
                try {
                    val fallback = Intent(Settings.ACTION_SETTINGS)
                    fallback.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(fallback)
                } catch (ex: Exception) {
                    openAppDetailsSettings()
                }
            }
        }

        /**
         * Mengarah ke detail info aplikasi (berguna jika izin perlu diubah manual secara keseluruhan).
         */
        fun openAppDetailsSettings() {
            // This is the last stop for the other open*Settings methods, so its own failure ends
            // in a toast rather than another call, which keeps the chain from looping.
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.parse("package:${activity.packageName}")
                }
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            } catch (e: Exception) {
                try {
                    val fallback = Intent(Settings.ACTION_SETTINGS)
                    fallback.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(fallback)
                } catch (ex: Exception) {
                    android.widget.Toast.makeText(activity, "Gagal membuka info & perizinan aplikasi", android.widget.Toast.LENGTH_SHORT).show()
                }
            }
        }

        /**
         * Memperbarui teks status dan indikator warna sesuai status perizinan saat ini.
         */
        fun refreshStatuses() {
            // Each section sets the status text and, except for Bluetooth, the trigger button
            // label; granted states are amber, while missing camera access and enabled Bluetooth
            // are red.
            binding.apply {
                // Update status overlay
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val hasOverlay = Settings.canDrawOverlays(activity)
                    if (hasOverlay) {
                        tvStatusOverlay.text = "Status: Aktif (Diizinkan) ✅"
                        tvStatusOverlay.setTextColor(activity.getColor(R.color.accent_amber))
                        btnTriggerOverlay.text = "Aktif ✅"
                    } else {
                        tvStatusOverlay.text = "Status: Belum Aktif (Opsional)"
                        tvStatusOverlay.setTextColor(activity.getColor(R.color.text_secondary))
                        btnTriggerOverlay.text = "Aktifkan"
                    }
                } else {
                    // Below API 23 neither overlay nor DND has a runtime check, so fixed texts are
                    // shown and no color is set, leaving the layout's own color.
                    tvStatusOverlay.text = "Status: Otomatis Aktif ✅"
                    btnTriggerOverlay.text = "Aktif ✅"
                }

                // Update status DND
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // isNotificationPolicyAccessGranted reports whether this app is on the Do Not
                    // Disturb access list, the same list that openDndSettings opens.
                    val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
                    val hasDnd = notificationManager.isNotificationPolicyAccessGranted
                    if (hasDnd) {
                        tvStatusDnd.text = "Status: Akses Diberikan ✅"
                        tvStatusDnd.setTextColor(activity.getColor(R.color.accent_amber))
                        btnTriggerDnd.text = "Aktif ✅"
                    } else {
                        tvStatusDnd.text = "Status: Belum Aktif (Opsional)"
                        tvStatusDnd.setTextColor(activity.getColor(R.color.text_secondary))
                        btnTriggerDnd.text = "Aktifkan"
                    }
                } else {
                    tvStatusDnd.text = "Status: Tidak Diperlukan ✅"
                    btnTriggerDnd.text = "Aman ✅"
                }

                // Update status Kamera
                val cameraGranted = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED
                // Only the camera marks a missing grant in red with the 'Izinkan' label, while
                // overlay and DND stay in the neutral color when missing.
                if (cameraGranted) {
                    tvStatusCamera.text = "Status: Kamera Diizinkan ✅"
                    tvStatusCamera.setTextColor(activity.getColor(R.color.accent_amber))
                    btnTriggerCamera.text = "Aktif ✅"
                } else {
                    tvStatusCamera.text = "Status: Belum Diizinkan ⚠️"
                    tvStatusCamera.setTextColor(activity.getColor(R.color.danger_red))
                    btnTriggerCamera.text = "Izinkan"
                }

                // Update status Bluetooth Real-time
                try {
                    // The safe cast and the getDefaultAdapter fallback both allow for a device
                    // with no Bluetooth, and a null adapter counts as off. If any call throws, the
                    // catch leaves the previous Bluetooth text in place.
                    val bluetoothManager = activity.getSystemService(Context.BLUETOOTH_SERVICE) as? android.bluetooth.BluetoothManager
                    val bluetoothAdapter = bluetoothManager?.adapter ?: android.bluetooth.BluetoothAdapter.getDefaultAdapter()
                    val isBluetoothActive = bluetoothAdapter != null && bluetoothAdapter.isEnabled
                    
                    // The colors are reversed here: Bluetooth on is shown red and off is amber,
                    // and the button label is never changed.
                    if (isBluetoothActive) {
                        tvStatusBluetooth.text = "Status: Aktif (Harap Matikan Saat Ujian) ⚠️"
                        tvStatusBluetooth.setTextColor(activity.getColor(R.color.danger_red))
                    } else {
                        tvStatusBluetooth.text = "Status: Mati / Aman ✅"
                        tvStatusBluetooth.setTextColor(activity.getColor(R.color.accent_amber))
                    }
                } catch (e: Exception) {
                    // Abaikan
                }
            }
        }

        fun show() {
            // The statuses are refreshed right before showing, so settings changed while the
            // dialog was hidden, for example through the buttons above, are reflected.
            refreshStatuses()
            dialog.show()
        }

        /**
         * Reports the wrapped dialog's own visibility; cancelling, the close button and dismiss
         * all make it false.
         */
        fun isShowing(): Boolean = dialog.isShowing
    }
