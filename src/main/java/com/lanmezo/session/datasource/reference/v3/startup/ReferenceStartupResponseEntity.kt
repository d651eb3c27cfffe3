/*
 * Describes the JSON body of a startup response as nested immutable classes that Gson fills from
 * the matching keys. The payload is read as one data object holding a type, an id and an
 * attributes object, and nearly every session setting lives in the attributes. Each property is
 * bound to its key by its SerializedName annotation, so a Kotlin name may differ from the key:
 * chatQuickBar reads chatQuickbar, rtccJwtAuth reads rtccJwtauth and useCaseId reads usecaseId.
 * Renaming a property is harmless, but changing an annotation string stops that value from being
 * read. The classes hold no logic, so reading and converting the values is up to the code that
 * receives them.
 */
package com.lanmezo.session.datasource.reference.v3.startup

import com.google.gson.annotations.SerializedName
import com.lanmezo.session.datasource.reference.v3.CallDistribution
import com.lanmezo.session.datasource.reference.v3.CustomizationName
import com.lanmezo.session.datasource.reference.v3.Role
import com.lanmezo.session.datasource.reference.v3.StartupCameraSide
import com.lanmezo.session.datasource.reference.v3.StartupVideoProfile
import com.lanmezo.session.datasource.reference.v3.SurveyMode
import com.lanmezo.session.datasource.reference.v3.UserRole

/**
 * Top-level wrapper whose single property expects the response to carry a data object. Its
 * non-null type is a precondition on the response, not a check. Gson assigns fields reflectively
 * and does not enforce Kotlin nullability, so the type holds only when the data key is actually
 * present.
 */
