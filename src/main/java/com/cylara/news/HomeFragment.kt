package com.cylara.news

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.cylara.news.core.PreferenceStorage
import com.cylara.news.core.extensions.isTablet
import com.cylara.news.home.databinding.FragmentHomeBinding
import com.cylara.news.news.HomePage
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The tab host: a nav host at [R.id.fragmentHomeContainer] driven by the bottom navigation. It
 * starts on the saved home page when the app holds that tab, and opens the tab a
 * `<market_scheme>://tab/<page>` deep link names.
 */
@AndroidEntryPoint(Fragment::class)
class HomeFragment : Hilt_HomeFragment(R.layout.fragment_home) {

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    val mainViewModel: MainViewModel by activityViewModels()
    val layoutViewModel: LayoutViewModel by activityViewModels()

    var viewBinding: FragmentHomeBinding? = null

    /** The search sheet's behaviour; the app holds no search screen, so there is none. */
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    val isTabletLayout: Boolean
        get() = requireContext().isTablet()

    private val navController
        get() = (childFragmentManager.findFragmentById(R.id.fragmentHomeContainer) as NavHostFragment).navController

    /** Enabled by [HomeDestinationListener] outside the main tabs: back then goes up. */
    val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            navController.navigateUp()
        }
    }

    fun isBindingReady() = viewBinding != null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentHomeBinding.bind(view)
        viewBinding = binding
        val navController = navController
        val graph = navController.navInflater.inflate(R.xml.home_navigation)
        val homeTab = tabOf(HomePage.fromValue(preferenceStorage.lastHomePage))
        if (graph.findNode(homeTab) != null) graph.setStartDestination(homeTab)
        navController.graph = graph
        binding.bottomNavigation.setupWithNavController(navController)
        navController.addOnDestinationChangedListener(HomeDestinationListener(this, 0))
        navController.addOnDestinationChangedListener(HomeDestinationListener(this, 1))
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
        mainViewModel.isSearchOpen.observe(viewLifecycleOwner, HomeObserver(this, 0))
        if (savedInstanceState == null) handleIntent(requireActivity().intent)
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    /** Opens the tab of a `<market_scheme>://tab/<page>` link, when the app holds it. */
    fun handleIntent(intent: Intent) {
        val uri = intent.data ?: return
        if (uri.scheme != getString(R.string.market_scheme) || uri.host != "tab") return
        val page = uri.pathSegments.firstOrNull() ?: return
        val tab = tabOf(HomePage.fromValue(page))
        val bottomNavigation = viewBinding?.bottomNavigation ?: return
        if (bottomNavigation.menu.findItem(tab) != null) bottomNavigation.selectedItemId = tab
    }

    /** Breaking news shows on the news tabs, which the app does not hold: nothing to update. */
    fun updateBreakingNews(destination: NavDestination?) {}

    private fun tabOf(page: HomePage) = when (page) {
        HomePage.NEWS -> R.id.tabNews
        HomePage.WEATHER -> R.id.tabWeather
        HomePage.SCORES -> R.id.tabScores
        HomePage.VIDEO -> R.id.tabVideoHub
        HomePage.FAST_CHANNEL -> R.id.tabWatch
        HomePage.ACCOUNT -> R.id.tabAccount
    }
}
