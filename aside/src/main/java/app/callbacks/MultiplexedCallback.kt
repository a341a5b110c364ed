/*
 * Packs many small one-argument callbacks into one Function1 class: the integer kind picks a
 * branch in invoke, which casts the captured target and extra, and the incoming argument, to the
 * classes that branch expects. The branches cover an auth header helper, LiveData merging, focus
 * hooks, Ktor logging setup, identity request building, phone-number formatting, analytics, back
 * navigation, DAO inserts, news list loading, onboarding topic lists, video player views and
 * fragment teardown. The class keeps no state of its own; each branch reads or writes only what
 * was captured or passed in. The constructor checks nothing, so a kind paired with objects of the
 * wrong class fails only when invoke runs.
 */
package app.callbacks

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MediatorLiveData
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.sqlite.SQLiteConnection
import cafe.adriel.voyager.navigator.Navigator
import co.touchlab.kermit.Logger
import com.cylara.identity.helpers.TelephoneFormattingResult
import com.cylara.identity.helpers.formatPhone
import com.cylara.identity.helpers.digitsOf
import com.cylara.identity.network.HttpMethod
import com.cylara.identity.network.IdentityRequestBuilder
import com.cylara.identity.network.KtorHttpClientLogger
import com.cylara.identity.network.api.PasskeyApiImpl
import com.cylara.identity.network.api.ProfileApiImpl
import com.cylara.identity.network.api.model.PasskeyAuthMode
import com.cylara.identity.network.ext.authToken
import com.cylara.identity.network.ext.clientKey
import com.cylara.identity.network.ext.passkeyAuthMode
import com.cylara.identity.network.ext.sessionToken
import com.cylara.identity.network.parser.encodeToJsonString
import com.cylara.identity.network.requests.AddressOperation
import com.cylara.identity.network.requests.AddressOperationType
import com.cylara.identity.network.requests.AddressOperationValue
import com.cylara.identity.viewmodels.views.EmailInputViewModel
import com.cylara.news.ValueMapper
import com.cylara.news.ads.GoogleAdUtils
import com.cylara.news.analytics.AnalyticsKit
import com.cylara.news.browser.BrowserFragment
import com.cylara.news.core.Throttler
import com.cylara.news.dao.LocationDao_Impl
import com.cylara.news.data.room.dao.BookmarkDao_Impl
import com.cylara.news.data.room.dao.FastGuideItemDao_Impl
import com.cylara.news.data.room.dao.TagDao_Impl
import com.cylara.news.data.room.model.BookmarkEntity
import com.cylara.news.data.room.model.Tag
import com.cylara.news.home.databinding.FragmentSectionBinding
import com.cylara.news.home.databinding.FragmentTopNewsBinding
import com.cylara.news.model.Article
import com.cylara.news.network.ApiResult
import com.cylara.news.network.model.Meta
import com.cylara.news.network.model.Post
import com.cylara.news.news.WarTopDialogFragment
import com.cylara.news.news.discover.DiscoverFragment
import com.cylara.news.news.notifications.DataIndex
import com.cylara.news.news.section.SectionFragment
import com.cylara.news.news.topnews.TopNewsFragment
import com.cylara.news.news.ui.model.TeamPicker
import com.cylara.news.onboarding.OnBoardingState
import com.cylara.news.onboarding.OnBoardingStateViewModel
import com.cylara.news.player.ComposeVideoPlayerViewModel
import com.cylara.news.player.PlayerFragment
import com.cylara.news.ui.PluginLandingFragment
import com.cylara.news.ui.WeatherNavCallbacks
import com.cylara.news.ui.model.CustomHtml
import com.cylara.news.ui.model.CustomHtmlUiModel
import com.cylara.news.ui.model.GoogleAd
import com.cylara.news.ui.model.ListItemModel
import com.cylara.news.ui.view.NbcWebView
import com.cylara.news.utils.MarketUtils
import com.cylara.news.weather.navigation.WeatherNavRoute
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.LoggingConfig
import io.ktor.http.HeaderValueParam
import io.ktor.http.auth.HeaderValueEncoding
import io.ktor.http.auth.HttpAuthHeader
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonPrimitive

