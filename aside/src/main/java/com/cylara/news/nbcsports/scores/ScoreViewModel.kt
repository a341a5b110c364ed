/*
 * Fetches a scoreboard from the repository for a URL and publishes the result through LiveData.
 * getScoreBoard runs in viewModelScope and always posts a date-keyed grouping of score items. It
 * also posts date picker entries, but only when the config's date filter does not contain "today".
 * Because isTodayFilter reads config, config should be set before fetching. Responses other than
 * Success post nothing.
 */
package com.cylara.news.nbcsports.scores

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cylara.news.data.repository.ScoreRepository
import com.cylara.news.nbcsports.scores.utils.ScoreUtils
import com.cylara.news.network.ApiResponse
import com.cylara.news.network.model.DatePickerItemData
import com.cylara.news.network.model.ScoreResponse
import com.cylara.news.network.model.config.ScoreConfig
import com.cylara.news.news.ui.model.ContentItem
import com.cylara.news.news.ui.model.DatePickerViewModel
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale

class ScoreViewModel(private val repository: ScoreRepository) : ViewModel() {

    val scoreResult = MutableLiveData<ApiResponse<ScoreResponse>>()
    var config: ScoreConfig? = null
    val scoreCards = MutableLiveData<ArrayList<DatePickerViewModel>>()
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
    /**
     * Stays -1 when no date key matches the current day; once set, buildScoreCards never
     * overwrites it on later fetches.
     */
    var todayIndex: Int = -1
    val groupedScores = MutableLiveData<HashMap<Date, ArrayList<ContentItem>>>()

    fun getScoreBoard(url: String){
        viewModelScope.launch {
            when (val result = repository.fetchScoreBoard(url)) {
                is ApiResponse.Success -> {
                    val gamePrefs = result.data.scoreBoard?.scoreGroups
                    val grouped = if (isTodayFilter()) {
                        ScoreUtils.groupTodayScores(gamePrefs)
                    } else {
                        scoreCards.postValue(buildScoreCards(result.data))
                        ScoreUtils.groupScores(gamePrefs)
                    }

                    groupedScores.postValue(grouped)
                }
                else -> { }
            }
        }
    }

    fun shouldShowEmptyState(list: ArrayList<ContentItem>?): Boolean {
        // A null list gives false, so only a non-null empty list outside the today filter asks for
        // the empty state.
        return list?.isEmpty() == true && !isTodayFilter()
    }

    private fun buildScoreCards(response: ScoreResponse):  ArrayList<DatePickerViewModel>{
        val datePickerData = ArrayList<DatePickerViewModel>()
        // Date keys come only from the first score group, in that map's iteration order; other
        // groups' dates get no picker entry.
        val scoreData = response.scoreBoard?.scoreGroups?.firstOrNull()?.gamesByDate?.keys
        if (scoreData.isNullOrEmpty()) return datePickerData

        val currentDate = dateFormat.format(Date())

        scoreData.forEachIndexed { index, date ->
            if (currentDate == dateFormat.format(date) && todayIndex == -1) {
                todayIndex = index
            }
            val datePickerModel = DatePickerViewModel().apply {
                dateItem = DatePickerItemData(formatWeekday(date), formatMonthDay(date), date)
            }
            datePickerData.add(datePickerModel)
        }
        return datePickerData
    }

    fun formatWeekday(date: Date): String {
        val formatter = SimpleDateFormat("EEE", Locale.getDefault())
        return formatter.format(date)
    }

    fun formatMonthDay(date: Date): String {
        val formatter = SimpleDateFormat("M/d", Locale.getDefault())
        return formatter.format(date)
    }

    /**
     * A null config or null dateFilter counts as no today filter.
     */
    fun isTodayFilter(): Boolean = config?.dateFilter?.contains("today") == true
}
