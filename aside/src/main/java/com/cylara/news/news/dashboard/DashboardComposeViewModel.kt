/*
 * Backs the dashboard with login, bookmark and URL state and forwards analytics events. Bookmark
 * edits go through addBookmark or toggleBookmark, which mark the ID as pending in a private set,
 * call the repository inside viewModelScope, and clear the mark whether the call succeeds or
 * fails. bookmarksState mirrors the repository's recently saved articles, while bookmarkIds
 * exposes the pending set itself. getDashboardUrl builds the account page address from the tab-bar
 * configuration and the unified token.
 */
package com.cylara.news.news.dashboard

import android.content.Context

import androidx.core.net.toUri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cylara.news.analytics.AnalyticsManager
import com.cylara.news.analytics.adobe.ActionModule
import com.cylara.news.analytics.adobe.ContentType
import com.cylara.news.analytics.adobe.Template
import com.cylara.news.config.ConfigUtils
import com.cylara.news.core.auth.AuthRepository
import com.cylara.news.core.other.UrlHelper
import com.cylara.news.data.repository.BookmarkRepository
import com.cylara.news.model.Article
import com.cylara.news.network.sync.SyncManager

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the dashboard.
 *
 * Exposes bookmark state from [BookmarkRepository] and keeps [_selfManagedBookmarksState]
 * for tracking bookmark operations that are still in progress.
 */
@HiltViewModel
class DashboardComposeViewModel @Inject constructor(
    @ApplicationContext private val applicationContext: Context,
    private val urlHelper: UrlHelper,
    private val configUtils: ConfigUtils,
    bookmarkSyncManager: SyncManager,
    private val authRepository: AuthRepository,
    private val bookmarkRepository: BookmarkRepository,
    private val analyticsManager: AnalyticsManager,
) : ViewModel() {

    /**
     * Taken directly from the repository when the ViewModel is built; no scope or sharing policy
     * is applied here.
     */
    val loggedInState = authRepository.isLoggedIn

    private val _liveData = MutableLiveData<Any>()
    val currentLiveData = _liveData

    private val _urlState = MutableStateFlow<String?>(null)
    val urlState: StateFlow<String?> = _urlState.asStateFlow()

    /**
     * IDs of bookmarks whose add or toggle operation is in progress.
     */
    private val _selfManagedBookmarksState = MutableStateFlow<Set<String>>(setOf())

    /**
     * Observable set of bookmarked article IDs.
     */
    val bookmarksState: StateFlow<Set<String>> = bookmarkRepository.recentlySavedArticles
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())

    /**
     * Public read-only StateFlow for UI observation
     */
    val bookmarkIds: StateFlow<Set<String>> =
        _selfManagedBookmarksState

    /**
     * A call made while itemId is already in the pending set returns without launching any work.
     */
    fun addBookmark(itemId: String) {
        if (_selfManagedBookmarksState.value.contains(itemId))
            return

        viewModelScope.launch {
            // runCatching wraps both the set update and the repository call, so an exception from
            // addBookmark is routed to onFailure rather than escaping the coroutine.
            runCatching {
                _selfManagedBookmarksState.update { it + itemId }
                bookmarkRepository.addBookmark(itemId)
            }.onSuccess {
                // Both outcomes remove the ID, so once the call ends either way the same ID can be
                // requested again.
                _selfManagedBookmarksState.update { it - itemId }
            }.onFailure {
                _selfManagedBookmarksState.update { it - itemId }
            }
        }
    }

    /**
     * Suspends while the unified token is fetched. With the tab bar enabled, the first item whose
     * deep link contains "://tab/account" supplies the base URL; if the tab bar is off, no item
     * matches, or its URL is null, an empty base is used and only the fragment is added. The token
     * is set as an already-encoded fragment, so it is inserted without escaping.
     */
    suspend fun getDashboardUrl(): String {
        val uri = ((if (configUtils.isTabBarEnabled()) configUtils.getTabBarItems() else null)
            ?.firstOrNull { it.getDeepLink()?.contains("://tab/account") ?: false }?.getUrl() ?: "").toUri().buildUpon()
            .encodedFragment("unifiedToken=${authRepository.getUnifiedToken()}")
            .build()
        return uri.toString()
    }

    /**
     * Toggles the bookmark of [article] unless an operation on it is already in progress.
     */
    fun toggleBookmark(article: Article, actionName: String, template: Template, contentType: ContentType) {
        // Same pending-ID guard as addBookmark, keyed on article.guid.
        if (_selfManagedBookmarksState.value.contains(article.guid))
            return

        viewModelScope.launch {
            runCatching {
                _selfManagedBookmarksState.update { it + article.guid }
                // The article's current bookmarked flag is read when the coroutine runs and passed
                // to the repository with the analytics fields.
                bookmarkRepository.setBookmark(article, article.isBookmarked(), actionName, template, contentType)
            }.onSuccess {
                _selfManagedBookmarksState.update { it - article.guid }
            }.onFailure {
                _selfManagedBookmarksState.update { it - article.guid }
            }
        }
    }

    /**
     * Forwards all seven arguments unchanged and in the same order to the analytics manager;
     * nothing is stored in this ViewModel's state.
     */
    fun trackContentAction(
        path: String,
        template: Template,
        actionModule: ActionModule,
        actionName: String,
        contentId: String,
        contentTitle: String,
        contentType: ContentType,
    ) {
        analyticsManager.trackContentAction(
            path,
            template,
            actionModule,
            actionName,
            contentId,
            contentTitle,
            contentType
        )
    }
}
