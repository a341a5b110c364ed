/*
 * Holds the identity screens' texts as constructor defaults, so a Strings() built with no
 * arguments, as LocalStrings builds it, shows this English copy.
 */
package com.cylara.identity.i18n

/** The identity screens' texts, in plain English. */
class Strings(
    val clientAppTranslations: ClientAppTranslations = ClientAppTranslations(),
    val shared: Shared = Shared(),
) {
    class ClientAppTranslations(
        val OneTimeCode: String = "One-time code",
        val OneTimeCodeSentTo: String = "Enter the code we e-mailed to",
    )

    class Shared(
        val pleaseWait: String = "Please wait…",
        val submit: String = "Submit",
        val resendCode: String = "Resend code",
        val back: String = "Back",
    )
}
