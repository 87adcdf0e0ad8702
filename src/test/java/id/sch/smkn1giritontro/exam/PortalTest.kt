package id.sch.smkn1giritontro.exam

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import java.util.Collections

/** MockWebServer plays the school portal: answers by path prefix, 404 for anything else. */
abstract class PortalTest : AppTest() {
    val portal = MockWebServer()
    val answers = Collections.synchronizedMap(linkedMapOf<String, MockResponse>())
    val requests: MutableList<RecordedRequest> = Collections.synchronizedList(mutableListOf())

    @Before
    fun startPortal() {
        answers["/api/check-update"] = reply("""{"has_update":false,"latest_version_code":215}""")
        portal.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                return answers.entries.firstOrNull { request.path!!.startsWith(it.key) }?.value
                    ?: MockResponse().setResponseCode(404)
            }
        }
        portal.start()
        System.setProperty("portal.url", portal.url("").toString().trimEnd('/'))
    }

    @After
    fun stopPortal() = portal.shutdown()

    fun reply(body: String, code: Int = 200): MockResponse = MockResponse().setResponseCode(code).setBody(body)

    /** The paths the portal was asked for, leaving out the automatic update check. */
    fun asked(): List<String> = requests.map { it.path!! }.filterNot { it.startsWith("/api/check-update") }
}
