/*
 * Checks which Target callback each result action calls for success and failure results.
 * ResultAction, whether made directly or through its factory, reports only the url. ActionRunner
 * reports a Request built from the target id, the url and the payload written as JSON.
 */
package ads.state

import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import requests.Request
import results.FailureResult
import results.SuccessResult

class ActionRunnerTest {
    /**
     * Records url callbacks as tagged strings, Request successes as the bare Request, and Request
     * failures paired with "fail", so the list shows which overload ran.
     */
    private class Recorder : Target {
        val calls = mutableListOf<Any>()
        override val targetId = "t1"
        override fun onSuccess(url: String) { calls += "ok:$url" }
        override fun onFailure(url: String) { calls += "fail:$url" }
        override fun onSuccess(request: Request) { calls += request }
        override fun onFailure(request: Request) { calls += "fail" to request }
    }

    @Test
    fun actionsReportResultByType() {
        val t = Recorder()
        val payload = JsonObject().apply { addProperty("k", 1) }
        ResultAction.ResultActionFactory().create(t, SuccessResult("u1", payload, cached = false)).execute()
        ResultAction(t, FailureResult("u2", payload)).execute()
        ActionRunner(t, SuccessResult("u3", payload, cached = true)).execute()
        ActionRunner(t, FailureResult("u4", payload)).execute()
        // The two Requests differ only in url and the fifth argument, which is true just for the
        // failure; the cached flag of the success does not show up in its Request.
        assertEquals(listOf<Any>("ok:u1", "fail:u2",
            Request("t1", "u3", "{\"k\":1}", 0, false, false),
            "fail" to Request("t1", "u4", "{\"k\":1}", 0, true, false)), t.calls)
    }
}
