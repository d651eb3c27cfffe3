/*
 * Holds the settings that describe one session as plain data classes: who connects, through which
 * provider host and path, with which customization flags, and how the chosen use case configures
 * video, chat, consent, surveys and live translation. The sealed classes with object cases act as
 * closed sets of choices. Each field uses @JvmField, so Java callers read it directly instead of
 * through a getter. Consent.status is the only property that can be reassigned.
 */
package com.lanmezo.session

import com.lanmezo.httpclient.AuthorizationToken
import java.net.URL

/**
 * Nullable fields mean a setting may be absent, while useCase, provider, customization,
 * authorizationToken and authorizationHash must always be supplied. Generated equals and copy
 * compare and copy all eleven constructor properties.
 */
data class Reference(
        @JvmField val id: String?,
        @JvmField val useCase: UseCase,
        @JvmField val provider: Provider,
        @JvmField val productId: Int?,
        @JvmField val locationId: Int?,
        @JvmField val languageId: Int?,
        @JvmField val customization: Customization,
        @JvmField val acdMask: Long?,
        @JvmField val acdValue: Long?,
        @JvmField val authorizationToken: AuthorizationToken,
        @JvmField val authorizationHash: String
) {
    /**
     * host and deadPartyTimeout are the only non-null provider settings, so a Provider cannot be
     * built without them.
     */
    data class Provider(
            @JvmField val appId: String?,
            @JvmField val host: String,
            @JvmField val path: String?,
            @JvmField val reportChatContent: Boolean?,
            @JvmField val deadPartyTimeout: Int,
            @JvmField val annotationUrl: String?,
            @JvmField val rtccJwtAuth: String?
    )

    data class Customization(
            @JvmField val acdExternal: String?,
            @JvmField val pluginShareOverlayDisabled: Boolean,
            @JvmField val rtccLocalUdpDisabled: Boolean,
            @JvmField val rtccUsapTurnDisabled: Boolean,
            @JvmField val sslPlugin: Boolean
    )

    /**
     * userRole, propositionTemplate, liveTranslation and caseReportId are non-null with no
     * defaults, so every construction must pass them. A null buttonsLocal and an empty list are
     * distinct values, and equals tells them apart.
     */
    data class UseCase(
            @JvmField val id: Int?,
            @JvmField val userRole: UserRole,
            @JvmField val mode: CallDistribution?,
            @JvmField val name: String?,
            @JvmField val videoOut: CameraSide?,
            @JvmField val videoOutStartup: Boolean,
            @JvmField val videoProfile: VideoProfile?,
            @JvmField val videoPointerOut: Boolean,
            @JvmField val mute: Boolean,
            @JvmField val videoOutWhilePicture: Boolean,
            @JvmField val survey: Survey?,
            @JvmField val buttonsLocal: List<Button>?,
            @JvmField val alwaysVisible: Boolean,
            @JvmField val chatMessageOverlayTimeout: Int,
            @JvmField val chatQuickActions: Boolean,
            @JvmField val allowUsbCamera: Boolean,
            @JvmField val propositionTemplate: PropositionTemplate,
            @JvmField val ocrRatio: Double?,
            @JvmField val ocrSafeArea: Double?,
            @JvmField val guestConsent: Consent?,
            @JvmField val advancedAnnotations: Boolean,
            @JvmField val liveTranslation: LiveTranslation,
            @JvmField val caseReportId: String,
            @JvmField val reference: String?,
            @JvmField val displayNameMode: String?,
            @JvmField val displayName: String?,
            @JvmField val ignoreConsent: Boolean,
            @JvmField val analytics: Analytics?,
            @JvmField val rtccMpi: String?) {

        // Both fields are required, so an Analytics value only exists with an upload URL and a
        // token together.
        data class Analytics(
                @JvmField val uploadUrl: URL,
                @JvmField val token: String
        )

        // Every parameter defaults to null, so LiveTranslation() yields an instance with every
        // option unset. The nullable Booleans can therefore be true, false or unset.
        data class LiveTranslation(
                @JvmField val liveTranslation: Boolean? = null,
                @JvmField val captionDisplayMode: String? = null,
                @JvmField val captionFontSize: String? = null,
                @JvmField val captionHeight: Int? = null,
                @JvmField val captionSentenceTimeout: Long? = null,
                @JvmField val captionColors: List<String>? = null,
                @JvmField val attendeeLanguage: String? = null,
                @JvmField val guestLanguage: String? = null,
                @JvmField val attendeeLanguageMode: String? = null,
                @JvmField val guestLanguageMode: String? = null,
                @JvmField val transcriptHistory: Boolean? = null,
                @JvmField val liveTranslationAutoStart: Boolean? = null
        )

        // status is a var in the primary constructor, so it takes part in equals, hashCode and
        // copy. Changing it alters the hash of a Consent already held in a hash-based collection.
        // A shallow copy of UseCase shares the same Consent, so setting status through one copy is
        // seen through the other.
        data class Consent(
                @JvmField val title: String?,
                @JvmField val message: String?,
                @JvmField val positiveButton: String?,
                @JvmField val negativeButton: String?,
                @JvmField val termsLabel: String?,
                @JvmField val termsUrl: String?,
                @JvmField var status: Status = Status.Pending
        ) {
            /**
             * A Refused consent returns false from both checks, so callers detect refusal by both
             * being false.
             */
            fun isAccepted() = status is Status.Accepted
            fun isPending() = status is Status.Pending

            /**
             * Because the subclasses are objects of a sealed class, a when over Status can list
             * all three cases without an else branch.
             */
            sealed class Status {
                object Pending : Status()
                object Accepted : Status()
                object Refused : Status()
            }
        }

        data class PropositionTemplate(
                @JvmField val title: String?,
                @JvmField val button: String?,
                @JvmField val signature: Boolean?
        )

        // Only title and button have defaults, so immediate and raw must always be passed.
        data class Survey(
                @JvmField val immediate: Boolean,
                @JvmField val title: String? = null,
                @JvmField val button: String? = null,
                @JvmField val raw: String?
        )
    }

    /**
     * Each case is a single object, so equality is by identity and a when over these cases can be
     * exhaustive. Unlike an enum, these cases have no ordinal or values().
     */
    sealed class CallDistribution {
        object Acd : CallDistribution()
        object Direct : CallDistribution()
        object Code : CallDistribution()
    }

    sealed class CameraSide {
        object Front : CameraSide()
        object Back : CameraSide()
    }

    sealed class VideoProfile {
        object Sd : VideoProfile()
        object Md : VideoProfile()
    }

    sealed class Button {
        object EraseDrawing : Button()
        object HangupCall : Button()
        object OpenChat : Button()
        object PauseCamera : Button()
        object ShareMedia : Button()
        object StartCamera : Button()
        object StartMicro : Button()
        object StartScreencast : Button()
        object StartTorch : Button()
        object SwitchCamera : Button()
        object SwitchSpeaker : Button()
    }

    sealed class UserRole {
        object Guest : UserRole()
        object Attendee : UserRole()
    }

}
