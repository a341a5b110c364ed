package com.cylara.identity.ui.screens

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import cafe.adriel.voyager.core.screen.Screen
import com.cylara.identity.i18n.Strings
import com.cylara.identity.mparticle.params.PageName
import com.cylara.identity.ui.components.TopAppBarConfig

/** A screen of the identity flow (a Voyager screen), named by its page. */
abstract class IdentityScreen(val pageName: PageName) : Screen {

    /** The top app bar this screen asks its host for. */
    abstract fun topAppBarConfig(translations: Strings): TopAppBarConfig

    /**
     * Returns a fresh TopAppBarConfig on each call. The class holds no state, so all the screens'
     * configs are alike.
     */
    protected fun createTopAppBarConfig() = TopAppBarConfig()

    /** The screen's view model, from the ViewModelStoreOwner the navigator provides. */
    @Composable
    protected inline fun <reified T : ViewModel> rememberViewModel(): T = viewModel()
}
