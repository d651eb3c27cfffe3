/*
 * A Dagger singleton component that builds the annotation feature's graph from
 * AdvancedAnnotationsModule plus the values handed to its Builder, and exposes the assembled
 * AdvancedAnnotationsAPI.
 */
package com.lanmezo.advancedannotations

import android.content.Context
import com.lanmezo.libraries.network.NetworkConnector
import dagger.BindsInstance
import dagger.Component
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Singleton

@Singleton
@Component(modules = [AdvancedAnnotationsModule::class])
interface AdvancedAnnotationsComponent {

    /**
     * Returns the one AdvancedAnnotationsAPI instance held by this component.
     */
    fun getApi(): AdvancedAnnotationsAPI

    /**
     * Each bound value becomes injectable as is, and the generated build() throws if a
     * non-nullable one was never set.
     */
    @Component.Builder
    interface Builder {
        @BindsInstance
        fun context(context: Context): Builder

        @BindsInstance
        fun mainScheduler(mainScheduler: Scheduler): Builder

        @BindsInstance
        fun initialSenderColor(initialSenderColor: AdvancedAnnotationsAPI.InitialSenderColor): Builder

        @BindsInstance
        fun url(url: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl): Builder

        @BindsInstance
        fun networkConnector(networkConnector: NetworkConnector): Builder

        @BindsInstance
        fun messageSender(messageSender: AdvancedAnnotationsAPI.MessageSender): Builder

        @BindsInstance
        fun stateHandler(stateHandler: AdvancedAnnotationsAPI.StateHandler): Builder

        @BindsInstance
        fun senderIdGetter(senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter): Builder

        fun build(): AdvancedAnnotationsComponent
    }
}
