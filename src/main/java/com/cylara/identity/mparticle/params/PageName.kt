package com.cylara.identity.mparticle.params

/** The identity flow's pages, as analytics names them. */
enum class PageName {
    /**
     * Each IdentityScreen is constructed with one of these values as its pageName.
     */
    ENTER_ONE_TIME_CODE_PASSWORDLESS,
}
