/*
 * Holds the resolved exam title, URL and optional exit code for launchExamSession.
 */
package id.sch.smkn1giritontro.exam

    data class ResolvedExamSession(
        val title: String,
        val examUrl: String,
        val exitCode: String?
    )
