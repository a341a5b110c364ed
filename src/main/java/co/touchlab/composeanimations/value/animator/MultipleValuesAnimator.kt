/*
 * Splits a list into consecutive pairs: [a, b, c] gives (a, b) and (b, c), with count 2.
 */
package co.touchlab.composeanimations.value.animator

data class MultipleValuesAnimator<T>(
    val values: List<T>,
) {
    val pairs: List<Pair<T, T>> = values.zipWithNext()

    /**
     * An empty list throws NoSuchElementException here during construction, while a single value
     * gives no pairs and a count of 0.
     */
    val first: T = values.first()
    val last: T = values.last()
    val count: Float = pairs.size.toFloat()
}
