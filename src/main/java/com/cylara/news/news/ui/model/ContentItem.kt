package com.cylara.news.news.ui.model

/** An item of the app's content lists (the end card's suggested videos). */
interface ContentItem
