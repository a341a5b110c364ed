/*
 * Makes a tab bar item passable in a Parcel: writeToParcel writes title then url, and CREATOR
 * reads both back in that same order.
 */
package com.cylara.news.network.model.config

import android.os.Parcel
import android.os.Parcelable

/** A tab of the config's tab bar; [url] is its `<market_scheme>://tab/<page>` link. */
data class TabBarItem(val title: String?, val url: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(url)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TabBarItem> {
        /**
         * Reads title before url; changing the order here or in writeToParcel alone would swap the
         * two fields of the rebuilt item.
         */
        override fun createFromParcel(source: Parcel) = TabBarItem(source.readString(), source.readString())
        override fun newArray(size: Int) = arrayOfNulls<TabBarItem>(size)
    }
}
