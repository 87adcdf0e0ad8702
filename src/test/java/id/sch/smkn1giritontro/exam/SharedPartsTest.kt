package id.sch.smkn1giritontro.exam

import android.Manifest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.media.ToneGenerator
import android.provider.Settings
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToneGenerator
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

class SharedPartsTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun activityLoggerKeepsOneHourOnFileAndClears() {
        val now = System.currentTimeMillis()
        ActivityLogger.log(app, "LAUNCH_EXAM", "Memulai sesi ujian: Matematika", "URL: https://forms.gle/x")
        val file = File(app.filesDir, "kenshiro_activity_1hour.json")
        val onFile = JSONArray(file.readText())
        onFile.put(JSONObject().put("timestamp", now - 30 * 60_000).put("category", "QR_SCAN").put("message", "setengah jam lalu"))
        onFile.put(JSONObject().put("timestamp", now - 61 * 60_000).put("category", "QR_SCAN").put("message", "lewat sejam"))
        file.writeText(onFile.toString())

        val formatted = ActivityLogger.getLogsFormatted(app)
        assertTrue(formatted.startsWith("=== REKAMAN AKTIVITAS 1 JAM TERAKHIR"))
        assertTrue(formatted, formatted.contains(Regex("""\[\d\d:\d\d:\d\d] \[LAUNCH_EXAM] Memulai sesi ujian: Matematika \| Detail: URL: https://forms.gle/x""")))
        assertTrue(formatted.contains("[QR_SCAN] setengah jam lalu"))
        assertFalse(formatted.contains("lewat sejam"))
        val raw = JSONArray(ActivityLogger.getRawJson(app))
        assertEquals(2, raw.length())
        assertEquals("URL: https://forms.gle/x", raw.getJSONObject(0).getString("details"))
        assertTrue(raw.getJSONObject(1).getString("time_str").matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d""")))

        ActivityLogger.clear(app)
        assertFalse(file.exists())
        assertEquals("Belum ada rekaman aktivitas dalam 1 jam terakhir.", ActivityLogger.getLogsFormatted(app))
        assertEquals("[]", ActivityLogger.getRawJson(app).replace(Regex("\\s"), ""))
    }

    @Test
    fun soundManagerPlaysEachSoundAndRaisesAlarmVolumes() {
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        fun sound(raw: Int) = DataSource.toDataSource("android.resource://${app.packageName}/$raw")
        fun playing(call: () -> Unit): List<DataSource> {
            players.clear()
            call()
            return players.filter { shadowOf(it).state == ShadowMediaPlayer.State.STARTED }.map { shadowOf(it).dataSource }
        }
        val audio = app.getSystemService(AudioManager::class.java)

        SoundManager.init(app)
        SoundManager.playBeep()
        assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().last().type())
        val pool = ReflectionHelpers.getStaticField<SoundPool>(SoundManager::class.java, "soundPool")
        shadowOf(pool).notifyResourceLoaded(R.raw.beep_single, true)
        SoundManager.playBeep()
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.beep_single))

        assertEquals(listOf(sound(R.raw.pleasant_entry)), playing { SoundManager.playPleasantEntry(app) })

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        assertEquals(listOf(sound(R.raw.pleasant_exit)), playing { SoundManager.playPleasantExit(app) })
        assertEquals((audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.7).toInt(), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().last().type())

        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0)
        assertEquals(listOf(sound(R.raw.alert)), playing { SoundManager.playExitAlarmBeep(app) })
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM))
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(Duration.ofMillis(800), ShadowToneGenerator.getPlayedTones().last().duration())

        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0)
        assertEquals(listOf(sound(R.raw.siren_alarm)), playing { SoundManager.playWarningAlarm(app) })
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM))
    }

    @Test
    fun permissionDialogShowsStatusesAndOpensSettings() {
        phone(bluetoothOn = true, dnd = false, overlay = true)
        val activity = startMain()
        val permissions = PermissionManagerDialog(activity)
        permissions.show()
        val dialog = latestDialog()
        fun status(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals("Status: Aktif (Diizinkan) ✅", status(R.id.tvStatusOverlay))
        assertEquals("Status: Belum Aktif (Opsional)", status(R.id.tvStatusDnd))
        assertEquals("Status: Belum Diizinkan ⚠️", status(R.id.tvStatusCamera))
        assertEquals("Status: Aktif (Harap Matikan Saat Ujian) ⚠️", status(R.id.tvStatusBluetooth))

        for ((button, action) in listOf(
            R.id.btnTriggerOverlay to Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            R.id.btnTriggerPinning to Settings.ACTION_SECURITY_SETTINGS,
            R.id.btnTriggerDnd to Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
            R.id.btnTriggerBluetooth to Settings.ACTION_BLUETOOTH_SETTINGS,
            R.id.btnTriggerAppDetails to Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        )) {
            dialog.click(button)
            assertEquals(action, activity.nextStarted()!!.action)
        }
        dialog.click(R.id.btnTriggerCamera)
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        phone(bluetoothOn = false, dnd = true, overlay = false)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        permissions.show()
        assertEquals("Status: Belum Aktif (Opsional)", status(R.id.tvStatusOverlay))
        assertEquals("Status: Akses Diberikan ✅", status(R.id.tvStatusDnd))
        assertEquals("Status: Kamera Diizinkan ✅", status(R.id.tvStatusCamera))
        assertEquals("Status: Mati / Aman ✅", status(R.id.tvStatusBluetooth))
        dialog.click(R.id.btnTriggerCamera)
        assertEquals("Izin kamera sudah aktif", lastToast())
        dialog.click(R.id.btnCloseDialog)
        assertFalse(permissions.isShowing())
    }
}
