/*
 * Dagger subcomponent for the transcript history view. Its builder takes the root view and a close
 * callback. The module builds a coordinator that is given this component, a history interactor
 * built over the parent's feature interactor and that coordinator, and a view holder inflated into
 * the root view. Nothing here is scoped, so each provider call builds a fresh object.
 */
package com.lanmezo.livetranslation.history

import android.view.ViewGroup
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import dagger.BindsInstance
import dagger.Provides
import dagger.Subcomponent

@Subcomponent(modules = [HistoryComponent.Module::class])
interface HistoryComponent {

    val coordinator: HistoryCoordinatorImpl

    val interactor: NucleusInteractorImpl<HistoryInteractor.State>

    val viewHolder: HistoryViewHolder

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun rootView(rootView: ViewGroup): Builder

        /**
         * Invoked through the coordinator's close to hand the view back to its owner.
         */
        @BindsInstance
        fun closeFeature(closeFeature: LiveTranslationAPI.CloseHistory): Builder

        fun build(): HistoryComponent
    }

    @dagger.Module
    class Module {
        @Provides
        @JvmName("provideCoordinatorImpl\$livetranslation_release")
        internal fun provideCoordinatorImpl(component: HistoryComponent, closeFeature: LiveTranslationAPI.CloseHistory) =
            HistoryCoordinatorImpl(component, closeFeature)

        /**
         * Hands the interactor only the narrow close interface, not the coordinator's lifecycle.
         */
        @Provides
        @JvmName("provideCoordinator\$livetranslation_release")
        internal fun provideCoordinator(coordinatorImpl: HistoryCoordinatorImpl): HistoryCoordinator = coordinatorImpl

        @Provides
        fun provideInteractorImpl(
            coordinator: HistoryCoordinator,
            liveTranslationInteractor: NucleusInteractor<LiveTranslationInteractor.State>
        ): NucleusInteractorImpl<HistoryInteractor.State> = HistoryInteractorImpl(coordinator, liveTranslationInteractor)

        @Provides
        fun provideInteractor(interactor: NucleusInteractorImpl<HistoryInteractor.State>): NucleusInteractor<HistoryInteractor.State> =
            interactor

        /**
         * The view holder renders the history interactor's state and sends its actions back to it.
         */
        @Provides
        @JvmName("provideViewHolder\$livetranslation_release")
        internal fun provideViewHolder(rootView: ViewGroup, interactor: NucleusInteractor<HistoryInteractor.State>) =
            HistoryViewHolder(rootView, interactor)
    }
}
