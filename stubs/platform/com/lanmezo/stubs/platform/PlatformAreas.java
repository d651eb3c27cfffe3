// Stand-in for the platform's REST server: the list of areas whose endpoints PlatformServer serves.
// Each area adds one line here (areas.add(new XArea());) and its own PlatformArea class beside it.
package com.lanmezo.stubs.platform;

import java.util.ArrayList;
import java.util.List;

final class PlatformAreas {

    private PlatformAreas() {
    }

    static List<PlatformServer.PlatformArea> all() {
        List<PlatformServer.PlatformArea> areas = new ArrayList<>();
        areas.add(new ReferenceArea());
        areas.add(new AnalyticsArea());
        areas.add(new LoginArea());
        areas.add(new AgentArea());
        areas.add(new MediaArea());
        areas.add(new GuestArea());
        areas.add(new DigitalFlowArea());
        areas.add(new CallFeaturesArea());
        return areas;
    }
}
