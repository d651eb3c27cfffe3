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
 * Null barButtons stays null, but any list gets HangupCall added if missing, so an empty list
 * becomes [HangupCall].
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
 * Only a case-insensitive "true" or exactly "1" counts as true. Null, "0", "yes" and anything else
 * give false.
 */
private fun String?.toBool() = when {
    this?.lowercase() == "true" || this == "1" -> true
    else -> false
}

private fun ReferenceStartupResponseEntity.Data.Attributes.toCustomization(): Reference.Customization {

    // If a name appears twice, associate keeps the last value.
    val customizations = customizations
        ?.associate { entity -> entity.name to entity.value }
        ?: emptyMap()

    return Reference.Customization(
        acdExternal = customizations[CustomizationName.AcdExternal],
        disablePluginShareOverlay =
        customizations[CustomizationName.PluginShareOverlayDisabled].toBool(),
        disableRtccUdp = customizations[CustomizationName.RtccLocalUdpDisabled].toBool(),
        disableRtccUsapTurn = customizations[CustomizationName.RtccUsapTurnDisabled].toBool(),
        pluginSsl = customizations[CustomizationName.SslPlugin].toBool()
    )
}

/**
 * Analytics needs both a parseable URL and a non-null token. A null or malformed URL, or a missing
 * token, logs a warning and yields null instead of failing the whole Reference.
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
        description = consentDescription,
        acceptLabel = consentAcceptLabel,
        declineLabel = consentDeclineLabel,
        eulaLabel = consentEulaLabel,
        eulaUrl = consentEulaLink,
    )

private fun ReferenceStartupResponseEntity.Data.Attributes.toLiveTranslation() =
    Reference.UseCase.LiveTranslation(
        enabled = liveTranslationEnabled,
        captionDisplayMode = liveTranslationCaptionDisplayMode,
        fontSize = liveTranslationCaptionFontSize,
        captionHeight = liveTranslationCaptionHeight,
        sentenceTimeout = liveTranslationCaptionSentenceTimeout?.toLong(),
        palettes = liveTranslationCaptionColors,
        languagesMine = liveTranslationLanguageValue,
        languagesHis = liveTranslationLanguageValue,
        languageModeMine = liveTranslationLanguageMode,
        languageModeHis = liveTranslationLanguageMode,
        chatTranscript = liveTranslationTranscript,
        autoStart = liveTranslationAutoStart,
    )

private fun ReferenceStartupResponseEntity.Data.Attributes.toPropositionTemplate() =
    Reference.UseCase.PropositionTemplate(
        title = noteOnPictureTitle,
        label = noteOnPictureAcceptLabel,
        pngSignature = noteOnPictureSignature,
    )

private fun ReferenceStartupResponseEntity.Data.Attributes.toProvider() =
    Reference.Provider(
        id = rtccAppId,
        kind = "rtcc",
        hap = Utils.extractHap(hap = rtccHap, hosts = rtccEnv),
        chatTranscript = chatTranscript,
        deadParty = rtccDeadParty ?: 60,
        annotationsUrl = annotationsUrl,
        rtccJwtAuth = rtccJwtAuth,
    )

/**
 * Manual mode carries title, label and url, while Auto carries only the url. Any other mode,
 * including null, means no survey.
 */
private fun ReferenceStartupResponseEntity.Data.Attributes.toSurvey(): Reference.UseCase.Survey? =
    when (surveyMode) {
        SurveyMode.Manual -> Reference.UseCase.Survey(
            false,
            title = surveyTitle,
            label = surveyLinkLabel,
            url = surveyUrl,
        )
        SurveyMode.Auto -> Reference.UseCase.Survey(
            true,
            url = surveyUrl,
        )
        else -> null
    }

private fun ReferenceStartupResponseEntity.Data.Attributes.toUseCase() =
    Reference.UseCase(
        id = useCaseId,
        userRole = userRole.toUserRole(),
        distribution = callDistribution.toCallDistribution(),
        name = useCaseName,
        cameraSide = startupCameraSide.toCameraSide(),
        cameraOn = startupCamera ?: false,
        videoProfile = startupVideoProfile.toVideoProfile(),
        pointerOn = startupPointer ?: false,
        microOff = ((startupMicro ?: false).not()),
        cameraWhileShareOutOn = cameraWhileShareOut ?: false,
        survey = toSurvey(),
        buttons = toButtons(),
        barAlwaysVisibleOn = barAlwaysVisible ?: false,
        chatNotificationTimeout = chatNotificationDisplayTimeout ?: 10,
        chatQuickBarOn = chatQuickBar ?: false,
        cameraUsbOn = startupCameraUsb ?: false,
        propositionTemplate = toPropositionTemplate(),
        ocrCollimatorRatio = ocrCollimatorRatio?.toDouble(),
        ocrSafeArea = ocrSafeArea?.toDouble(),
        consent = toConsent(),
        annotationsOn = annotationsUrl != null,
        liveTranslation = toLiveTranslation(),
        caseReportId = caseReportId,
        reference = reference,
        generateDisplayName = displayNameMode,
        displayName = rtccDisplayName,
        consentRequired = consentRequired?.not() ?: false,
        analytics = toAnalytics(),
        multipointControlUnitId = rtccMpi,
    )

/**
 * Exceptions thrown while mapping, such as a non-hex ACD value, are caught by
 * onGetReferenceResponse and become Result.Error.
 */
fun ReferenceStartupResponseEntity.toReference(): Reference =
    with(data.attributes) {
        Reference(
            reference = reference,
            useCase = toUseCase(),
            provider = toProvider(),
            acdProductId = acdProductId,
            acdLocationId = acdLocationId,
            acdLanguageId = acdLanguageId,
            customization = toCustomization(),
            acdMask = acdMask?.toLong(16),
            acdValue = acdValue?.toLong(16),
            authorizationToken = AuthorizationToken(authorizationToken),
            authorizationHash = authorizationHash,
        )
    }
