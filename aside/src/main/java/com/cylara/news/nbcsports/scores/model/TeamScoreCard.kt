/*
 * Holds one team's display values for a score card and derives scoreText from its status and
 * sport.
 */
package com.cylara.news.nbcsports.scores.model

class TeamScoreCard(
    val teamName: String?,
    val logoUrl: String?,
    val teamColor: String?,
    val rank:Int,
    val nickName: String,
    val locale: String,
    val result: String,
    val thumbnailUrl: String?,
    val shortName: String?,
    val period: Int,
    val score: Int,
    val sport: String,
    val status: String
) {
    /**
     * Suspended, in-progress and final statuses (any case) yield the logo URL. Otherwise parts are
     * hyphen-joined, and null parts print as "null". For example, NFL in period 2 gives
     * "thumb-short-2".
     */
    val scoreText: String? by lazy {
        val lowerCaseStatus = status.lowercase()
        when (lowerCaseStatus) {
            "suspended", "in-progress", "final" -> logoUrl
            else -> when (sport) {
                "NHL" -> "$thumbnailUrl-$shortName-$score"
                "NFL" -> "$thumbnailUrl-$shortName-$period"
                else -> "$thumbnailUrl-$shortName"
            }
        }
    }

}
