/*
 * Room entity for a tag row keyed by id, with hand-written equality, hashing and text, plus a
 * helper that copies a tag with a new user preference flag.
 */
package com.cylara.news.data.room.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Tag(
    @PrimaryKey var id: Int = 0,

    var name: String? = null,

    var enabled: Boolean = false,

    var isUserPreferenceEnable: Boolean = false,

    var slug: String? = null,

    var title: String? = null
) {




    companion object {
        /**
         * Copies every field but replaces the preference flag, leaving the given tag unchanged.
         */
        fun copyWithUserPreference(tag: Tag, isEnabled: Boolean): Tag {
            return Tag(
                id = tag.id,
                name = tag.name,
                enabled = tag.enabled,
                isUserPreferenceEnable = isEnabled,
                slug = tag.slug,
                title = tag.title
            )
        }
    }

    /**
     * Only id, enabled and name are compared, so tags differing just in preference, slug or title
     * are equal, and a copyWithUserPreference result equals its source.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tag) return false
        return id == other.id &&
                enabled == other.enabled &&
                name == other.name

    }

    /**
     * Hashes the same three fields as equals so equal tags hash alike; id 1, null name and enabled
     * true give 31 * (31 * 1 + 0) + 1 = 962.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (if (enabled) 1 else 0)
        return result
    }

    /**
     * Leaves out slug and title and quotes id and the preference flag but not enabled.
     */
    override fun toString(): String {
        return buildString {
            append("Tag{")
            append("name='").append(name).append('\'')
            append(", id='").append(id).append('\'')
            append(", isUserPreferenceEnable='").append(isUserPreferenceEnable).append('\'')
            append(", enabled=").append(enabled)
            append('}')
        }
    }
}
