/*
 * Dagger subcomponent for the live captions. Its builder takes the root view and the enabled
 * settings. The module builds a coordinator that is given this component, an interactor over the
 * parent's feature interactor, and a view holder that is inflated into the root view and renders
 * that interactor's state. No binding is scoped, so each request builds a new object.
 */
package com.lanmezo.livetranslation.live

import android.view.ViewGroup
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import dagger.BindsInstance
import dagger.Provides
import dagger.Subcomponent

@Subcomponent(modules = [LiveSentencesComponent.Module::class])
interface LiveSentencesComponent {

    val coordinator: LiveSentencesCoordinatorImpl

    val interactor: NucleusInteractorImpl<LiveSentencesInteractor.State>

    val viewHolder: LiveSentencesViewHolder

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun rootView(rootView: ViewGroup): Builder

        /**
         * Typed as Enabled, so disabled settings cannot be bound here.
         */
        @BindsInstance
        fun settings(settings: LiveTranslationSettings.Enabled): Builder

        fun build(): LiveSentencesComponent
    }

    @dagger.Module
    class Module {
        @Provides
        fun provideCoordinatorImpl(component: LiveSentencesComponent) = LiveSentencesCoordinatorImpl(component)

        /**
         * No close or open callback is bound, since the coordinator interface asks nothing of its
         * owner.
         */
        @Provides
        fun provideCoordinator(coordinator: LiveSentencesCoordinatorImpl): LiveSentencesCoordinator = coordinator

        /**
         * Of the settings, only the caption height reaches the interactor.
         */
        @Provides
        fun provideInteractorImpl(
            liveTranslationInteractor: NucleusInteractor<LiveTranslationInteractor.State>,
            settings: LiveTranslationSettings.Enabled
        ): NucleusInteractorImpl<LiveSentencesInteractor.State> =
            LiveSentencesInteractorImpl(liveTranslationInteractor, settings.height)

        @Provides
        fun provideInteractor(
            liveSentencesInteractor: NucleusInteractorImpl<LiveSentencesInteractor.State>
        ): NucleusInteractor<LiveSentencesInteractor.State> = liveSentencesInteractor

        @Provides
        @JvmName("provideViewHolder")
        internal fun provideViewHolder(rootView: ViewGroup, interactor: NucleusInteractor<LiveSentencesInteractor.State>) =
            LiveSentencesViewHolder(rootView, interactor)
    }
}
