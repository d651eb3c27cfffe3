/*
 * Dagger subcomponent for the settings panel. Its builder takes the root view and two callbacks,
 * one to close the panel and one to open the transcript. The module builds a coordinator holding
 * both, a panel interactor and a view holder. The interactor reaches the parent's feature
 * interactor in three ways: as its read-only state interface and, through casts, as the start-stop
 * and text-size commands, all the same singleton instance.
 */
package com.lanmezo.livetranslation.settings

import android.view.ViewGroup
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.StartStopTranslation
import com.lanmezo.livetranslation.domain.TextSizeSelector
import dagger.BindsInstance
import dagger.Provides
import dagger.Subcomponent

@Subcomponent(modules = [SettingsPanelComponent.Module::class])
interface SettingsPanelComponent {

    val coordinator: SettingsPanelCoordinatorImpl

    val interactor: NucleusInteractorImpl<SettingsPanelInteractor.State>

    val viewHolder: SettingsPanelViewHolder

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun rootView(rootView: ViewGroup): Builder

        /**
         * Called through the coordinator's close.
         */
        @BindsInstance
        fun closeFeature(closeFeature: LiveTranslationAPI.CloseSettings): Builder

        /**
         * Called through the coordinator's openTranscript.
         */
        @BindsInstance
        fun openHistory(openHistory: LiveTranslationAPI.OpenHistory): Builder

        fun build(): SettingsPanelComponent
    }

    @dagger.Module
    class Module {
        /**
         * The coordinator keeps both callbacks and this component, which it uses to build and
         * release the view.
         */
        @Provides
        @JvmName("provideCoordinatorImpl\$livetranslation_release")
        internal fun provideCoordinatorImpl(
            component: SettingsPanelComponent,
            closeFeature: LiveTranslationAPI.CloseSettings,
            openHistoryFeature: LiveTranslationAPI.OpenHistory
        ) = SettingsPanelCoordinatorImpl(component, closeFeature, openHistoryFeature)

        @Provides
        fun provideCoordinator(coordinator: SettingsPanelCoordinatorImpl): SettingsPanelCoordinator = coordinator

        /**
         * The feature interactor starts and stops the captions and sizes their text.
         */
        @Provides
        fun provideStartStopTranslation(
            liveTranslationInteractor: NucleusInteractorImpl<LiveTranslationInteractor.State>
        ): StartStopTranslation = liveTranslationInteractor as StartStopTranslation

        /**
         * A plain cast: if the bound feature interactor did not implement this interface, the
         * first request would throw ClassCastException.
         */
        @Provides
        fun provideTextSizeSelector(
            liveTranslationInteractor: NucleusInteractorImpl<LiveTranslationInteractor.State>
        ): TextSizeSelector = liveTranslationInteractor as TextSizeSelector

        /**
         * Takes the coordinator implementation directly, so the panel interactor can both close
         * the panel and open the transcript.
         */
        @Provides
        fun provideInteractorImpl(
            liveTranslationInteractor: NucleusInteractor<LiveTranslationInteractor.State>,
            coordinator: SettingsPanelCoordinatorImpl,
            startStopTranslation: StartStopTranslation,
            textSizeSelector: TextSizeSelector
        ): NucleusInteractorImpl<SettingsPanelInteractor.State> =
            SettingsPanelInteractorImpl(liveTranslationInteractor, coordinator, startStopTranslation, textSizeSelector)

        /**
         * The read-only interface that the view holder injects.
         */
        @Provides
        fun provideInteractor(interactor: NucleusInteractorImpl<SettingsPanelInteractor.State>): NucleusInteractor<SettingsPanelInteractor.State> =
            interactor

        /**
         * The view holder renders the panel interactor's state and sends its actions back to it.
         */
        @Provides
        @JvmName("provideViewHolder\$livetranslation_release")
        internal fun provideViewHolder(rootView: ViewGroup, interactor: NucleusInteractor<SettingsPanelInteractor.State>) =
            SettingsPanelViewHolder(rootView, interactor)
    }
}
