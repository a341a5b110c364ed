/*
 * Maps stored integer codes to lead media kinds; any unknown code becomes NONE.
 */
package com.cylara.news.news.ui.atoms

enum class LeadMediaType(val value: Int) {
    NONE(0),
    GALLERY(1),
    VIDEO(2);

    companion object {
        fun fromValue(value: Int) = values().find { it.value == value } ?: NONE
    }
}
