package com.cylara.news.core.auth

import javax.inject.Inject
import javax.inject.Singleton

/** The user's sign-in. The player's view model is given it; the app holds no sign-in yet. */
@Singleton
class AuthRepository @Inject constructor()
