/*
 * Maps the startup response entity into the domain Reference, reading every value from
 * data.attributes. toReference is the internal entry point, and it builds the use case, provider
 * and customization through private extension helpers on the attributes. Each helper supplies
 * defaults for missing fields. toAnalytics catches its own exceptions and returns null. Exceptions
 * elsewhere, such as from parsing the hex ACD fields, propagate to the caller.
 */
package com.lanmezo.session.datasource.reference.v3.startup

import com.lanmezo.httpclient.AuthorizationToken
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.utils.Utils
import com.lanmezo.session.Reference
import com.lanmezo.session.datasource.reference.v3.CustomizationName
import com.lanmezo.session.datasource.reference.v3.SurveyMode
import com.lanmezo.session.datasource.reference.v3.toButton
import com.lanmezo.session.datasource.reference.v3.toCallDistribution
import com.lanmezo.session.datasource.reference.v3.toCameraSide
import com.lanmezo.session.datasource.reference.v3.toUserRole
import com.lanmezo.session.datasource.reference.v3.toVideoProfile

import java.net.URL

/**
 * Returns null when the server sends no bar buttons. Otherwise it maps each role and appends
 * HangupCall last if it is absent, so an empty list becomes just HangupCall.
 */
private fun ReferenceStartupResponseEntity.Data.Attributes.toButtons(): List<Reference.Button>? =
    barButtons?.map { entity -> entity.role.toButton() }
        ?.toMutableList()
        ?.apply {
            // Always make sure a hangup button is present
            if (!this.contains(Reference.Button.HangupCall)) {
                this.add(Reference.Button.HangupCall)
            }
        }

/**
 * A case-insensitive "true" or exactly "1" gives true. Null and any other text, for example "yes"
 * or "0", give false.
 */
private fun String?.toBool() = when {
    this?.lowercase() == "true" || this == "1" -> true
    else -> false
}

/**
 * Missing customization entries read as null, so the boolean flags default to false and
 * acdExternal stays null. When names are duplicated, associate keeps the last value.
 */
private fun ReferenceStartupResponseEntity.Data.Attributes.toCustomization(): Reference.Customization {

    val customizations = customizations
        ?.associate { entity -> entity.name to entity.value }
        ?: emptyMap()

    return Reference.Customization(
        acdExternal = customizations[CustomizationName.AcdExternal],
        pluginShareOverlayDisabled =
        customizations[CustomizationName.PluginShareOverlayDisabled].toBool(),
        rtccLocalUdpDisabled = customizations[CustomizationName.RtccLocalUdpDisabled].toBool(),
        rtccUsapTurnDisabled = customizations[CustomizationName.RtccUsapTurnDisabled].toBool(),
        sslPlugin = customizations[CustomizationName.SslPlugin].toBool()
    )
}

/**
 * A missing token makes the !! throw, and a malformed URL makes URL throw. Either is logged as a
 * warning, and analytics becomes null instead of failing the whole mapping.
 */
private fun ReferenceStartupResponseEntity.Data.Attributes.toAnalytics(): Reference.UseCase.Analytics? =
    try {
        Reference.UseCase.Analytics(
            URL(analyticsUploadUrl),
            analyticsUploadToken!!,
        )
    } catch (e: Exception) {
        Logger.w(throwable = e, message = "Unable to retrieve analytics data")
        null
    }

private fun ReferenceStartupResponseEntity.Data.Attributes.toConsent() =
    Reference.UseCase.Consent(
        title = consentTitle,
        message = consentDescription,
        positiveButton = consentAcceptLabel,
        negativeButton = consentDeclineLabel,
        termsLabel = consentEulaLabel,
        termsUrl = consentEulaLink,
    )

/**
 * Attendee and guest language settings both read from the same two response fields, so they always
 * match.
 */
private fun ReferenceStartupResponseEntity.Data.Attributes.toLiveTranslation() =
    Reference.UseCase.LiveTranslation(
        liveTranslation = liveTranslationEnabled,
        captionDisplayMode = liveTranslationCaptionDisplayMode,
        captionFontSize = liveTranslationCaptionFontSize,
        captionHeight = liveTranslationCaptionHeight,
        captionSentenceTimeout = liveTranslationCaptionSentenceTimeout?.toLong(),
        captionColors = liveTranslationCaptionColors,
        attendeeLanguage = liveTranslationLanguageValue,
        guestLanguage = liveTranslationLanguageValue,
        attendeeLanguageMode = liveTranslationLanguageMode,
        guestLanguageMode = liveTranslationLanguageMode,
        transcriptHistory = liveTranslationTranscript,
        liveTranslationAutoStart = liveTranslationAutoStart,
    )

