package com.cylara.identity.android.integration

import android.os.Parcel
import android.os.Parcelable

/** What the identity flow is started for: the sign-in the one-time code was e-mailed for. */
data class IdentityArgs(val oneTimeCodeAuthId: String, val email: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(oneTimeCodeAuthId)
        dest.writeString(email)
    }

    companion object CREATOR : Parcelable.Creator<IdentityArgs> {
        const val EXTRA = "IDENTITY_ARGS"

        /**
         * Reads in the order writeToParcel writes, auth id then e-mail. A null string read back
         * throws NullPointerException through !!.
         */
        override fun createFromParcel(source: Parcel) = IdentityArgs(source.readString()!!, source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<IdentityArgs>(size)
    }
}
