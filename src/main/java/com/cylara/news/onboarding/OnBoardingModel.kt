/*
 * Holds an onboarding page's image, title and description for data binding; each setter stores its
 * value and then calls notifyChange, which tells every bound view to re-read all three getters.
 */
package com.cylara.news.onboarding

import androidx.annotation.DrawableRes
import androidx.databinding.BaseObservable

/** The image, title and description of an onboarding page: the variable viewModel of fragment_onboarding. */
class OnBoardingModel : BaseObservable() {
    private var title: String? = null
    private var description: String? = null
    /**
     * Stays 0 until setImage is called, and Android never assigns 0 as a resource id.
     */
    @DrawableRes private var image = 0

    fun getTitle() = title
    fun getDescription() = description
    fun getImage() = image

    fun setTitle(title: String) {
        this.title = title
        notifyChange()
    }

    fun setDescription(description: String) {
        this.description = description
        notifyChange()
    }

    fun setImage(@DrawableRes image: Int) {
        this.image = image
        notifyChange()
    }
}
