// Stand-in for the platform's REST server: what a call's features read.
//   GET v3/spokenLanguages  -> the languages live translation offers (seed "spokenLanguages")
//   GET annotations/        -> the advanced annotations' resources (seed "annotationSettings"); ReferenceArea
//       serves a reference's "annotationsUrl" (a path under the API) as an absolute URL
package com.lanmezo.stubs.platform;

final class CallFeaturesArea implements PlatformServer.PlatformArea {

    @Override
    public void install(PlatformServer server) {
        server.route("GET", "v3/spokenLanguages", r -> PlatformServer.Reply.json(200, server.seed().get("spokenLanguages")));
        server.route("GET", "annotations/", r -> PlatformServer.Reply.json(200, server.seed().get("annotationSettings")));
    }
}
