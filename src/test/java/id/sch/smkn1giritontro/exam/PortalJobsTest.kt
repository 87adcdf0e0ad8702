/*
 * Tests the MainActivity jobs that talk to the portal over HTTP: token, URL, QR and launch-intent
 * entry into ExamActivity; the update check, download and integrity checks; and the bug report.
 * Each test registers canned replies in answers before the screen starts. It then uses waitUntil
 * for results that arrive after the tap returns, while asked() and requests show what reached the
 * server. Entry always passes the prerequisite gate first, so the device state from phone()
 * decides whether any lookup happens.
 */
package id.sch.smkn1giritontro.exam

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.google.zxing.client.android.Intents
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.security.MessageDigest

class PortalJobsTest : PortalTest() {

    /**
     * A full portal answer with title, exam URL and exit code, reused as the success reply.
     */
    private val exam = """{"success":true,"data":{"title":"Ujian Matematika","exam_url":"https://docs.google.com/forms/d/mtk","exit_code":"PENGAWAS1"}}"""


    /**
     * Waits until an activity start is queued, then pops it and checks that it targets
     * ExamActivity.
     */
    private fun MainActivity.startedExam(): Intent {
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        return nextStarted()!!.also { assertEquals(ExamActivity::class.java.name, it.component!!.className) }
    }

    @Test
    fun tokenOpensTheExamOrShowsThePortalsRefusal() {
        phone()
        answers["/api/resolve-exam?code=MTK2026"] = reply(exam)
        answers["/api/resolve-exam?code=LAMA01"] = reply("""{"success":false,"message":"Token sudah kedaluwarsa"}""")
        val activity = startMain()

        activity.tap(R.id.btnEnterToken)
        // Whitespace alone counts as empty and is rejected inside the dialog before any request is
        // made.
        latestDialog().findViewById<EditText>(R.id.etInputToken).setText("  ")
        latestDialog().click(R.id.btnSubmitToken)
        assertEquals("Token ujian tidak boleh kosong", latestDialog().findViewById<TextView>(R.id.tvTokenError).text)
        assertEquals(emptyList<String>(), asked())

        latestDialog().findViewById<EditText>(R.id.etInputToken).setText("LAMA01")
        latestDialog().click(R.id.btnSubmitToken)
        // A refusal keeps the dialog open with the portal's message, restores the submit label and
        // logs under RESOLVE_FAIL.
        waitUntil { latestDialog().findViewById<TextView>(R.id.tvTokenError).text == "Token sudah kedaluwarsa" }
        assertTrue(latestDialog().isShowing)
        assertEquals("Mulai Ujian", latestDialog().findViewById<TextView>(R.id.btnSubmitToken).text)
        assertEquals("Gagal verifikasi token LAMA01: Token sudah kedaluwarsa", logged("RESOLVE_FAIL"))

        // The typed mtk-2026 is normalised to MTK2026, which matches the registered query, and the
        // exam starts with the portal's title, URL and exit code.
        latestDialog().findViewById<EditText>(R.id.etInputToken).setText("mtk-2026")
        latestDialog().click(R.id.btnSubmitToken)
        val started = activity.startedExam()
        assertEquals("Ujian Matematika", started.getStringExtra(ExamActivity.EXTRA_TITLE))
        assertEquals("https://docs.google.com/forms/d/mtk", started.getStringExtra(ExamActivity.EXTRA_URL))
        assertEquals("PENGAWAS1", started.getStringExtra(ExamActivity.EXTRA_EXIT_CODE))
        assertFalse(latestDialog().isShowing)
    }

    @Test
    fun urlOpensTheExamWithoutThePortal() {
        phone()
        val activity = startMain()
        activity.tap(R.id.btnEnterUrl)
        // The field starts prefilled with the scheme, and submitting just that prefix counts as
        // empty.
        assertEquals("https://", latestDialog().findViewById<EditText>(R.id.etInputUrl).text.toString())
        latestDialog().click(R.id.btnSubmitUrl)
        assertEquals("Alamat URL ujian tidak boleh kosong", latestDialog().findViewById<TextView>(R.id.tvUrlError).text)

        latestDialog().findViewById<EditText>(R.id.etInputUrl).setText("https://forms.gle/ujianKelasXI")
        latestDialog().click(R.id.btnSubmitUrl)
        val started = activity.startedExam()
        assertEquals("https://forms.gle/ujianKelasXI", started.getStringExtra(ExamActivity.EXTRA_URL))
        // A typed URL gets the default title and no exit code, and never reaches the portal.
        assertEquals("Lembar Ujian Mandiri", started.getStringExtra(ExamActivity.EXTRA_TITLE))
        assertNull(started.getStringExtra(ExamActivity.EXTRA_EXIT_CODE))
        assertEquals(emptyList<String>(), asked())
    }

