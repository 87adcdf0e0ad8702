/*
 * Checks ApiService.resolveExamCode, which turns typed or scanned input into an exam session.
 * Quotes, whitespace and encoding prefixes are removed, Base64 is unwrapped, and codes are taken
 * out of links or queries. Only a code goes to the portal, first to /api/resolve-exam and then to
 * /api/token. answers holds the canned replies and asked() lists the paths hit, so an empty list
 * means the input was settled without the portal.
 */
package id.sch.smkn1giritontro.exam

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Base64

class ApiServiceTest : PortalTest() {

    private fun resolve(raw: String) = runBlocking { ApiService.resolveExamCode(raw) }
    private fun url(raw: String) = resolve(raw).getOrThrow().examUrl
    private fun error(raw: String) = resolve(raw).exceptionOrNull()!!.message
    /**
     * Encodes once per layer over the previous output, so layers = 2 gives the Base64 of the
     * Base64 of text.
     */
    private fun b64(text: String, layers: Int = 1) =
        (1..layers).fold(text) { s, _ -> Base64.getEncoder().encodeToString(s.toByteArray()) }

    @Test
    fun quotesAndPrefixesAreTakenOff() {
        val link = "https://forms.gle/abc"
        assertEquals(ResolvedExamSession("Lembar Ujian Mandiri", link, null), resolve("  \"$link\"  ").getOrThrow())
        assertEquals(link, url("ENC:" + b64(link)))
        assertEquals(link, url("kens-enc: " + b64(link)))
        assertEquals(link, url("BASE64:" + b64(link)))
        assertEquals("Kode ujian tidak boleh kosong", error(" '' "))
        assertEquals(emptyList<String>(), asked())
    }

    @Test
    fun base64IsUnpackedUpToSevenLayers() {
        assertEquals("https://docs.google.com/forms/d/x", url(b64("docs.google.com/forms/d/x", 7)))
        answers["/api/resolve-exam"] = reply("""{"success":false,"message":"tidak terdaftar"}""")
        // Eight layers is more than the resolver unwraps, so what is left goes to the portal as a
        // code, and the portal's message becomes the error.
        assertEquals("tidak terdaftar", error(b64("docs.google.com/forms/d/x", 8)))
    }

    @Test
    fun linksAndQueriesGiveTheirCodeOrTheLinkItself() {
        answers["/api/resolve-exam"] = reply("""{"success":false}""")
        // Codes are upper-cased and stripped of non-alphanumerics, so Ab_1 becomes AB1 and Tok-9
        // becomes TOK9. A /go/ segment wins over a code query, which is why GO1 is sent and Q2 is
        // not.
        assertEquals("Kode ujian 'AB1' tidak terdaftar.", error("https://portal.example/go/Ab_1"))
        assertEquals("Kode ujian 'TOK9' tidak terdaftar.", error("https://smk.sch.id/hub/go/Tok-9"))
        assertEquals("Kode ujian 'XY12' tidak terdaftar.", error("https://portal.example/ujian?lang=id&code=xy-12"))
        assertEquals("Kode ujian 'GO1' tidak terdaftar.", error("https://portal.example/go/GO1?code=Q2"))
        assertEquals(listOf("AB1", "TOK9", "XY12", "GO1"), asked().map { it.substringAfter("code=") })

        requests.clear()
        assertEquals("https://forms.office.com/r/abc", url("forms.office.com/r/abc"))
        assertEquals("https://smk.sch.id/ujian", url("smk.sch.id/ujian"))
        assertEquals("http://ujian.example/mulai", url("http://ujian.example/mulai"))
        assertEquals(emptyList<String>(), asked())
    }

    @Test
    fun portalLookupFallsBackToTheTokenEndpoint() {
        // A 404 sends the lookup on to the token endpoint, whose data.url and exit_code build the
        // session, as the two asked paths show in order.
        answers["/api/resolve-exam"] = reply("", 404)
        answers["/api/token/BINDO11"] = reply("""{"status":"success","data":{"url":"https://forms.gle/bindo","exit_code":null}}""")
        assertEquals(ResolvedExamSession("Ujian Sekolah Contoh", "https://forms.gle/bindo", null), resolve("bindo-11").getOrThrow())
        assertEquals(listOf("/api/resolve-exam?code=BINDO11", "/api/token/BINDO11"), asked())

        assertEquals("Kode ujian 'NOPE' tidak ditemukan atau tidak aktif di server portal.", error("nope"))
        answers["/api/resolve-exam"] = reply("<html>portal sedang perbaikan</html>")
        assertEquals(true, error("MTK2026")!!.startsWith("Gagal menghubungi server portal CBT: "))
    }
}
