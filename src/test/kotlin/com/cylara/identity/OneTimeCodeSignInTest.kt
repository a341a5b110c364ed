/*
 * Drives the identity activity's one-time-code screen in Compose against a stub server. One test
 * asks for a code, submits a wrong one and then the server's real one, and expects RESULT_OK. The
 * other opens the screen from a sign-in link and leaves through Back, expecting RESULT_CANCELED.
 * Each test starts its own StubServer and closes it when the test ends.
 */
package com.cylara.identity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cylara.identity.android.activity.IdentityActivity
import com.cylara.identity.android.integration.IdentityArgs
import com.cylara.news.AppTestSupport
import com.cylara.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OneTimeCodeSignInTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aWrongCodeIsRefusedAndTheEmailedCodeSignsIn() = StubServer.start().use { server ->
        val intent = Intent(AppTestSupport.context, IdentityActivity::class.java)
            .putExtra(IdentityArgs.EXTRA, IdentityArgs("otc-1", "reader@example.com"))
        ActivityScenario.launchActivityForResult<IdentityActivity>(intent).use { scenario ->
            lateinit var activity: Activity
            // The activity is captured so that the final wait can poll isFinishing.
            scenario.onActivity { activity = it }
            compose.onNodeWithText("reader@example.com").assertIsDisplayed()

            // a code is e-mailed; the user reads it there
            compose.onNodeWithText("Resend code").performClick()
            // runCatching turns a failing assertion into false, so waitUntil keeps polling for up
            // to 10 seconds until the resend button asserts as enabled.
            compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Resend code").assertIsEnabled() }.isSuccess }
            // The stub server keeps the code it issued for each auth id; getValue throws if none
            // was issued for this id.
            val code = server.oneTimeCodes.getValue("otc-1")
            // Each digit is raised by one modulo 10, so every digit differs from the real code;
            // for example, 095 becomes 106.
            val wrong = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")

            // submit waits for all six digits
            compose.onNodeWithText("One-time code").performTextInput(wrong.take(5))
            // With only five digits typed, the submit button stays disabled.
            compose.onNodeWithText("Submit").assertIsNotEnabled()
            compose.onNodeWithText("One-time code").performTextInput(wrong.drop(5))
            compose.onNodeWithText("Submit").assertIsEnabled().performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("That code is not valid", substring = true)).fetchSemanticsNodes().isNotEmpty() }

            compose.onNodeWithText("One-time code").performTextInput(code)
            compose.onNodeWithText("Submit").performClick()
            // The condition idles Compose before reading isFinishing, so each poll sees the state
            // left by the submit's work.
            compose.waitUntil(10_000) { compose.waitForIdle(); activity.isFinishing }
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        }
    }

    @Test
    fun aSignInLinkOpensTheScreenAndBackLeavesWithoutSigningIn() = StubServer.start().use {
        // The link carries the auth id and the percent-encoded e-mail as query parameters; the
        // screen shows the decoded e-mail.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("cylaranews://identity/otc?oneTimeCodeAuthId=otc-2&email=reader%40example.com"))
        ActivityScenario.launchActivityForResult<IdentityActivity>(link).use { scenario ->
            compose.onNodeWithText("reader@example.com").assertIsDisplayed()
            // Back is pressed before any code is submitted, so the result must be RESULT_CANCELED.
            compose.onNodeWithContentDescription("Back").performClick()
            assertEquals(Activity.RESULT_CANCELED, scenario.result.resultCode)
        }
    }
}
