// Stand-in for the platform's REST server: the list of areas whose endpoints PlatformServer serves.
// Each area adds one line here and its own PlatformArea class beside it.
package com.lanmezo.stubs.platform;

import java.util.Arrays;
import java.util.List;

final class PlatformAreas {

    private PlatformAreas() {
    }

    static List<PlatformServer.PlatformArea> all() {
        return Arrays.asList(
                new ReferenceArea(),
                new AgentArea(),
                new MediaArea(),
                new GuestArea()
        );
    }
}
