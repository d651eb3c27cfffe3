package com.lanmezo.livetranslation

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.lanmezo.libraries.network.NetworkConnector
import com.lanmezo.livetranslation.domain.Language
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import com.lanmezo.livetranslation.domain.defaultLanguages
import com.lanmezo.session.Reference
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveTranslationTest {

    private val timer = TestScheduler()
    private val module = LiveTranslationComponent.Module()
    private val useCase = Reference.UseCase.LiveTranslation(
        liveTranslation = true, captionFontSize = "large", captionSentenceTimeout = 3000,
        captionColors = listOf("FF0000", "#00FF00"), guestLanguage = "fr-FR", transcriptHistory = true
    )

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { timer }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        server.stop(0)
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/v3/spokenLanguages") { exchange ->
            val body = """{"data":[{"attributes":{"name":"French (France)","code":"fr-FR"}}]}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val baseUrl = "http://127.0.0.1:${server.address.port}/"

    /** Views render on the main thread. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The API as the reference component builds it for a guest. */
    private fun api(languagesPath: String = "v3/spokenLanguages"): LiveTranslationAPI {
        val api = DaggerLiveTranslationComponent.builder()
            .useCaseSettings(useCase)
            .userRole(LiveTranslationAPI.Role.Guest)
            .localLanguage(LiveTranslationAPI.LocaleLanguage("en-US"))
            .liveTranslationUrl(LiveTranslationAPI.LiveTranslationLanguagesUrl(baseUrl + languagesPath))
            .networkConnector(NetworkConnector())
            .build()
            .getLiveTranslationAPI()
        idle()
        api.isReady.filter { it }.timeout(5, TimeUnit.SECONDS, Schedulers.single()).blockingFirst()
        return api
    }

    @Test
    fun useCaseMapsToSettingsOfTheRole() {
        val settings = module.provideSettings(useCase, LiveTranslationAPI.Role.Guest, LiveTranslationAPI.LocaleLanguage("en-US"))
                as LiveTranslationSettings.Enabled
        assertEquals(LiveTranslationSettings.Enabled.FontSize.Large, settings.fontSize)
        assertEquals("fr-FR", settings.language.value)
        assertEquals(listOf(0xFFFF0000.toInt(), 0xFF00FF00.toInt()), settings.colors.map { it.value })
        assertEquals(false, settings.translationAutoStartMode.isAutoTranslateActive)
        assertEquals("en-US", (module.provideSettings(useCase, LiveTranslationAPI.Role.Host,
            LiveTranslationAPI.LocaleLanguage("en-US")) as LiveTranslationSettings.Enabled).language.value)
        assertEquals(LiveTranslationSettings.Disabled, module.provideSettings(
            Reference.UseCase.LiveTranslation(), LiveTranslationAPI.Role.Guest, LiveTranslationAPI.LocaleLanguage("en-US")))
    }

    @Test
    fun spokenLanguagesAreFetchedElseTheBuiltInListIsUsed() {
        assertEquals(listOf(Language("fr-FR", "French (France)")), api().languages)
        assertEquals("French (France)", api().selectedLanguage?.name)
        assertEquals(defaultLanguages, api("v3/missing").languages)
    }

    @Test
    fun newSentenceShowsInLiveCaptionsAndHistoryThenTimesOut() {
        val api = api()
        val root = FrameLayout(ApplicationProvider.getApplicationContext())
        api.createLiveSentencesCoordinator(root)!!.start()

        api.onNewMessage(LiveTranslationAPI.Message("bonjour"), LiveTranslationAPI.Pid(1))
        idle()
        val sentences = root.findViewById<RecyclerView>(R.id.sentences)
        assertEquals(1, sentences.adapter!!.itemCount)

        val historyRoot = FrameLayout(root.context)
        api.createHistoryCoordinator(historyRoot, LiveTranslationAPI.CloseHistory {}).start()
        timer.advanceTimeBy(3, TimeUnit.SECONDS)
        idle()

        assertEquals(0, sentences.adapter!!.itemCount)
        assertEquals(1, historyRoot.findViewById<RecyclerView>(R.id.history_recyclerView).adapter!!.itemCount)
    }

    @Test
    fun settingsPanelSwitchStartsAndStopsCaptionsAndSizesText() {
        val api = api()
        val root = FrameLayout(ApplicationProvider.getApplicationContext())
        var historyOpened = false
        api.createSettingsPanelCoordinator(root, LiveTranslationAPI.CloseSettings {}, LiveTranslationAPI.OpenHistory { historyOpened = true }).start()
        idle()
        val visible = api.visible.test()

        root.findViewById<SwitchCompat>(R.id.enable_translation).performClick()
        idle()
        root.findViewById<TextView>(R.id.live_translation_size_small).performClick()
        idle()
        root.findViewById<TextView>(R.id.open_history).performClick()
        idle()
        root.findViewById<SwitchCompat>(R.id.enable_translation).performClick()
        idle()

        visible.assertValues(false, true, true, false)
        assertTrue(historyOpened)
        assertFalse(root.findViewById<SwitchCompat>(R.id.enable_translation).isChecked)
        assertTrue(root.findViewById<TextView>(R.id.live_translation_size_small).isSelected)
    }
}
