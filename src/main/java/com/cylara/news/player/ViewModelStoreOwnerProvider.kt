/*
 * Wraps a function that returns a Fragment as a ViewModelStoreOwner supplier, for scoping view
 * models to that fragment.
 */
package com.cylara.news.player

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val storeOwnerProvider: () -> Fragment) :
    () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = storeOwnerProvider()
}
