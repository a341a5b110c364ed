/*
 * Builds a lookup map of the layer effect's d() entries, keyed by name for opcode 0 or by index
 * otherwise; missing keys become "" or Int.MIN_VALUE, and the last duplicate wins.
 */
package app.effects

import io.github.alexzhirkevich.compottie.internal.effects.LayerEffect

class EffectMapFunction(
    val effect: LayerEffect,
    val opcode: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (opcode) {
            0 -> with(LayerEffect) {
            effect.d().associateBy { it.name ?: "" }
        }
            else -> with(LayerEffect) {
                effect.d().associateBy { it.index ?: Int.MIN_VALUE }
            }
        }
    }
}
