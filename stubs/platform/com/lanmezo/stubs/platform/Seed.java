// Stand-in for the platform's REST server: its seed data (the platform's database at start).
// One provider, one usecase per call distribution (direct, code, ACD on the engine, ACD over HTTP)
// and one link hash (reference) per usecase, plus an assisted call (live translation, annotations) with the
// spoken languages and annotation settings it reads, and the pincode an agent holds for the code link's guest.
// Areas read and change it through PlatformServer.seed().
package com.lanmezo.stubs.platform;

/**
 * Holds the platform's initial data as one JSON text: one provider, five usecases and five
 * references, plus pincodes, spoken languages and annotation settings. Each reference names its
 * provider and usecase by key and carries its own tokens and case report id.
 */
final class Seed {

    private Seed() {
    }

    /**
     * Only assist0001 has annotationsUrl, a relative path that ReferenceArea prefixes with the
     * server's base URL; the other references are sent without that attribute.
     */
    static final String JSON = """
        {
          "providers": {
            "rtcc": {"rtccAppId": "stand-in-app", "rtccEnv": "prod", "rtccHap": "hap", "rtccDeadParty": 60,
                     "chatTranscript": true}
          },
          "usecases": {
            "direct": {"usecaseId": 1, "usecaseName": "Direct call", "callDistribution": "direct",
                       "barButtons": [{"role": "startMicro"}, {"role": "startCamera"}, {"role": "switchCamera"},
                                      {"role": "pauseCamera"}, {"role": "startTorch"}, {"role": "switchSpeaker"}, {"role": "shareMedia"},
                                      {"role": "openChat"}, {"role": "hangupCall"}],
                       "chatQuickbar": true, "consentRequired": true, "consentTitle": "Consent", "consentDescription": "The agent will see your camera.",
                       "consentAcceptLabel": "Accept", "consentDeclineLabel": "Decline",
                       "displayNameMode": "optional", "surveyMode": "manual", "surveyTitle": "Your opinion",
                       "surveyLinkLabel": "Answer", "surveyUrl": "http://127.0.0.1/survey",
                       "startupCamera": true, "startupCameraSide": "back", "startupMicro": true, "startupVideoProfile": "md"},
            "code": {"usecaseId": 2, "usecaseName": "Call by code", "callDistribution": "code",
                     "barButtons": [{"role": "startMicro"}, {"role": "startTorch"}, {"role": "hangupCall"}],
                     "consentRequired": false, "displayNameMode": "mandatory", "surveyMode": "auto",
                     "surveyUrl": "http://127.0.0.1/survey", "startupCamera": true, "startupCameraSide": "back",
                     "startupMicro": true, "startupVideoProfile": "sd"},
            "acd": {"usecaseId": 3, "usecaseName": "Queue", "callDistribution": "acd",
                    "barButtons": [{"role": "startMicro"}, {"role": "shareMedia"}],
                    "consentRequired": true, "consentTitle": "Consent", "consentDescription": "Calls may be recorded.",
                    "consentAcceptLabel": "OK", "consentDeclineLabel": "No", "surveyMode": "none",
                    "acdProductId": 10, "acdLocationId": 20, "acdLanguageId": 30, "acdMask": "ff00", "acdValue": "1200",
                    "startupCamera": false, "startupCameraSide": "front", "startupMicro": true, "startupVideoProfile": "sd"},
            "acd-http": {"usecaseId": 4, "usecaseName": "Queue over HTTP", "callDistribution": "acd",
                         "barButtons": [{"role": "startMicro"}, {"role": "startCamera"}, {"role": "hangupCall"}],
                         "consentRequired": false, "displayNameMode": "optional", "surveyMode": "none",
                         "customizations": [{"name": "acdExternal", "value": "http"}],
                         "startupCamera": true, "startupCameraSide": "back", "startupMicro": true, "startupVideoProfile": "md"},
            "assist": {"usecaseId": 5, "usecaseName": "Assisted call", "callDistribution": "direct",
                       "barButtons": [{"role": "startMicro"}, {"role": "eraseDrawing"}, {"role": "hangupCall"}],
                       "consentRequired": false, "displayNameMode": "optional", "surveyMode": "none",
                       "startupCamera": true, "startupCameraSide": "back", "startupMicro": true, "startupVideoProfile": "md",
                       "liveTranslationEnabled": true, "liveTranslationLanguageMode": "confirmation",
                       "liveTranslationLanguageValue": "en-US", "liveTranslationCaptionFontSize": "large",
                       "liveTranslationCaptionSentenceTimeout": 2000, "liveTranslationCaptionColors": ["FF0000", "00AA00"],
                       "liveTranslationTranscript": true, "liveTranslationAutoStart": true}
          },
          "references": {
            "direct0001": {"provider": "rtcc", "usecase": "direct", "reference": "REF-DIRECT",
                           "authorizationToken": "token-direct", "authorizationHash": "hash-direct", "caseReportId": "cr-direct"},
            "code0001": {"provider": "rtcc", "usecase": "code", "reference": "REF-CODE",
                         "authorizationToken": "token-code", "authorizationHash": "hash-code", "caseReportId": "cr-code"},
            "acd0001": {"provider": "rtcc", "usecase": "acd", "reference": "REF-ACD",
                        "authorizationToken": "token-acd", "authorizationHash": "hash-acd", "caseReportId": "cr-acd"},
            "acdhttp0001": {"provider": "rtcc", "usecase": "acd-http", "reference": "REF-ACD-HTTP",
                            "authorizationToken": "token-acdhttp", "authorizationHash": "hash-acdhttp", "caseReportId": "cr-acdhttp"},
            "assist0001": {"provider": "rtcc", "usecase": "assist", "reference": "REF-ASSIST", "annotationsUrl": "annotations/assist",
                           "authorizationToken": "token-assist", "authorizationHash": "hash-assist", "caseReportId": "cr-assist"}
          },
          "pincodes": ["123456"],
          "spokenLanguages": {"data": [{"attributes": {"name": "English (United States)", "code": "en-US"}},
                                       {"attributes": {"name": "French (France)", "code": "fr-FR"}},
                                       {"attributes": {"name": "German (Germany)", "code": "de-DE"}}]},
          "annotationSettings": {"res": [{"svg": ["<circle cx='16' cy='16' r='12' fill='#COLOR' stroke='#STROKE'/>"],
                                          "pcx": 50, "pcy": 50, "w": 32, "h": 32, "period": 500}]}
        }
        """;
}
