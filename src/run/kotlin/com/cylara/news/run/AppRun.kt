package com.cylara.news.run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.cylara.news.service.NbcFirebaseMessagingService
import com.cylara.stubs.StubServer
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import java.time.Duration
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The run command (README): starts the app in Robolectric as a device would, the Application,
 * then the launcher, the activity named or the one a link resolves to; plays the host's other parts given in
 * -Dargs; saves a PNG of the window under target/ and prints the log (robolectric.logging=stdout).
 *
 * args, space separated: activity=<class>  link=<uri>  broadcast=<action>  extra.<key>=<value>  push.<key>=<value>
 * seconds=<n>
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppRun {

    @Test
    fun run() {
        // Tokens without '=' are dropped. Only the first '=' splits, so "extra.q=a=b" gives key
        // "extra.q" and value "a=b".
        val args = (System.getProperty("app.args") ?: "").split(' ').filter { '=' in it }
            .associate { it.substringBefore('=') to it.substringAfter('=') }
        // The default is 3 seconds. The same wait follows each step: start, broadcast and push.
        val seconds = args["seconds"]?.toLong() ?: 3L
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // what the startup provider of the merged manifest does on a device (Robolectric installs
        // no manifest providers)
        Robolectric.setupContentProvider(InitializationProvider::class.java)

        // An activity named wins over a link, and a link wins over the launcher.
        val intent = args["activity"]?.let { Intent().setClassName(context, it) }
            ?: args["link"]?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Limiting the intent to the app's package keeps resolution from picking another app's
        // activity.
        intent.setPackage(context.packageName)
        val target = context.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?: error("no activity for $intent")
        var activity = start(target.name, intent, seconds)

        args["broadcast"]?.let { action ->
            val broadcast = Intent(action)
            args.filterKeys { it.startsWith("extra.") }.forEach { (key, value) ->
                val name = key.removePrefix("extra.")
                // Values that parse as integers go in as Int extras, so "5" is sent as 5 and not
                // as "5".
                value.toIntOrNull()?.let { broadcast.putExtra(name, it) } ?: broadcast.putExtra(name, value)
            }
            println("run: sending broadcast $broadcast ${broadcast.extras}")
            context.sendBroadcast(broadcast)
            runLooper(seconds)
        }

        val push = args.filterKeys { it.startsWith("push.") }.mapKeys { it.key.removePrefix("push.") }
        if (push.isNotEmpty()) {
            println("run: handing the push message $push to the messaging service")
            Robolectric.buildService(NbcFirebaseMessagingService::class.java).create().get()
                .onMessageReceived(RemoteMessage.Builder("run@fcm.googleapis.com").setData(push).build())
            runLooper(seconds)
            // An activity that the push handling started becomes the one photographed.
            shadowOf(context).nextStartedActivity?.let { activity = start(it.component!!.className, it, seconds) }
        }

        val view = activity.window.decorView
        // Bitmap.createBitmap throws on a zero width or height, so a window not yet laid out still
        // gives a 1×1 image.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The file is named by the activity's class, so a later run of the same activity
        // overwrites it.
        val png = File("target/screenshots/${activity.javaClass.simpleName}.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("run: screenshot ${png.absolutePath}")
    }

    /** Starts the activity [className] for [intent] as the system would, then runs the looper. */
    private fun start(className: String, intent: Intent, seconds: Long): Activity {
        println("run: starting $className for $intent")
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(className) as Class<Activity>, intent).setup().get()
            .also { runLooper(seconds) }
    }

    /** Runs the main looper for [seconds], letting background work post back to it. */
    private fun runLooper(seconds: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        // Example: 3 seconds gives 30 steps. Each advances the looper clock by 100 ms and also
        // sleeps 100 ms so that background threads really run.
        repeat((seconds * 10).toInt()) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    companion object {
        private var server: StubServer? = null

        @JvmStatic
        @BeforeClass
        fun startServers() {
            // The server is started once for the class, before the run, and closed after it.
            server = StubServer.start()
        }

        @JvmStatic
        @AfterClass
        fun stopServers() {
            server?.close()
        }
    }
}
