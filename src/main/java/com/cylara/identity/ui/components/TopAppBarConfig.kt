package com.cylara.identity.ui.components

/** What a screen asks its host's top app bar to show; the default adds nothing (the screens draw their own back arrow). */
class TopAppBarConfig
