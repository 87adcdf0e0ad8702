/*
 * Turns scanned or typed exam codes into an exam session, and calls the portal's error-report and
 * update endpoints. All requests go through one shared OkHttp client, and each blocking call is
 * wrapped in Dispatchers.IO. resolveExamCode cleans the input, peels Base64 layers and pulls a
 * code out of go-links or code= queries. It then either returns a URL directly or asks the portal,
 * trying a query endpoint first and a token path second. Every public call returns a Result
 * instead of throwing, and the portal address is read from BASE_URL on each request.
 */
package id.sch.smkn1giritontro.exam

import android.os.Build
import android.util.Base64
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * API service for resolving CBT exam codes, sending error reports and checking for updates
 * against the backend portal.
 */
object ApiService {
    // Read at each request, so the system property portal.url can point the app at another portal.
    private val BASE_URL: String get() = System.getProperty("portal.url") ?: "https://exam.school.example"
    /**
     * Shared by all three calls. Each request gets 10 seconds to connect and 10 seconds between
     * reads, so a stalled portal ends as a caught exception and a failed Result.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * Resolves a CBT exam code or QR URL by querying the backend portal API.
     * Returns the exam session details (title, url, and optional exit code) or a failure.
     * Loosely decodes multilayered Base64 QR Code payloads before resolving.
     */
    suspend fun resolveExamCode(rawCode: String): Result<ResolvedExamSession> = withContext(Dispatchers.IO) {
        // Quotes and backticks are stripped only at the ends, after whitespace trimming, so a
        // pasted `"ABC123"` becomes ABC123. A value made only of quotes becomes empty and fails on
        // the next check.
        var codeInput = rawCode.trim().trim('"', '\'', '`')
        if (codeInput.isEmpty()) {
            return@withContext Result.failure(Exception("Kode ujian tidak boleh kosong"))
        }

        // 1. Handle and unwrap known shareable developer prefixes
        if (codeInput.startsWith("ENC:", ignoreCase = true)) {
            // At most one prefix is removed, matched case-insensitively, and the substring offset
            // equals that prefix's length, so "enc: XYZ" leaves XYZ.
            codeInput = codeInput.substring(4).trim()
        } else if (codeInput.startsWith("KENS-ENC:", ignoreCase = true)) {
            codeInput = codeInput.substring(9).trim()
        } else if (codeInput.startsWith("BASE64:", ignoreCase = true)) {
            codeInput = codeInput.substring(7).trim()
        }

        // 2. Multi-layered Base64 unpacking (up to 7 layers)
        var currentLayer = codeInput
        // The range 1 until 8 runs seven passes. A layer that decodes to a URL replaces codeInput
        // and ends the loop. A printable non-URL layer only feeds the next pass, so codeInput
        // keeps the undecoded input unless some layer yields a URL.
        for (i in 1 until 8) {
            try {
                val cleanInput = currentLayer.trim().replace("\n", "").replace("\r", "")
                // Text under four characters has no full Base64 group, so decoding stops and the
                // text is kept as is.
                if (cleanInput.length < 4) break

                // Malformed input throws IllegalArgumentException, which the catch below turns
                // into a plain stop.
                val decodedBytes = Base64.decode(cleanInput, Base64.DEFAULT)
                val decodedString = String(decodedBytes, Charsets.UTF_8).trim()
                
                // Stop as soon as the decoded layer is not printable ASCII text
                if (decodedString.isEmpty() || !decodedString.all { it.code in 32..126 || it == '\n' || it == '\r' || it == '\t' }) {
                    // A plain exam code can itself be valid Base64. When its bytes are not
                    // printable text, this stop keeps the code unchanged.
                    break
                }

                // looksLikeDomainUrl lets scheme-less hosts such as forms.gle/xyz count as a
                // finished URL too.
                if (decodedString.startsWith("http://", ignoreCase = true) ||
                    decodedString.startsWith("https://", ignoreCase = true) ||
                    looksLikeDomainUrl(decodedString)
                ) {
                    codeInput = decodedString
                    break
                }

                currentLayer = decodedString
            } catch (e: Exception) {
                break
            }
        }

        // Go-links look like /go/<id> or /hub/go/<id>. For ".../hub/go/AB-12?x=1" the group is
        // AB-12, because ? is outside the character class.
        val regExGo = Regex("""/(?:hub/)?go/([A-Za-z0-9_-]+)""", RegexOption.IGNORE_CASE)
        val matchGo = regExGo.find(codeInput)?.groupValues?.getOrNull(1)
        // A go-link id wins over a code= parameter when both appear. For "...?lang=id&code=Q7_x"
        // the query match is Q7_x.
        val matchCodeQuery = if (codeInput.contains("code=", ignoreCase = true)) {
            Regex("""[?&]code=([A-Za-z0-9_-]+)""", RegexOption.IGNORE_CASE).find(codeInput)?.groupValues?.getOrNull(1)
        } else null

        if (!matchGo.isNullOrEmpty()) {
            codeInput = matchGo
        } else if (!matchCodeQuery.isNullOrEmpty()) {
            codeInput = matchCodeQuery
        }

        // 3. If it is already a URL, use it directly
        if (codeInput.startsWith("http://", ignoreCase = true) ||
            codeInput.startsWith("https://", ignoreCase = true) ||
            codeInput.contains("wayground.com") ||
            codeInput.contains("quizizz.com") ||
            codeInput.contains("forms.gle") ||
            codeInput.contains("docs.google.com") ||
            codeInput.contains("forms.office.com") ||
            (codeInput.contains(".sch.id") && !codeInput.contains("/hub/go/")) ||
            looksLikeDomainUrl(codeInput)
        ) {
            val resolvedUrl = if (codeInput.startsWith("http://", ignoreCase = true) ||
                codeInput.startsWith("https://", ignoreCase = true)
            ) codeInput else "https://$codeInput"

            // Direct links skip the portal entirely and carry a fixed title and no exit code.
            return@withContext Result.success(
                ResolvedExamSession(
                    "Lembar Ujian Mandiri",
                    resolvedUrl,
                    null
                )
            )
        }

        // 4. Resolve CBT exam code against the portal API
        val standardizedCode = codeInput.replace(Regex("[^A-Za-z0-9]"), "").uppercase()
        
        try {
            // Every non-alphanumeric character is dropped and letters are upper-cased, so
            // "ab-12_c" is sent as AB12C. If nothing is left, as for "--", the input is sent
            // unchanged.
            if (standardizedCode.isNotEmpty()) {
                codeInput = standardizedCode
            }

            // First, try REST-style GET with query parameters
            val requestApi = Request.Builder()
                .url("$BASE_URL/api/resolve-exam?code=$codeInput")
                .header("Accept", "application/json")
                .header("User-Agent", "KenshiroNativeExam/2.0.15")
                .build()

            // execute() blocks, which is why the whole function runs on Dispatchers.IO. The use
            // block closes the response on every path out of it.
            client.newCall(requestApi).execute().use { response ->
                val responseBody = response.body?.string() ?: ""
                // A non-2xx status or an empty body moves on to the token endpoint. A 2xx JSON
                // body is final either way, giving either success or the server's rejection
                // message.
                if (response.isSuccessful && responseBody.isNotEmpty()) {
                    val json = JSONObject(responseBody)
                    // Any of three signals counts as success: success true, status "success", or a
                    // data key. When data holds an object its fields are read; otherwise the root
                    // object is.
                    if (json.optBoolean("success", false) || json.optString("status") == "success" || json.has("data")) {
                        var dataJson = json
                        if (json.has("data")) {
                            dataJson = json.optJSONObject("data") ?: json
                        }
                        val title = dataJson.optString("title", "Ujian Sekolah Contoh")
                        // exam_url is preferred, then url, then the portal base address itself.
                        val url = dataJson.optString("exam_url", dataJson.optString("url", BASE_URL))
                        // A missing key and a JSON null both give a null exit code.
                        val exitCode = if (dataJson.has("exit_code") && !dataJson.isNull("exit_code")) dataJson.getString("exit_code") else null

                        return@withContext Result.success(
                            ResolvedExamSession(
                                title,
                                url,
                                exitCode
                            )
                        )
                    } else {
                        // A rejected code does not fall through to the token endpoint.
                        val message = json.optString("message", "Kode ujian '$codeInput' tidak terdaftar.")
                        return@withContext Result.failure(Exception(message))
                    }
                }
            }

            // Fallback: Try raw token fetch API:  /api/token/<TOKEN>
            val requestFallback = Request.Builder()
                .url("$BASE_URL/api/token/$codeInput")
                .header("Accept", "application/json")
                .header("User-Agent", "KenshiroNativeExam/2.0.15")
                .build()

            // Reached only when the first request failed by status or returned an empty body. The
            // same success rules apply here, but a rejection ends in the generic not-found failure
            // below.
            client.newCall(requestFallback).execute().use { fallbackResponse ->
                val fallbackResponseBody = fallbackResponse.body?.string() ?: ""
                if (fallbackResponse.isSuccessful && fallbackResponseBody.isNotEmpty()) {
                    val json = JSONObject(fallbackResponseBody)
                    if (json.optBoolean("success", false) || json.optString("status") == "success" || json.has("data")) {
                        var dataJson = json
                        if (json.has("data")) {
                            dataJson = json.optJSONObject("data") ?: json
                        }
                        val title = dataJson.optString("title", "Ujian Sekolah Contoh")
                        val url = dataJson.optString("exam_url", dataJson.optString("url", BASE_URL))
                        val exitCode = if (dataJson.has("exit_code") && !dataJson.isNull("exit_code")) dataJson.getString("exit_code") else null

                        return@withContext Result.success(
                            ResolvedExamSession(
                                title,
                                url,
                                exitCode
                            )
                        )
                    }
                }
            }

            // If none succeeded
            Result.failure(Exception("Kode ujian '$codeInput' tidak ditemukan atau tidak aktif di server portal."))
        } catch (e: Exception) {
            // Connection errors, timeouts and malformed JSON from either endpoint all end here,
            // with the exception's message appended.
            Result.failure(Exception("Gagal menghubungi server portal CBT: ${e.localizedMessage}"))
        }
    }

