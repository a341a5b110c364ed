package androidx.webkit.internal

import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.Preference
import androidx.work.impl.utils.IdGenerator

import com.adobe.marketing.mobile.internal.eventhub.EventHub
import com.google.firebase.remoteconfig.RemoteConfigComponent
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigStorageClient

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.nio.charset.StandardCharsets
import java.util.concurrent.Callable

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebViewRendererBoundaryInterface
import org.json.JSONException
import org.json.JSONObject

class TaskCallable(val target: Any,val kind:Int): Callable<Any?> {

    /**
     * Picks a deferred lookup by kind and casts target to the type that branch expects; a
     * mismatched target throws ClassCastException. Kinds 0 and 1 wrap a web view boundary object,
     * 2 hands out an id from a stored counter, 3 and 4 read a value from the target, and any other
     * kind loads and parses a cached JSON config file.
     */
    override fun call(): Any? = when(kind){
        0->JavaScriptReplyProxyImpl(target as JsReplyProxyBoundaryInterface)
        1-> WebViewRenderProcessImpl().apply {
            a=target as WebViewRendererBoundaryInterface
        }
        // Returns the stored id before incrementing. Stored 5 returns 5 and saves 6; stored
        // Integer.MAX_VALUE returns it and saves 0; a missing value returns 0 and saves 1.
        2 -> (target as IdGenerator).run {
            (a.A().b("next_alarm_manager_id")?.toInt() ?: 0)
                .also { id ->
                    val nextId = if (id == Integer.MAX_VALUE) 0 else id + 1
                    a.A().a(Preference("next_alarm_manager_id", nextId.toLong()))
                }
        }
        3 ->(target as EventHub).l
        4->(target as RemoteConfigComponent).c("firebase")
        else -> (target as ConfigStorageClient).let{t->
            var fis: FileInputStream? = null
            // Locks on the storage client while the file is read. Other code synchronized on the
            // same client waits until the stream is closed in finally.
            synchronized(t) {
                try {
                    fis = t.a.openFileInput(t.b)
                    // Allocates available() bytes, decodes them as UTF-8 and parses a JSON object.
                    // Malformed JSON or a missing file yields null, while other I/O errors
                    // propagate to the caller.
                    ConfigContainer.a(JSONObject(fis!!.available().let {
                        val buffer = ByteArray(it)
                        fis!!.read(buffer, 0, buffer.size)
                        String(buffer, StandardCharsets.UTF_8)
                    }))
                } catch (ex: JSONException) {
                    null
                } catch (ex: FileNotFoundException) {
                    null
                } finally {
                    fis?.close()
                }

            }
        }
    }

}
