/*
 * Fetches the analytics agent session for the current agent token and case report on an IO
 * coroutine. On success it passes the upload URL and token to the Rtcc instance's analytics setup,
 * and on error it only logs. Either way it then calls next, so the scenario goes on whether or not
 * analytics was set up.
 */
package com.lanmezo.universal.scenario.steps

import android.util.Log
import com.lanmezo.analyticsagentsession.AnalyticsAgentSessionRepository
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.universal.Universal
import com.lanmezo.universal.model.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.midanex.sdk.Rtcc
import timber.log.Timber

fun getAnalyticsAgentSession(analyticsAgentSessionRepository: AnalyticsAgentSessionRepository, session: Session, next: () -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        when (val analyticsAgentResult =
            analyticsAgentSessionRepository.getAgentSession(Universal.agent().get()?.token()!!, session.caseReportId()!!)) {
            is Result.Error -> {
                try {
                    Timber.d(null as Throwable?, "Unable to get the analytics agent session", null)
                } catch (e: Exception) {
                    Log.w(Logger.tag, "Unable to log: Unable to get the analytics agent session", e)
                }
            }
            is Result.Success -> {
                Rtcc.instance().setupAnalytics(
                    analyticsAgentResult.success.uploadUrl,
                    analyticsAgentResult.success.token
                )
            }
        }
        // next runs on the IO coroutine, not the main thread, so any UI work in it must be posted
        // to the main thread.
        next()
    }
}
