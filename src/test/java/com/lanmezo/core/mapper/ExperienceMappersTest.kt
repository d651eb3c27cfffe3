/*
 * Checks how Uri.toExperience maps links to Experience subtypes. Each listed link must produce an
 * object of its paired class, compared by class only. Unknown paths and a host with no path throw
 * the unknown-URL exception. So does toVisualAssistance when given a link that maps to another
 * experience.
 */
package com.lanmezo.core.mapper

import android.app.Application
import android.net.Uri
import com.lanmezo.core.experiences.Experience
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExperienceMappersTest {

    /**
     * Parses with android.net.Uri, which needs the Robolectric runner in a JVM test.
     */
    private fun experienceOf(link: String) = Uri.parse(link).toExperience()

    @Test
    fun eachLinkOpensItsExperience() {
        // Several link forms lead to VisualAssistance: the call and noapp_choice paths, the custom
        // rtcc scheme and the sso path. The root of the other login host leads to Login.
        val links = mapOf(
            "https://app.example/a/flow-1" to Experience.DigitalFlow::class,
            "https://app.example/feature/x" to Experience.Feature::class,
            "debug://lanmezo" to Experience.DeveloperMod::class,
            "https://app.example/call/3f2a" to Experience.VisualAssistance::class,
            "https://app.example/noapp_choice/3f2a" to Experience.VisualAssistance::class,
            "lanmezo://rtcc/prod?mode=register&token=t" to Experience.VisualAssistance::class,
            "https://login.example/sso/token" to Experience.VisualAssistance::class,
            "https://login-qualif.example/" to Experience.Login::class,
        )
        // The link is the assertion message, so a failure names the link that mapped wrongly.
        links.forEach { (link, experience) ->
            assertEquals(link, experience, experienceOf(link)::class)
        }
    }

    @Test
    fun unknownLinksAreRefused() {
        assertThrows(LanmeZoUnknownUrlException::class.java) { experienceOf("https://app.example/unknown/3f2a") }
        // A host with no path maps to no experience either.
        assertThrows(LanmeZoUnknownUrlException::class.java) { experienceOf("https://app.example") }
        // A known link that is not a call is refused where a call is wanted.
        assertThrows(LanmeZoUnknownUrlException::class.java) { Uri.parse("https://app.example/a/flow-1").toVisualAssistance() }
    }
}