internal data class ReferenceStartupResponseEntity constructor(
    @SerializedName("data")
    val data: Data
) {

    /**
     * The type and id strings are nullable, so a response may leave them out. Nothing here
     * compares type to any expected value. Attributes is declared non-null and relies on the same
     * precondition as data: the key must be present for the type to hold.
     */
    internal data class Data constructor(
        @SerializedName("type")
        val type: String?,
        @SerializedName("id")
        val id: String?,
        @SerializedName("attributes")
        val attributes: Attributes
    ) {

        /**
         * Every setting here is nullable except four: authorizationHash, authorizationToken,
         * caseReportId and userRole. Those four carry the same presence precondition as data,
         * while an absent nullable setting simply arrives as null, and readers choose their own
         * fallback. Numeric settings keep their JSON kind: counts and timeouts are Int, the two
         * OCR values are Float, and the caption font size stays a String. Five properties use
         * types from the enclosing package instead of strings: callDistribution,
         * startupCameraSide, startupVideoProfile, surveyMode and userRole. Each of those is
         * decoded according to how its type is declared there.
         */
        internal data class Attributes constructor(
            @SerializedName("acdLanguageId")
            val acdLanguageId: Int?,
            @SerializedName("acdLocationId")
            val acdLocationId: Int?,
            @SerializedName("acdMask")
            val acdMask: String?,
            @SerializedName("acdProductId")
            val acdProductId: Int?,
            @SerializedName("acdValue")
            val acdValue: String?,
            @SerializedName("analyticsUploadToken")
            val analyticsUploadToken: String?,
            @SerializedName("analyticsUploadUrl")
            val analyticsUploadUrl: String?,
            @SerializedName("annotationsUrl")
            val annotationsUrl: String?,
            @SerializedName("authorizationHash")
            val authorizationHash: String,
            @SerializedName("authorizationToken")
            val authorizationToken: String,
            @SerializedName("barAlwaysVisible")
            val barAlwaysVisible: Boolean?,
            @SerializedName("barButtons")
            val barButtons: List<BarButton>?,
            @SerializedName("callDistribution")
            val callDistribution: CallDistribution?,
            @SerializedName("cameraWhileShareOut")
            val cameraWhileShareOut: Boolean?,
            @SerializedName("caseReportId")
            val caseReportId: String,
            @SerializedName("chatNotificationDisplayTimeout")
            val chatNotificationDisplayTimeout: Int?,
            @SerializedName("chatQuickbar")
            val chatQuickBar: Boolean?,
            @SerializedName("chatTranscript")
            val chatTranscript: Boolean?,
            @SerializedName("consentAcceptLabel")
            val consentAcceptLabel: String?,
            @SerializedName("consentDeclineLabel")
            val consentDeclineLabel: String?,
            @SerializedName("consentDescription")
            val consentDescription: String?,
            @SerializedName("consentEulaLabel")
            val consentEulaLabel: String?,
            @SerializedName("consentEulaLink")
            val consentEulaLink: String?,
            @SerializedName("consentRequired")
            val consentRequired: Boolean?,
            @SerializedName("consentTitle")
            val consentTitle: String?,
            @SerializedName("customizations")
            val customizations: List<Customization>?,
            @SerializedName("displayNameMode")
            val displayNameMode: String?,
            @SerializedName("liveTranslationCaptionColors")
            val liveTranslationCaptionColors: List<String>?,
            @SerializedName("liveTranslationCaptionDisplayMode")
            val liveTranslationCaptionDisplayMode: String?,
            @SerializedName("liveTranslationCaptionFontSize")
            val liveTranslationCaptionFontSize: String?,
            @SerializedName("liveTranslationCaptionHeight")
            val liveTranslationCaptionHeight: Int?,
            @SerializedName("liveTranslationCaptionSentenceTimeout")
            val liveTranslationCaptionSentenceTimeout: Int?,
            @SerializedName("liveTranslationEnabled")
            val liveTranslationEnabled: Boolean?,
            @SerializedName("liveTranslationLanguageMode")
            val liveTranslationLanguageMode: String?,
            @SerializedName("liveTranslationLanguageValue")
            val liveTranslationLanguageValue: String?,
            @SerializedName("liveTranslationTranscript")
            val liveTranslationTranscript: Boolean?,
            @SerializedName("liveTranslationAutoStart")
            val liveTranslationAutoStart: Boolean?,
            @SerializedName("noteOnPictureAcceptLabel")
            val noteOnPictureAcceptLabel: String?,
            @SerializedName("noteOnPictureSignature")
            val noteOnPictureSignature: Boolean?,
            @SerializedName("noteOnPictureTitle")
            val noteOnPictureTitle: String?,
            @SerializedName("ocrCollimatorRatio")
            val ocrCollimatorRatio: Float?,
            @SerializedName("ocrSafeArea")
            val ocrSafeArea: Float?,
            @SerializedName("reference")
            val reference: String?,
            @SerializedName("rtccDeadParty")
            val rtccDeadParty: Int?,
            @SerializedName("rtccAppId")
            val rtccAppId: String?,
            @SerializedName("rtccDisplayName")
            val rtccDisplayName: String?,
            @SerializedName("rtccEnv")
            val rtccEnv: String?,
            @SerializedName("rtccHap")
            val rtccHap: String?,
            @SerializedName("rtccJwtauth")
            val rtccJwtAuth: String?,
            @SerializedName("rtccMpi")
            val rtccMpi: String?,
            @SerializedName("startupCamera")
            val startupCamera: Boolean?,
            @SerializedName("startupCameraSide")
            val startupCameraSide: StartupCameraSide?,
            @SerializedName("startupCameraUsb")
            val startupCameraUsb: Boolean?,
            @SerializedName("startupMicro")
            val startupMicro: Boolean?,
            @SerializedName("startupPointer")
            val startupPointer: Boolean?,
            @SerializedName("startupVideoProfile")
            val startupVideoProfile: StartupVideoProfile?,
            @SerializedName("surveyLinkLabel")
            val surveyLinkLabel: String?,
            @SerializedName("surveyMode")
            val surveyMode: SurveyMode?,
            @SerializedName("surveyTitle")
            val surveyTitle: String?,
            @SerializedName("surveyUrl")
            val surveyUrl: String?,
            @SerializedName("usecaseId")
            val useCaseId: Int?,
            @SerializedName("usecaseName")
            val useCaseName: String?,
            @SerializedName("userRole")
            val userRole: UserRole
        ) {

            // One entry of the customizations list, pairing a CustomizationName with a raw string
            // value. The value stays text whatever the name, so any parsing falls to the reader.
            // Both fields are declared non-null under the same presence precondition. The list is
            // kept as sent, so repeated names are neither merged nor rejected here.
            internal data class Customization constructor(
                @SerializedName("name")
                val name: CustomizationName,
                @SerializedName("value")
                val value: String
            )

            // Each bar button arrives as an object with a role key rather than a bare role value,
            // and this class unwraps that one field. The enclosing barButtons list keeps the order
            // of the JSON array.
            internal data class BarButton constructor(
                @SerializedName("role")
                val role: Role
            )
        }
    }
}
