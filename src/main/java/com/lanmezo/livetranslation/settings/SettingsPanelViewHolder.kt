/*
 * Binds the settings panel layout to SettingsPanelInteractor state and actions. render copies each
 * State onto the views, and dispatcher maps clicks and switch toggles to actions. Both meet at the
 * enable switch: render writes its checked state, and a flag keeps that write from echoing back as
 * Show or Hide.
 */
package com.lanmezo.livetranslation.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusViewHolder
import com.lanmezo.libraries.archi.nucleus.dispatch
import com.lanmezo.livetranslation.R
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import io.reactivex.rxjava3.core.Observable

class SettingsPanelViewHolder(
    rootView: ViewGroup,
    interactor: NucleusInteractor<SettingsPanelInteractor.State>,
) : NucleusViewHolder<ConstraintLayout, SettingsPanelInteractor.State>(
    rootView,
    R.layout.settings_panel,
    interactor,
) {

    // Set while render updates the switch, so that change is not dispatched as a user action.
    private var skipCheckedChanges: Boolean = false
    private val close: View = findViewById(R.id.close)
    private val language: TextView = findViewById(R.id.live_translation_language_value)
    private val `switch`: SwitchCompat = findViewById(R.id.enable_translation)
    private val openHistory: View = findViewById(R.id.open_history)
    private val smallSize: View = findViewById(R.id.live_translation_size_small)
    private val mediumSize: View = findViewById(R.id.live_translation_size_medium)
    private val largeSize: View = findViewById(R.id.live_translation_size_large)

    /**
     * A null selectedLanguage clears the label. The switch is touched only when its checked value
     * differs from show.
     */
    override val render: (SettingsPanelInteractor.State) -> Unit = {
        language.text = it.selectedLanguage?.name ?: ""
        if (`switch`.isChecked != it.show) {
            // The switch listener fires inside the setter, so the flag must be up around it. For
            // example, show=true on an unchecked switch emits true, and the filter drops it.
            skipCheckedChanges = true
            `switch`.isChecked = it.show
            // Snaps the thumb to its new position without the toggle animation.
            `switch`.jumpDrawablesToCurrentState()
            skipCheckedChanges = false
        }
        openHistory.visibility = when (it.transcriptHistory) {
            LiveTranslationSettings.Enabled.TranscriptHistory.Enabled -> View.VISIBLE
            LiveTranslationSettings.Enabled.TranscriptHistory.Disabled -> View.GONE
        }
        smallSize.isSelected = it.fontSize == LiveTranslationSettings.Enabled.FontSize.Small
        mediumSize.isSelected = it.fontSize == LiveTranslationSettings.Enabled.FontSize.Medium
        largeSize.isSelected = it.fontSize == LiveTranslationSettings.Enabled.FontSize.Large
    }

    override val dispatcher: List<Observable<Action>> = dispatch(
        close.clicks().map { SettingsPanelInteractor.Close },
        openHistory.clicks().map { SettingsPanelInteractor.ShowHistory },
        `switch`.checkedChanges()
            .skip(1)
            .filter { !skipCheckedChanges }
            .map { if (it) SettingsPanelInteractor.Show else SettingsPanelInteractor.Hide },
        smallSize.clicks().map { SettingsPanelInteractor.SmallSizeSelected },
        mediumSize.clicks().map { SettingsPanelInteractor.MediumSizeSelected },
        largeSize.clicks().map { SettingsPanelInteractor.LargeSizeSelected },
    )
}