    /**
     * Accepts text with no spaces and at least one dot when it starts with one of the listed host
     * prefixes or matches the domain pattern. For example, "ujian.sekolah.sch.id/tes" passes
     * through the pattern.
     */
    private fun looksLikeDomainUrl(text: String): Boolean {
        if (text.contains(" ") || !text.contains(".")) return false
        val lower = text.lowercase()
        if (lower.startsWith("forms.gle/")) return true
        if (lower.startsWith("docs.google.com/")) return true
        if (lower.startsWith("forms.office.com/")) return true
        if (lower.startsWith("forms.microsoft.com/")) return true
        if (lower.startsWith("quizizz.com/")) return true
        if (lower.startsWith("wayground.com/")) return true
        if (lower.startsWith("s.id/")) return true
        if (lower.startsWith("exam.school.example")) return true
        
        // The pattern needs a leading letter or digit, then letters, digits, dots or hyphens, then
        // one of the listed endings and an optional path. matches() requires the whole text to
        // fit, so "ab.com?x=1" fails because nothing may follow the ending except a slash path.
        val domainRegex = Regex("""^[a-zA-Z0-9][a-zA-Z0-9\-\.]+\.(?:com|id|sch\.id|org|net|edu|gle|io|me|ly)(?:/.*)?$""")
        return domainRegex.matches(text)
    }