    @Test
    fun qrScanGoesThroughThePortalOrAsksForTheCamera() {
        phone()
        answers["/api/resolve-exam?code=MTK2026"] = reply(exam)
        val activity = startMain()
        // Without camera permission, the scan button only asks for it; the queued starts are then
        // cleared so the next check sees just the scanner.
        activity.tap(R.id.btnScanQr)
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(emptyList<String>(), asked())
        shadowOf(activity).clearNextStartedActivities()

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.tap(R.id.btnScanQr)
        // The scanner is started for a result, and the padded text in that result is trimmed
        // before the lookup.
        val scan = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", activity.nextStarted()!!.component!!.className)
        val dialogsBefore = ShadowDialog.getShownDialogs().size
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, " MTK2026 "))
        assertEquals("Ujian Matematika", activity.startedExam().getStringExtra(ExamActivity.EXTRA_TITLE))
        // The loading dialog stood while the portal answered, and is gone now.
        assertEquals(dialogsBefore + 1, ShadowDialog.getShownDialogs().size)
        assertFalse(latestDialog().isShowing)
        assertEquals("Hasil scan barcode: MTK2026", logged("QR_SCAN"))
    }

    @Test
    fun intentStartsTheExamBehindTheGate() {
        phone()
        answers["/api/resolve-exam?code=MTK2026"] = reply(exam)
        val main = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        // Both launch routes work: a start_token extra goes through the portal, and the url
        // parameter of a kenshiro deep link opens the exam directly.
        assertEquals("Ujian Matematika", startMain(Intent(main).putExtra("start_token", "MTK2026"))
            .startedExam().getStringExtra(ExamActivity.EXTRA_TITLE))
        assertEquals("https://forms.gle/abc", startMain(Intent(main).setData(Uri.parse("kenshiro://buka?url=https://forms.gle/abc")))
            .startedExam().getStringExtra(ExamActivity.EXTRA_URL))

        phone(dnd = false)
        requests.clear()
        val gated = startMain(Intent(main).putExtra("start_token", "MTK2026"))
        assertEquals("• Izinkan Mode Jangan Ganggu (DND)", latestDialog().findViewById<TextView>(R.id.tvMissingItems).text)
        // Waits so that a lookup started despite the gate would have reached the server before the
        // check that none did.
        Thread.sleep(300)
        assertEquals(emptyList<String>(), asked())
        assertNull(gated.nextStarted())
    }

    /**
     * Zero-filled bytes whose first four are the ZIP local-file signature that APK files start
     * with, so only the length varies between cases.
     */
    private fun apk(size: Int) = ByteArray(size).also { "PK\u0003\u0004".forEachIndexed { i, c -> it[i] = c.code.toByte() } }

    /**
     * Lower-case hex of the SHA-256 digest, the form the offer's sha256 field uses.
     */
    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * Offers version 2.0.16 with the download pointing at the test server. The declared byte count
     * defaults to the real size, so only the check under test fails.
     */
    private fun offer(bytes: ByteArray, sha256: String, fileBytes: Int = bytes.size) {
        answers["/api/check-update"] = reply(JSONObject()
            .put("has_update", true).put("latest_version_code", 216).put("latest_version_name", "2.0.16")
            .put("download_url", portal.url("/download/app.apk").toString()).put("file_size", "1.05 MB")
            .put("release_notes", "Perbaikan layar ujian").put("released_at", "2026-12-01")
            .put("sha256", sha256).put("file_bytes", fileBytes).toString())
        answers["/download/app.apk"] = reply("").setBody(Buffer().write(bytes))
    }

    @Test
    fun manualUpdateCheckWithNothingNewerSaysSo() {
        val activity = startMain()
        activity.tap(R.id.tvFooterVersion)
        // With no update offer registered, tapping the version footer reports that the installed
        // version is current.
        waitUntil { lastToast() == "✅ Anda sudah menggunakan versi terbaru (v2.0.15)" }
    }

    @Test
    fun offeredUpdateDownloadsChecksAndOpensTheInstaller() {
        // 1 100 000 bytes is 1.049 in units of 1 048 576, which the download label rounds to 1.0
        // once the progress reaches 100.
        val bytes = apk(1_100_000)
        offer(bytes, sha256(bytes))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        waitUntil { latestDialog().findViewById<View>(R.id.btnStartUpdateNow) != null }
        assertEquals("Versi Baru: v2.0.16", latestDialog().findViewById<TextView>(R.id.tvNewVersionTag).text)
        latestDialog().click(R.id.btnStartUpdateNow)
        val download = latestDialog()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(100, download.findViewById<ProgressBar>(R.id.pbDownloadUpdate).progress)
        assertEquals("1.0 / 1.0 MB", download.findViewById<TextView>(R.id.tvDownloadBytes).text)
        assertFalse(download.isShowing)

        // The unknown-sources detour, then the install prompt once the user comes back allowed.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, activity.nextStarted()!!.action)
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        controller.pause().resume()
        // The install intent opens the cached APK through the app's FileProvider with read
        // permission granted, and the cached file hashes to what was served.
        val install = activity.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("id.sch.smkn1giritontro.exam.fileprovider", install.data!!.authority)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("Kenshiro_Exam_Lite_Update.apk", install.data!!.lastPathSegment)
        assertEquals(sha256(bytes), sha256(File(activity.cacheDir, "Kenshiro_Exam_Lite_Update.apk").readBytes()))
    }

    @Test
    fun updateThatFailsItsChecksIsReportedAndNotInstalled() {
        answers["/api/report-error"] = reply("""{"message":"ok"}""")
        val apk = apk(1_100_000)
        val html = "<html>".toByteArray().copyOf(1_100_000)
        // Each case breaks exactly one check. The cases are a hash of zeros; a 500 000-byte file
        // below the size floor; a declared 1 200 000 bytes against 1 100 000 served; and HTML
        // bytes whose hash and size match but whose header is not an APK.
        for ((offered, message) in listOf(
            { offer(apk, "0".repeat(64)) } to "Verifikasi integritas SHA-256 APK gagal (berkas tidak cocok).",
            { apk(500_000).let { offer(it, sha256(it)) } } to "Berkas APK terlalu kecil atau rusak (500000 byte)",
            { offer(apk, sha256(apk), fileBytes = 1_200_000) } to "Ukuran APK tidak sesuai (1100000 vs 1200000 byte)",
            { offer(html, sha256(html)) } to "Berkas bukan paket APK valid (kemungkinan respons HTML/captive portal)"
        )) {
            offered()
            // Clearing requests for each case means the report waited for below belongs to this
            // case.
            requests.clear()
            val activity = startMain()
            waitUntil { latestDialog().isShowing && latestDialog().findViewById<View>(R.id.btnStartUpdateNow) != null }
            latestDialog().click(R.id.btnStartUpdateNow)
            waitUntil { asked().contains("/api/report-error") }
            // The failure is posted to the portal as UPDATE_ERROR naming the target version, then
            // toasted and logged, and no installer is started.
            val report = JSONObject(requests.first { it.path == "/api/report-error" }.body.readUtf8())
            assertEquals("UPDATE_ERROR", report.getString("error_type"))
            assertEquals("Gagal update Android Lite ke v2.0.16: $message", report.getString("error_message"))
            waitUntil { lastToast() == "Gagal mengunduh pembaruan: $message" }
            assertTrue(logged("UPDATE_ERROR").endsWith(message))
            assertNull(activity.nextStarted())
        }
    }

    @Test
    fun bugReportIsCopiedAndSentWithOrWithoutANote() {
        answers["/api/report-error"] = reply("""{"message":"Laporan diterima"}""")
        val activity = startMain()
        // The stored last exam URL appears in the report's session line.
        activity.getSharedPreferences("kenshiro_debug", 0).edit().putString("last_exam_url", "https://forms.gle/mtk").apply()
        activity.tap(R.id.btnMainReportBug)
        val dialog = latestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tvDebugActivityLogs).text.contains("[APP_START]"))
        assertEquals("URL Sesi Terakhir: https://forms.gle/mtk\n", dialog.findViewById<TextView>(R.id.tvDebugAutofillInfo).text)
        // Copying puts the full report, including the device section, on the clipboard.
        dialog.click(R.id.btnDebugCopy)
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertTrue(clip.contains("[INFORMASI PERANGKAT & SISTEM]"))

        dialog.findViewById<EditText>(R.id.etDebugUserNote).setText("Layar beku di soal 5")
        // With a note, both the message and the additional info start from it, and the logs
        // follow; the button then reads as sent.
        dialog.click(R.id.btnDebugSend)
        val status = dialog.findViewById<TextView>(R.id.tvDebugStatusMessage)
        waitUntil { status.text == "✅ Laporan diterima" }
        JSONObject(requests.last().body.readUtf8()).let {
            assertEquals("KENSHIRO_1HOUR_ACTIVITY_REPORT", it.getString("error_type"))
            assertEquals("Laporan dari Menu Utama: Layar beku di soal 5", it.getString("error_message"))
            assertTrue(it.getString("additional_info").startsWith("CATATAN PENGGUNA/PENGAWAS: Layar beku di soal 5"))
            assertTrue(it.getString("additional_info").contains("[APP_START]"))
        }
        assertEquals("Terkirim!", dialog.findViewById<TextView>(R.id.btnDebugSend).text)

        // A 500 reply shows the HTTP code and body, and re-enables the button as a resend. An
        // empty note gives the generic message with no note header.
        answers["/api/report-error"] = reply("gangguan", 500)
        dialog.findViewById<EditText>(R.id.etDebugUserNote).setText("")
        dialog.click(R.id.btnDebugSend)
        waitUntil { status.text == "❌ Gagal kirim: HTTP 500: gangguan" }
        assertTrue(dialog.findViewById<View>(R.id.btnDebugSend).isEnabled)
        assertEquals("Kirim Ulang", dialog.findViewById<TextView>(R.id.btnDebugSend).text)
        JSONObject(requests.last().body.readUtf8()).let {
            assertTrue(it.getString("error_message").startsWith("Laporan log aktivitas 1 jam terakhir dari "))
            assertFalse(it.getString("additional_info").startsWith("CATATAN"))
        }
    }
}