/** A one-argument callback whose behaviour is selected by [kind], using the captured [target] and [extra]. */
class MultiplexedCallback(val kind: Int, val target: Any?, val extra: Any?) :
    Function1<Any?, Any?> {

    /**
     * Fixes kind to 12, so each call passes the argument string to onEmailChanged and then runs
     * onEmailEntered.
     */
    constructor(model: EmailInputViewModel, onEmailEntered: Function0<*>) : this(12, model, onEmailEntered)

    /**
     * Only kinds 0, 13 and 27 return a value of their own; every other branch falls through to the
     * final return of Unit, including kinds 14 to 22, whose call results are discarded.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Returns whatever this helper produces for the captured header, encoding and the
                // incoming parameter.
                return HttpAuthHeader.Parameterized.a(
                    target as HttpAuthHeader.Parameterized,
                    extra as HeaderValueEncoding,
                    p1 as HeaderValueParam
                )
            }

            1 -> {
                // Maps each incoming value through the captured mapper and pushes the result into
                // the mediator.
                val x = (extra as ValueMapper).invoke(p1)
                (target as MediatorLiveData<Any?>).setValue(x)
            }

            2 -> {
                val result = target as MediatorLiveData<Any?>
                val oldValue = result.value
                val ref = extra as Ref.BooleanRef

                // Pushes the value when the flag is still set or when it differs by equals from
                // the current value. For example, with the flag cleared, a current value of null
                // and an incoming null, nothing is pushed; an incoming 5 over a current 5 is also
                // dropped.
                if (ref.element || (oldValue == null && p1 != null) || (oldValue != null && oldValue != p1)) {
                    // Clears the flag so that only the first emission is forced through; after
                    // that, only changes get through.
                    ref.element = false
                    result.value = p1
                }
            }

            3 -> {
                (p1 as FocusState).run {
                    (target as Autofill?)?.let {
                        // A null Autofill skips both calls. Otherwise, gaining focus and losing
                        // focus each call a different method with the same captured node.
                        if (isFocused) it.b(extra as AutofillNode)
                        else it.a(extra as AutofillNode)
                    }
                }
            }

            4 -> {
                p1 as LoggingConfig
                // Sets the Ktor client log level and routes its output through the captured Kermit
                // logger.
                p1.level = target as LogLevel
                p1.logger = KtorHttpClientLogger(extra as Logger)
            }

            5 -> {
                p1 as IdentityRequestBuilder
                p1.headers().also {
                    // Adds the captured auth token and a JSON content type before the body is set.
                    it.authToken(target as String)
                    it.contentTypeJson()
                }
                // The body is a JSON list holding a single ADD operation on "/address" with the
                // captured value.
                p1.body(
                    encodeToJsonString(
                        ListSerializer(AddressOperation.serializer()),
                        listOf(AddressOperation(AddressOperationType.ADD, "/address", extra as AddressOperationValue)),
                        true
                    )
                )
            }

            6 -> {
                p1 as IdentityRequestBuilder
                p1.path("extattrs/attributes")
                // Path and method are set before the caller's builder block runs, so that block
                // sees them already applied.
                p1.method(target as HttpMethod)
                (extra as IdentityRequestBuilder.() -> Unit)(p1)
            }

            7 -> {
                p1 as IdentityRequestBuilder
                // The passkey mode header is always added; a session token is added only when
                // extra is non-null.
                p1.headers().passkeyAuthMode(target as PasskeyAuthMode)
                (extra as String?)?.apply {
                    p1.headers().sessionToken(this)
                }
            }

            8 -> {
                p1 as IdentityRequestBuilder
                (target as String?)?.apply {
                    p1.headers().also {
                        it.sessionToken(this)
                        it.clientKey((extra as PasskeyApiImpl).config.clientKey())
                    }
                }
            }

            9 -> {
                p1 as IdentityRequestBuilder
                // Backslashes are escaped before quotes, so the backslashes added for quotes are
                // not doubled. For example, an input of a"b becomes the filter mail eq "a\"b".
                val filter = "mail eq \"" + (target as String).replace("\\", "\\\\").replace("\"", "\\\"") + "\""
                // JsonPrimitive turns the filter into a quoted, escaped JSON string, so the quotes
                // in the filter do not break the body.
                p1.body("""{"input":{"queryFilter":${JsonPrimitive(filter)}}}""")
                p1.headers().also {
                    it.clientKey((extra as ProfileApiImpl).config.clientKey())
                    it.contentTypeJson()
                }
            }

            10 -> {
                // Reformats a phone-number field on each edit. target is the flow that publishes
                // the text, and extra holds the field state from before this edit.
                p1 as TextFieldValue
                val text = p1.annotatedString.text

                val pair: TelephoneFormattingResult? = when {
                    // Clearing the field yields an empty result with the cursor at 0, which also
                    // clears the published text below.
                    text.isEmpty() -> {
                        TelephoneFormattingResult("", 0)
                    }

                    // More than 10 digits turns formatting off: the raw edit is stored and
                    // published as typed, and null skips the final write-back.
                    text.count { it.isDigit() } > 10 -> {
                        (extra as MutableState<TextFieldValue>).value = p1
                        (target as MutableStateFlow<String>).value = text

                        null
                    }

                    else -> {
                        // The previous text and cursor come from the stored state, which still
                        // holds the last accepted value at this point.
                        val oldText = (extra as MutableState<TextFieldValue>).value.annotatedString.text

                        // A length change of more than 2 characters, such as a paste, or a shrink
                        // with the old cursor at 0, reformats all digits and puts the cursor at
                        // the end. For example, growing from 3 to 7 characters takes this path.
                        if (abs(text.length - oldText.length) > 2 || text.length < oldText.length && (extra as MutableState<TextFieldValue>).value.selection.start == 0) {
                            formatPhone(text.digitsOf()).let {
                                TelephoneFormattingResult(it, it.length)
                            }
                        } else if (text.length > oldText.length) {
                            // Growth of one or two characters is handled by where the new cursor
                            // sits.
                            val cursorPosition = p1.selection.start

                            // Text that parses as a Long is reformatted whole, with the cursor
                            // moved to the end.
                            if (text.toLongOrNull() != null) {
                                formatPhone(text).let {
                                    TelephoneFormattingResult(it, it.length)
                                }
                            } else {
                                val plainDigits = text.digitsOf()
                                val digitsCount = plainDigits.length

                                val updCursorPosition =
                                    when {
                                        // The cursor skips two extra positions at these spots. For
                                        // example, a cursor at 5 with 4 digits moves to 7, and a
                                        // cursor at 9 with 7 digits moves to 11.
                                        cursorPosition == 0 && digitsCount >= 3 ||
                                                cursorPosition == 5 && digitsCount >= 4 ||
                                                cursorPosition == 9 && digitsCount >= 7 -> cursorPosition + 2

                                        // A cursor at 2 with exactly 3 digits, or at 3 or 4 with
                                        // at least 3 digits, moves forward by 3. For example, 4
                                        // becomes 7.
                                        cursorPosition == 2 && digitsCount == 3 ||
                                                cursorPosition in 3..4 && digitsCount >= 3 -> cursorPosition + 3

                                        else -> cursorPosition + 1
                                    }

                                // Any other insertion moves the cursor forward by one, just past
                                // the typed character.
                                TelephoneFormattingResult(formatPhone(plainDigits), updCursorPosition)
                            }
                        } else if (text.length < oldText.length) {
                            // A shrink uses the old cursor. An old cursor of 0 was already caught
                            // by the first branch, so prevCharPosition is at least 0 here.
                            val cursorPosition = (extra as MutableState<TextFieldValue>).value.selection.start
                            val prevCharPosition = cursorPosition - 1
                            val charAtPos = oldText[prevCharPosition]

                            // Deleting a non-digit at index 0 keeps the old text unchanged and
                            // moves the cursor to 0.
                            if (prevCharPosition == 0 && !charAtPos.isDigit()) {
                                TelephoneFormattingResult(oldText, 0)
                            } else {
                                if (oldText.slice(prevCharPosition until cursorPosition).isEmpty()) {
                                    TelephoneFormattingResult("", 0)
                                } else {
                                    // A digit removes only itself. A space also removes the two
                                    // characters before it, and any other separator removes one
                                    // before it.
                                    val numSymbols = if (charAtPos.isDigit()) 0 else if (charAtPos == ' ') 2 else 1
                                    // For example, a space at index 5 gives numSymbols 2 and
                                    // prevPrevCharPosition 3, so indices 3 to 5 are removed before
                                    // the digits are collected.
                                    val prevPrevCharPosition = prevCharPosition - numSymbols
                                    val plainDigits =
                                        oldText.removeRange(prevPrevCharPosition, prevPrevCharPosition + numSymbols + 1).digitsOf()

                                    // The cursor lands where the removed span began, or one step
                                    // further back in the three cases listed below.
                                    val updCursorPosition =
                                        when {
//                        - backspace over a digit in head part of the phone (the last before whitespace)
//                        - backspace over a digit in tail part of the phone (the last before dash)
//                        - backspace invoked at the start of the block in active mode OR when the second part of block is erased

                                            prevCharPosition in 1..4 && plainDigits.length == 2 ||
                                                    prevCharPosition == 6 && plainDigits.length == 3 ||
                                                    prevCharPosition == 10 && plainDigits.length == 6 -> prevPrevCharPosition - 1

                                            else -> prevPrevCharPosition
                                        }

                                    // The remaining digits are reformatted from scratch, so
                                    // separators are rebuilt rather than edited in place.
                                    TelephoneFormattingResult(formatPhone(plainDigits), updCursorPosition)
                                }
                            }
                        } else {
                            (extra as MutableState<TextFieldValue>).value = p1
                            (target as MutableStateFlow<String>).value = text

                            null
                        }
                    }
                }

                // Publishes the formatted text and writes it back into the stored state with a
                // collapsed cursor. Other fields come from the previous stored value, not from the
                // incoming edit.
                pair?.run {
                    (target as MutableStateFlow<String>).value = this.formattedText
                    (extra as MutableState<TextFieldValue>).let {
                        it.value =
                            it.value.copy(
                                text = this.formattedText,
                                selection = TextRange(this.cursorPosition)
                            )
                    }
                }
            }

            11 -> {
                p1 as FocusState
                // Runs the callback only when focus is gained, before the stored focus flag is
                // updated; losing focus only records false.
                if (p1.isFocused) (target as () -> Unit).invoke()
                (extra as MutableState<Boolean>).value = p1.isFocused
            }

            12 -> {
                (target as EmailInputViewModel).onEmailChanged(p1 as String)
                (extra as () -> Unit).invoke()
            }

            13 -> {
                val activity = target as? ComponentActivity
                // The same listener instance is both added and removed, so disposal unregisters
                // exactly what was registered.
                val destChangeListener = androidx.window.layout.a_2(extra as Navigator, 1)

                activity?.addOnNewIntentListener(destChangeListener)

                // Returns the dispose result to the DisposableEffect. If target is not a
                // ComponentActivity, nothing is registered and disposal does nothing.
                return (p1 as DisposableEffectScope).onDispose {
                    activity?.removeOnNewIntentListener(destChangeListener)
                }
            }

            // Kinds 14 and 15 send the captured meta or post to the analytics object passed in,
            // together with the captured string.
            14 ->
                (p1 as AnalyticsKit).trackMeta(target as Meta, extra as String)

            15 ->
                (p1 as AnalyticsKit).trackPost(target as Post, extra as String)

            // Back press: the web view's own history is used first. When there is none and the
            // NavController call returns false, the activity is closed.
            16 -> {
                target as BrowserFragment
                if (target.binding!!.webView.canGoBack()) {
                    target.binding!!.webView.goBack()
                } else if (!(extra as NavController).p()) {
                    target.requireActivity().finish()
                }
            }

            // Kinds 17 to 22 run database work on the connection passed in, using the captured DAO
            // and the query, entity or list held in extra.
            17 ->
                LocationDao_Impl.executeQuery(target as LocationDao_Impl, extra as String, p1 as SQLiteConnection)

            18 ->
                (target as BookmarkDao_Impl).insertAdapter.c(p1 as SQLiteConnection, extra as ArrayList<BookmarkEntity>)

            19 ->
                (target as BookmarkDao_Impl).insertAdapter.d(p1 as SQLiteConnection, extra as BookmarkEntity)

            20 ->
                (target as FastGuideItemDao_Impl).insertAdapter.c(p1 as SQLiteConnection, extra as ArrayList<Nothing>)

            21 ->
                (target as TagDao_Impl).insertAdapter.d(p1 as SQLiteConnection, extra as Tag)

            22 ->
                (target as TagDao_Impl).insertAdapter.c(p1 as SQLiteConnection, extra as ArrayList<Tag>)

            23 -> {
                target as NavController
                val navController = target
                val discoverFragment = extra as DiscoverFragment

                // With more than two entries in k's value, the NavController handles the back
                // step.
                if (navController.k.value.size > 2) {
                    navController.p()
                } else {
                    // With no child fragments, an expanded view is collapsed first; the activity
                    // is closed only when the view is already collapsed.
                    if (discoverFragment.childFragmentManager.fragments.isEmpty()) {
                        if (discoverFragment.viewModel.expanded.value == true) {
                            discoverFragment.viewModel.setExpanded(false)
                        } else {
                            discoverFragment.requireActivity().finish()
                        }
                    } else {
                        if (discoverFragment.childFragmentManager.fragments.isNotEmpty()) {
                            // With child fragments present, clearing the browser URL takes the
                            // place of navigating back.
                            discoverFragment.viewModel.setBrowserUrl("")
                        } else {
                            NavigationUI.b(discoverFragment.findNavController())
                        }
                    }
                }
            }

            // A null pair or a null meta changes nothing. Otherwise the toolbar title and page
            // name follow the loaded meta on every emission.
            24 ->
                (p1 as Pair<Meta?, ArrayList<ListItemModel>>?).also { data ->
                    data?.first?.apply {
                        (target as FragmentSectionBinding).toolbar.title = this.title
                        (extra as SectionFragment).pageName = this.pageName

                        // One-time work on the first loaded section
                        if (!(extra as SectionFragment).viewModel.firstLoadHandled) {
                            (extra as SectionFragment).onFirstLoad()
                            (extra as SectionFragment).viewModel.firstLoadHandled = true
                        }
                    }
                }

            25 -> {
                // Handles each load state of the top news list; any state other than Loading also
                // attaches the pending-data observer.
                val isNotLoading = p1 !is ApiResult.Loading

                (target as TopNewsFragment).run {
                    if (isNotLoading) {
                        viewModel.pendingData.observe(viewLifecycleOwner, pendingDataObserver)
                    }

                    when (p1) {
                        is ApiResult.Success -> {
                            // The flag on the view model keeps onFirstLoad to a single run per
                            // view model.
                            if (!viewModel.firstLoadHandled) {
                                onFirstLoad()
                                viewModel.firstLoadHandled = true
                            }

                            (extra as FragmentTopNewsBinding).run {
                                swipeRefreshLayout.setRefreshing(false)
                                progressBar.d()

                                // Copies the data because the list is edited below, with items
                                // replaced and inserted, before it is submitted.
                                val data = ArrayList(p1.data as Collection<ListItemModel>)

                                // The dialog opens at most once per view model, for the first
                                // article whose display type matches; the flag is set before the
                                // dialog is shown.
                                if (!viewModel.warTopShown) {
                                    val warTopItem = data.firstOrNull { it is Article && it.displayType == "WAR_TOP" }
                                    if (warTopItem != null) {
                                        val article = warTopItem as Article
                                        viewModel.warTopShown = true
                                        val warTopDialogFragment = WarTopDialogFragment()
                                        warTopDialogFragment.arguments = bundleOf("args" to article)
                                        warTopDialogFragment.L(childFragmentManager, "WarTopDialogFragment")
                                    }
                                }

                                GoogleAdUtils.prepareAds(requireContext(), data)

                                adDownloader.run {
                                    // Pending ad downloads are cancelled before only the GoogleAd
                                    // items of this result are requested.
                                    cancelAll()

                                    download(data.filterIsInstance<GoogleAd>())
                                }

                                // Each custom HTML item gets its own web view
                                data.forEachIndexed { i, listItemModel ->
                                    if (listItemModel is CustomHtml) {
                                        // Replaces the item at its own index, so the list size
                                        // stays the same during the loop.
                                        data[i] =
                                            CustomHtmlUiModel(
                                                listItemModel,
                                                NbcWebView(requireContext()).apply {
                                                    isFocusable = true
                                                    isFocusableInTouchMode = true
                                                    isNestedScrollingEnabled = true
                                                    isVerticalScrollBarEnabled = false
                                                }
                                            ).apply {
                                                initialize(urlHelper, configUtils)
                                            }
                                    }
                                }

                                inAppMessage?.let { data.add(0, it) }

                                val favoriteTeams = configUtils.teams()
                                // Both inserts go to index 0, so when both exist the team picker
                                // ends up first and the in-app message second.
                                if (favoriteTeams.isNotEmpty()) data.add(0, TeamPicker(favoriteTeams, TopNewsFragment.TeamPickerListener()))

                                adapter.submitList(data)

                                binding!!.errorView.setVisibility(View.GONE)
                            }
                        }

                        is ApiResult.Error -> {
                            // An error shows the error view only when the adapter has nothing to
                            // display; existing items stay visible.
                            binding!!.errorView.setVisibility(if (adapter.itemCount == 0) View.VISIBLE else View.GONE)

                            (extra as FragmentTopNewsBinding).run {
                                swipeRefreshLayout.setRefreshing(false)
                                progressBar.d()
                            }
                        }

                        else -> {
                            // A Loading state shows the progress bar only when the list is empty;
                            // other non-success states change nothing here.
                            if (!isNotLoading) {
                                if (adapter.currentList.isEmpty()) {
                                    (extra as FragmentTopNewsBinding).progressBar.e()
                                }
                            }
                        }
                    }
                }
            }

            26 -> {
                val tagsList = p1 as List<Tag>
                val model = target as OnBoardingStateViewModel

                val context = model.context
                val dataIndex: ArrayList<DataIndex> = ArrayList()

                // Splits the tags on whether their type is "weather": true holds weather tags,
                // false holds the rest.
                val topics: Map<Boolean, List<Tag>> = tagsList.groupBy { it.type == "weather" }
                //  News
                dataIndex.add(DataIndex(1, Tag().apply { name = context.getString(com.nbcuni.nbcots.nbcconnecticut.android.R.string.news) }))
                // Each tag takes its name from the managed tag with the same id, or an empty name
                // when none matches. This changes the tag objects passed in. Entries of type 1 are
                // section headers and entries of type 2 are tags.
                topics[false]?.forEach { tag ->
                    val loadedTag = model.tagsManager.tags().find { it.id == tag.id }
                    tag.name = loadedTag?.name ?: ""
                    dataIndex.add(DataIndex(2, tag))
                }

                // The weather header and weather tags are left out entirely in an RSN market.
                if (!MarketUtils.current.isRsnMarket()) {
                    // Weather
                    dataIndex.add(DataIndex(1, Tag().apply { name = context.getString(com.nbcuni.nbcots.nbcconnecticut.android.R.string.weather) }))
                    topics[true]?.forEach { tag ->
                        val loadedTag = model.tagsManager.tags().find { it.id == tag.id }
                        tag.name = loadedTag?.name ?: ""
                        dataIndex.add(DataIndex(2, tag))
                    }
                }

                val newState = ApiResult.Success(dataIndex)
                val stateData = extra as MediatorLiveData<OnBoardingState>
                // Keeps the other fields of the existing state when there is one, and otherwise
                // starts a new state.
                stateData.value =
                    stateData.value?.copy(newState) ?: OnBoardingState(newState)
            }

            27 ->
                (p1 as Context).run {
                    // Builds the player's view from the context passed in; this is the only branch
                    // that returns a view. A null player still yields a view with no player set.
                    val videoPlayer = target as ExoPlayer?
                    videoPlayer?.m()
                    // The volume is restored from the view model's player state, so a new view
                    // keeps the earlier level.
                    videoPlayer?.volume = (extra as ComposeVideoPlayerViewModel).playerState.volume

                    val playerView = PlayerView(this)

                    // declare the videoPlayer on the view
                    playerView.setPlayer(videoPlayer)
                    // The built-in controller is hidden, so playback is not controlled through
                    // this view.
                    playerView.setUseController(false)
                    return playerView
                }

            28 -> {
                val state = (target as MutableState<PlayerFragment?>)
                val playerFragment = state.value

                // The fragment is passed to k in a new transaction on the captured manager, then e
                // is called on that transaction.
                if (playerFragment != null) {
                    val childFragmentManager = extra as FragmentManager

                    childFragmentManager.beginTransaction().apply {
                        k(playerFragment)
                    }.e()
                }

                // The holder is cleared whether or not a fragment was present, so a second call
                // does no transaction.
                state.value = null
            }

            else -> (target as Throttler).throttle(
                WeatherNavCallbacks(
                    0,
                    extra as PluginLandingFragment,
                    p1 as WeatherNavRoute
                )
            )
        }
        // Every branch without its own return ends here with Unit.
        return Unit
    }

}
