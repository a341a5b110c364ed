package com.cylara.news.core.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty

/** A value made on first use and made again once the fragment's view was destroyed. */
fun <T> Fragment.lifecycleLazy(initializer: () -> T): ReadOnlyProperty<Fragment, T> {
    var value: T? = null
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            // Each new view of the fragment gets its own observer, so the value is dropped every
            // time a view is destroyed.
            viewLifecycleOwnerLiveData.observe(this@lifecycleLazy) { viewLifecycleOwner ->
                viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        value = null
                    }
                })
            }
        }
    })
    // A null result is not kept: initializer runs again on the next read.
    return ReadOnlyProperty { _, _ -> value ?: initializer().also { value = it } }
}