    /**
     * Sends an error report to the portal server.
     */
    suspend fun sendErrorReport(
        errorType: String,
        errorMessage: String,
        additionalInfo: String? = null
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            // Device and OS details come from android.os.Build. additional_info is added only when
            // given, so the key is absent rather than null.
            val bodyJson = JSONObject().apply {
                put("device_model", "${Build.MANUFACTURER} ${Build.MODEL}")
                put("os_version", "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
                put("app_version", "2.0.15+215 (Lite Native)")
                put("error_type", errorType)
                put("error_message", errorMessage)
                if (additionalInfo != null) {
                    put("additional_info", additionalInfo)
                }
            }

            // Sent as UTF-8 JSON, with the charset named in the media type.
            val requestBody = bodyJson.toString()
                .toRequestBody("application/json; charset=utf-8".toMediaType())

            val request = Request.Builder()
                .url("$BASE_URL/api/report-error")
                .header("Accept", "application/json")
                .post(requestBody)
                .build()

            client.newCall(request).execute().use { response ->
                val bodyStr = response.body?.string() ?: ""
                // A 2xx reply must be a JSON object: an empty or non-JSON body throws here and
                // comes back as a failure from the catch. A JSON body without message gets the
                // default text.
                if (response.isSuccessful) {
                    val respJson = JSONObject(bodyStr)
                    val msg = respJson.optString("message", "Laporan berhasil dikirim ke server Sekolah Contoh.")
                    Result.success(msg)
                } else {
                    // A non-2xx reply keeps the status code and raw body in the failure message.
                    Result.failure(Exception("HTTP ${response.code}: $bodyStr"))
                }
            }
        } catch (e: Exception) {
            // Exceptions are returned, not thrown, so callers see transport and parse errors only
            // through the Result.
            Result.failure(e)
        }
    }

