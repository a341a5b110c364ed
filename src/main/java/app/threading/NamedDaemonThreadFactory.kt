/*
 * Creates threads that all share the one name and daemon flag given at construction.
 */
package app.threading

import java.util.concurrent.ThreadFactory

class NamedDaemonThreadFactory(
    @JvmField val name: String,
    @JvmField val daemon: Boolean
) : ThreadFactory {
    override fun newThread(r: Runnable): Thread {
        val thread = Thread(r, name)
        // The daemon flag must be set before start(), so it is applied here.
        thread.isDaemon = daemon
        return thread
    }
}
