package com.jalrenex.report.ui.report

/**
 * Fallback of the entry provider for keys without a registered screen.
 */
internal object UnknownScreenFallback : (Any?) -> Nothing {
    /**
     * Returns Nothing: always throws IllegalStateException, so an unregistered key fails loudly.
     */
    override fun invoke(unknownRoute: Any?): Nothing {
        error("Unknown screen $unknownRoute")
    }
}