    /**
     * Update details as read from the portal reply. sha256 and fileBytes default to empty and zero
     * when the reply omits them.
     */
    data class UpdateInfo(
        val hasUpdate: Boolean,
        val latestVersionCode: Int,
        val latestVersionName: String,
        val downloadUrl: String,
        val fileSize: String,
        val releaseNotes: String,
        val releasedAt: String,
        val sha256: String = "",
        val fileBytes: Long = 0L
    )

    suspend fun checkForUpdate(clientVersionCode: Int): Result<UpdateInfo> =
        withContext(Dispatchers.IO) {
            try {
                // The query always sends app=lite together with the caller's own version code.
                val url = "$BASE_URL/api/check-update?app=lite&version_code=$clientVersionCode"
                val request = Request.Builder()
                    .url(url)
                    .header("Accept", "application/json")
                    .get()
                    .build()

                client.newCall(request).execute().use { response ->
                    val bodyStr = response.body?.string() ?: ""
                    if (response.isSuccessful) {
                        val json = JSONObject(bodyStr)
                        // hasUpdate comes only from the server's has_update flag, never from
                        // comparing version codes, and a missing flag means no update.
                        val hasUpdate = json.optBoolean("has_update", false)
                        // A missing latest_version_code falls back to the caller's own code, so
                        // the latest version equals the current one.
                        val latestVersionCode = json.optInt("latest_version_code", clientVersionCode)
                        val latestVersionName = json.optString("latest_version_name", "2.0.14")
                        val downloadUrl = json.optString("download_url", "https://exam.school.example/Kenshiro_Exam_Lite.apk")
                        val fileSize = json.optString("file_size", "6.35 MB")
                        val releaseNotes = json.optString("release_notes", "Pembaruan versi terbaru");
                        val releasedAt = json.optString("released_at", "")
                        // Optional download integrity fields; empty/0 when the server omits them.
                        val sha256 = json.optString("sha256", "").trim().lowercase()
                        val fileBytes = json.optLong("file_bytes", 0L)
                        Result.success(
                            UpdateInfo(
                                hasUpdate = hasUpdate,
                                latestVersionCode = latestVersionCode,
                                latestVersionName = latestVersionName,
                                downloadUrl = downloadUrl,
                                fileSize = fileSize,
                                releaseNotes = releaseNotes,
                                releasedAt = releasedAt,
                                sha256 = sha256,
                                fileBytes = fileBytes
                            )
                        )
                    } else {
                        // Any non-2xx status becomes a failure carrying the code and body. A 2xx
                        // body that is not JSON throws above and reaches the catch instead.
                        Result.failure(Exception("HTTP ${response.code}: $bodyStr"))
                    }
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
}
