/*
 * Exercises the video player on the weather forecast sheet inside HomeActivity, with the app
 * talking to a local StubServer. playForecastVideo opens the weather tab through the deep link,
 * waits for the sheet's video card, taps it and returns the PlayerFragment the sheet adds under
 * the tag "PlayerFragment". assertPlays then waits until that fragment's view holds a player and
 * checks that it is the view model's repository player with playWhenReady set. The first test
 * follows one playback through the pre-roll, share, full screen, picture-in-picture both allowed
 * and refused, and the end card. The second edits a copy of the server data so the video has no
 * address, then checks the error view.
 */
package com.cylara.news.player

import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Process
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cylara.news.AppTestSupport
import com.cylara.news.HomeActivity
import com.cylara.news.PIPActivity
import com.cylara.news.R
import com.cylara.news.videoplayer.ads.NbcPrerollAdView
import com.cylara.news.weather.forecast.WeatherForecastFragment
import com.cylara.stubs.StubServer
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PlayerTest {
    /**
     * Each test gets an empty directory that is removed afterwards; the second test copies and
     * edits the server data there.
     */
    @get:Rule
    val data = TemporaryFolder()

    /**
     * A deep link that opens HomeActivity on the weather tab; both tests launch with it.
     */
    private val link = Intent(Intent.ACTION_VIEW, Uri.parse("cylaranews://tab/weather"))

    /** Opens the weather tab and taps the forecast sheet's video card: the player it shows. */
    private fun playForecastVideo(scenario: ActivityScenario<HomeActivity>): PlayerFragment {
        // The sheet is a child of the weather fragment, found by its container id; the cast throws
        // if another fragment sits there.
        val sheet = AppTestSupport.weatherFragment(scenario).childFragmentManager.findFragmentById(R.id.weatherForecast) as WeatherForecastFragment
        val card = sheet.requireView().findViewById<View>(R.id.weather_video_card)
        // The click is only made once the card is visible, which happens after the forecast has
        // loaded.
        AppTestSupport.idleUntil { card.visibility == View.VISIBLE }
        card.performClick()
        // The fragment is added by a fragment transaction, so the helper waits for the tag instead
        // of reading it straight after the click.
        AppTestSupport.idleUntil { sheet.childFragmentManager.findFragmentByTag("PlayerFragment") != null }
        return sheet.childFragmentManager.findFragmentByTag("PlayerFragment") as PlayerFragment
    }

    /** The video (not [before]) plays here. */
    private fun assertPlays(player: PlayerFragment, before: Player? = null) {
        // The condition holds once a player is attached and is not the same instance as before.
        // With before left null, any attached player counts.
        AppTestSupport.idleUntil { player.playerView?.player.let { it != null && it !== before } }
        // assertSame checks identity, so the view must hold the repository's own player instance.
        assertSame(player.viewModel.videoProcessorRepository.player, player.playerView!!.player)
        assertTrue(player.playerView!!.player!!.playWhenReady)
    }

    /**
     * The buttons live in the player's control view, not in the fragment's layout, so ids are
     * looked up there.
     */
    private fun click(player: PlayerFragment, id: Int) = player.playerControlView().findViewById<View>(id).performClick()

    @Test
    fun theForecastVideoPlaysAfterItsPreRollWithShareFullScreenPictureInPictureAndTheEndCard() = StubServer.start().use {
        ActivityScenario.launch<HomeActivity>(link).use { scenario ->
            val player = playForecastVideo(scenario)
            // after the pre-roll ad, which was asked for and is gone (no fill)
            assertPlays(player)
            // Both flags must be set: the pre-roll was started and was reported finished before
            // the video played.
            assertTrue(player.prerollStarted && player.adFinished)
            // Only the fragment's direct children are checked for a leftover pre-roll ad view.
            assertFalse((player.requireView() as ViewGroup).children.any { it is NbcPrerollAdView })
            val activity = player.requireActivity()

            // share: the chooser offers the video's address
            click(player, R.id.share)
            // Share starts a chooser, and the send intent it offers is carried as the chooser's
            // EXTRA_INTENT.
            val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, share.action)
            assertEquals("http://127.0.0.1:8731/video/forecast.mp4", share.getStringExtra(Intent.EXTRA_TEXT))

            // full screen turns the phone to landscape, and back
            val orientation = activity.requestedOrientation
            click(player, R.id.full_screen)
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
            // A second click on the same button leaves full screen.
            click(player, R.id.full_screen)
            assertEquals(orientation, activity.requestedOrientation)

            // picture-in-picture plays the same player in its window, then hands it back
            val playing = player.viewModel.videoProcessorRepository.player
            click(player, R.id.pip)
            // A fixed idle lets posted work run before the started activity is read.
            AppTestSupport.idleFor(Duration.ofMillis(100))
            val pipIntent = shadowOf(activity).nextStartedActivity
            assertEquals(PIPActivity::class.java.name, pipIntent.component!!.className)
            // Robolectric does not run a started activity by itself, so the picture-in-picture
            // window is built here from the intent the player started.
            val pip = Robolectric.buildActivity(PIPActivity::class.java, pipIntent).setup()
            AppTestSupport.idleFor(Duration.ofMillis(100))
            // While the video is in the window, the fragment shows its return indicator.
            assertEquals(View.VISIBLE, player.binding.ivPlayerReturn.visibility)
            // The window's content root holds a PlayerView as its first child, and that view must
            // hold the same player.
            assertSame(playing, (pip.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as PlayerView).player)
            // Taking the window through pause, stop and destroy returns the video to the fragment,
            // as the next two checks show.
            pip.pause().stop().destroy()
            AppTestSupport.idleFor(Duration.ofMillis(100))
            assertEquals(View.GONE, player.binding.ivPlayerReturn.visibility)
            assertSame(playing, player.playerView!!.player)

            // picture-in-picture not allowed: the video stays here
            shadowOf(activity.getSystemService(AppOpsManager::class.java))
                .setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), activity.packageName, AppOpsManager.MODE_IGNORED)
            // With the picture-in-picture app op set to MODE_IGNORED for this uid and package, the
            // same button starts nothing.
            click(player, R.id.pip)
            AppTestSupport.idleFor(Duration.ofMillis(100))
            assertNull(shadowOf(activity).nextStartedActivity)
            assertSame(playing, player.playerView!!.player)

            // at its end (the player's report to its listener: the stand-in serves no media) the
            // end card counts down, then the next video plays, also after a refused picture-in-picture
            player.viewModel.onPlaybackStateChanged(Player.STATE_ENDED)
            // The listener is called directly with STATE_ENDED, so the end card appears without
            // real playback.
            AppTestSupport.idleFor(Duration.ofMillis(100))
            assertEquals(View.VISIBLE, player.binding.endVideo.visibility)
            // Eleven seconds of idle time lets the end card's countdown run out.
            AppTestSupport.idleFor(Duration.ofSeconds(11))
            assertEquals(View.GONE, player.binding.endVideo.visibility)
            // The next video must bring a different player instance from the one that ended.
            assertPlays(player, before = playing)
        }
    }

    @Test
    fun aVideoWithoutMediaShowsTheErrorInPlaceOfThePlayer() {
        // The server data is copied so the edit below changes only this test's files.
        StubServer.DATA.copyRecursively(data.root, overwrite = true)
        val gallery = File(data.root, "weather/gallery.json")
        // The regex removes every "videoUrl" entry together with its trailing comma. The JSON
        // stays well formed only while each removed entry is followed by another key.
        gallery.writeText(gallery.readText().replace(Regex("\"videoUrl\": *\"[^\"]*\","), ""))
        // This server serves the edited copy instead of its built-in data.
        StubServer.start(data.root).use {
            ActivityScenario.launch<HomeActivity>(link).use { scenario ->
                val player = playForecastVideo(scenario)
                AppTestSupport.idleUntil { player.binding.error.visibility == View.VISIBLE }
                assertEquals(View.GONE, player.binding.progress.visibility)
                // Without a media address, no pre-roll is started and no player is attached to the
                // view.
                assertFalse(player.prerollStarted)
                assertNull(player.playerView!!.player)
            }
        }
    }
}