private fun ReferenceStartupResponseEntity.Data.Attributes.toPropositionTemplate() =
    Reference.UseCase.PropositionTemplate(
        title = noteOnPictureTitle,
        button = noteOnPictureAcceptLabel,
        signature = noteOnPictureSignature,
    )

/**
 * Host is fixed to "rtcc", and a missing rtccDeadParty gives a dead-party timeout of 60.
 */
private fun ReferenceStartupResponseEntity.Data.Attributes.toProvider() =
    Reference.Provider(
        appId = rtccAppId,
        host = "rtcc",
        path = Utils.extractHap(env = rtccEnv, hapPath = rtccHap),
        reportChatContent = chatTranscript,
        deadPartyTimeout = rtccDeadParty ?: 60,
        annotationUrl = annotationsUrl,
        rtccJwtAuth = rtccJwtAuth,
    )

/**
 * The first argument is true only for Auto, which passes just the URL. Any other mode, including
 * null, yields no survey.
 */
private fun ReferenceStartupResponseEntity.Data.Attributes.toSurvey(): Reference.UseCase.Survey? =
    when (surveyMode) {
        SurveyMode.Manual -> Reference.UseCase.Survey(
            false,
            title = surveyTitle,
            button = surveyLinkLabel,
            raw = surveyUrl,
        )
        SurveyMode.Auto -> Reference.UseCase.Survey(
            true,
            raw = surveyUrl,
        )
        else -> null
    }

/**
 * Two flags are inverted. mute is true unless startupMicro is true, so null gives mute=true.
 * ignoreConsent is true only when consentRequired is explicitly false, so null gives false. Other
 * booleans default to false, the chat overlay timeout defaults to 10, and advancedAnnotations is
 * true whenever annotationsUrl is present.
 */
private fun ReferenceStartupResponseEntity.Data.Attributes.toUseCase() =
    Reference.UseCase(
        id = useCaseId,
        userRole = userRole.toUserRole(),
        mode = callDistribution.toCallDistribution(),
        name = useCaseName,
        videoOut = startupCameraSide.toCameraSide(),
        videoOutStartup = startupCamera ?: false,
        videoProfile = startupVideoProfile.toVideoProfile(),
        videoPointerOut = startupPointer ?: false,
        mute = ((startupMicro ?: false).not()),
        videoOutWhilePicture = cameraWhileShareOut ?: false,
        survey = toSurvey(),
        buttonsLocal = toButtons(),
        alwaysVisible = barAlwaysVisible ?: false,
        chatMessageOverlayTimeout = chatNotificationDisplayTimeout ?: 10,
        chatQuickActions = chatQuickBar ?: false,
        allowUsbCamera = startupCameraUsb ?: false,
        propositionTemplate = toPropositionTemplate(),
        ocrRatio = ocrCollimatorRatio?.toDouble(),
        ocrSafeArea = ocrSafeArea?.toDouble(),
        guestConsent = toConsent(),
        advancedAnnotations = annotationsUrl != null,
        liveTranslation = toLiveTranslation(),
        caseReportId = caseReportId,
        reference = reference,
        displayNameMode = displayNameMode,
        displayName = rtccDisplayName,
        ignoreConsent = consentRequired?.not() ?: false,
        analytics = toAnalytics(),
        rtccMpi = rtccMpi,
    )

/**
 * acdMask and acdValue are parsed as hexadecimal, for example "1F" becomes 31. Non-hex text throws
 * NumberFormatException, which onGetReferenceResponse catches and turns into Result.Error.
 */
internal fun ReferenceStartupResponseEntity.toReference(): Reference =
    with(data.attributes) {
        Reference(
            id = reference,
            useCase = toUseCase(),
            provider = toProvider(),
            productId = acdProductId,
            locationId = acdLocationId,
            languageId = acdLanguageId,
            customization = toCustomization(),
            acdMask = acdMask?.toLong(16),
            acdValue = acdValue?.toLong(16),
            authorizationToken = AuthorizationToken(authorizationToken),
            authorizationHash = authorizationHash,
        )
    }
