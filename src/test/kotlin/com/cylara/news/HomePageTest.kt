/*
 * Checks HomePage.fromValue: a stored value maps back to its page, while null, an empty string or
 * an unknown value all fall back to NEWS.
 */
package com.cylara.news

import com.cylara.news.news.HomePage
import org.junit.Assert.assertEquals
import org.junit.Test

class HomePageTest {
    @Test
    fun savedValueRestoresItsPageAndAnythingElseFallsBackToNews() {
        assertEquals(HomePage.WEATHER, HomePage.fromValue("Weather"))
        assertEquals(HomePage.FAST_CHANNEL, HomePage.fromValue(HomePage.FAST_CHANNEL.value))
        assertEquals(HomePage.NEWS, HomePage.fromValue(null))
        assertEquals(HomePage.NEWS, HomePage.fromValue(""))
        assertEquals(HomePage.NEWS, HomePage.fromValue("sports"))
    }
}
