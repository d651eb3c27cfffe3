package com.lanmezo.advancedannotations

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.InbandMessageAnnotation
import com.lanmezo.advancedannotations.data.API
import com.lanmezo.advancedannotations.data.AnnotationSettingsEntity
import com.lanmezo.advancedannotations.data.AdvancedAnnotationsRepositoryImpl
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand
import com.lanmezo.advancedannotations.domain.drawer.AnnotationId
import com.lanmezo.advancedannotations.domain.drawer.AnnotationParameters
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.AnnotationRotation
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.AnnotationSenderId
import com.lanmezo.advancedannotations.domain.drawer.ResourceId
import com.lanmezo.advancedannotations.domain.drawer.TextParameters
import com.lanmezo.advancedannotations.domain.event.EventInterpreter
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdvancedAnnotationsTest {

    private val sent = mutableListOf<String>()

    // Touch events are subscribed on a new thread; subscribing at once keeps a test's first touch.
    @Before
    fun setUp() = RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }

    @After
    fun tearDown() = RxJavaPlugins.reset()
    private lateinit var container: ViewGroup

    /** The graph as the component wires it, with no settings URL and sender id 3. */
    private fun api(): AdvancedAnnotationsAPI {
        val module = AdvancedAnnotationsModule()
        val main = Schedulers.trampoline()
        container = module.provideContainer(ApplicationProvider.getApplicationContext())
        container.layout(0, 0, 1000, 1000)
        val noFetch = object : API {
            override fun fetchSettings(url: String) = Single.error<AnnotationSettingsEntity>(IllegalStateException())
        }
        val settings = module.provideSettingsInteractor(
            AdvancedAnnotationsRepositoryImpl(noFetch, AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl(null)))
        val selector = module.provideDrawingModeSelector(AdvancedAnnotationsAPI.InitialSenderColor("FF0000"))
        val interpreter = module.provideEventInterpreterImpl(container, selector, settings, main)
        val parser = module.provideParserImpl(interpreter, { 3 })
        val drawer = module.provideDrawer(container, settings, parser, interpreter, selector, main)
        return module.provideAdvancedAnnotationAPI(container, settings, selector, drawer, interpreter, parser,
            { sent += it.message }, object : AdvancedAnnotationsAPI.StateHandler {
                override fun onError(throwable: Throwable) = Unit
                override fun onReady() = Unit
            })
    }

    private fun touch(api: AdvancedAnnotationsAPI, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        api.processTouch(AdvancedAnnotationsAPI.Touch(MotionEvent.obtain(time, time, action, x, y, 0)), container)
    }

    @Test
    fun drivenDrawRequestThenTouchDrawsLineAndSendsIt() {
        val api = api()
        api.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Driven)
        api.selectDrivenMode(AdvancedAnnotationsAPI.AnnotationRequest("""{"mode":"draw","params":{"color":"00FF00"}}"""))

        touch(api, MotionEvent.ACTION_DOWN, 100f, 200f)
        touch(api, MotionEvent.ACTION_MOVE, 300f, 400f)
        touch(api, MotionEvent.ACTION_UP, 300f, 400f)
        touch(api, MotionEvent.ACTION_DOWN, 10f, 20f)

        assertEquals(listOf("@31L100_200C00FF00", "@31L300_400C00FF00", "@31L300_400C00FF00", "@32L10_20C00FF00"), sent)
        assertEquals(2, container.childCount)
    }

    @Test
    fun touchWithoutModeSendsNothing() {
        val api = api()
        api.selectDrivenMode(AdvancedAnnotationsAPI.AnnotationRequest("""{"mode":"laser","params":{}}"""))

        touch(api, MotionEvent.ACTION_DOWN, 100f, 200f)

        assertEquals(emptyList<String>(), sent)
    }

    @Test
    fun peerMessagesDrawAndEraseAllClearsAndIsSent() {
        val api = api()

        api.processAnnotation(InbandMessageAnnotation("51L500_500CFF0000"))
        api.processAnnotation(InbandMessageAnnotation("@51L600_600"))
        api.processAnnotation(InbandMessageAnnotation("@52T250_750_hi;CFF0000P250_750"))
        // The line's view, then the text's leader and label.
        assertEquals(3, container.childCount)

        api.processDeleteAll()

        assertEquals(0, container.childCount)
        assertEquals(listOf("@3*D"), sent)
    }

    @Test
    fun malformedMessagesAreDroppedAndLaterOnesStillDraw() {
        val api = api()

        listOf("", "@", "@5xL1_2", "@51L12", "@51T1_2_unterminated").forEach {
            api.processAnnotation(InbandMessageAnnotation(it))
        }
        assertEquals(0, container.childCount)

        api.processAnnotation(InbandMessageAnnotation("@51L500_500CFF0000"))
        assertEquals(1, container.childCount)
    }

    @Test
    fun wireFormatParsesEveryFieldAndSerializesBack() {
        val commands = PublishSubject.create<AnnotationCommand>()
        val parser = AdvancedAnnotationsParserImpl(object : EventInterpreter.Out {
            override val annotationCommands: Observable<AnnotationCommand> = commands
            override val touchEventsHandled: Observable<Boolean> = Observable.never()
        }, { 10 })
        val parsed = parser.annotationParameters.test()
        val messages = parser.messageCommands.test()

        parser.parseMessage(InbandMessageAnnotation("@L7N2P500_250S50R270C00FF00T100_900_go;"))
        val local = AnnotationParameters(
            senderId = AnnotationSenderId.Local,
            annotationId = AnnotationId.Specific(7),
            resourceId = ResourceId(2),
            position = AnnotationPosition(0.5, 0.25),
            scale = AnnotationScale(50),
            rotation = AnnotationRotation(270),
            color = AnnotationColor("00FF00"),
            text = TextParameters(AnnotationPosition(0.1, 0.9), "go")
        )
        parsed.assertValue(local)

        commands.onNext(AnnotationCommand(true, true, local.copy(rotation = AnnotationRotation(-90))))
        commands.onNext(AnnotationCommand(false, true, local))
        commands.onNext(AnnotationCommand(true, true, local.copy(annotationId = AnnotationId.All, delete = true)))
        messages.assertValues(
            InbandMessageAnnotation("@a7N2P500_250S50R270C00FF00T100_900_go;"),
            InbandMessageAnnotation("@a*D")
        )
        assertNull(parser.annotationParameters.test().values().firstOrNull()?.line)
    }
}
