package com.cylara.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylara.news.config.ConfigUtils
import com.cylara.news.network.model.config.TabBarItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MainViewModel @Inject constructor(configUtils: ConfigUtils) : ViewModel() {
    /** The tab bar the config document lists. */
    val tabBarItems: List<TabBarItem>? = configUtils.getTabBarItems()

    /** Whether the search sheet is open; the app holds no search screen, so it stays closed. */
    val isSearchOpen: LiveData<Boolean> = MutableLiveData(false)
}
