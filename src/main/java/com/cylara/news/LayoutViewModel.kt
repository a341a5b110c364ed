package com.cylara.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Whether the tablet layout's side pane is expanded. */
class LayoutViewModel : ViewModel() {
    private val _expandedState = MutableLiveData(false)
    val expandedState: LiveData<Boolean> = _expandedState

    fun setExpanded(expanded: Boolean) {
        _expandedState.value = expanded
    }
}
