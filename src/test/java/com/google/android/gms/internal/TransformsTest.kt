package com.google.android.gms.internal

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Each transform runs on a state that the test fills; the expected words were worked out by replaying the
 * boolean steps written in each file on the same state, once and twice.
 */
class TransformsTest {

    private val fields = oq::class.java.fields.sortedBy { NAMES.indexOf(it.name) }

    private fun state() = oq().also { state -> fields.forEachIndexed { i, f -> f.setInt(state, (i + 1) * -0x61c8864f) } }

    private fun digest(state: oq) = fields.fold(0) { h, f -> h * 31 + f.getInt(state) }

    private fun check(transform: (oq) -> os, once: Int, twice: Int, cr: Int) {
        val state = state()
        val step = transform(state)
        step.a(ByteArray(0), ByteArray(0))
        assertEquals(cr, state.cr)
        assertEquals(once, digest(state))
        step.a(ByteArray(0), ByteArray(0))
        assertEquals(twice, digest(state))
    }

    @Test
    fun pqUpdatesTheStateAsItsStepsSay() = check({ pq(it) }, -1708149407, -107527804, -1498229561)

    @Test
    fun utUpdatesTheStateAsItsStepsSay() = check({ ut(it) }, 333981076, 564762812, -215819056)

    @Test
    fun vtUpdatesTheStateAsItsStepsSay() = check({ vt(it) }, -858401912, 1851102362, 37750802)

    private companion object {
        val NAMES = ('a'..'z').map { "$it" } + ('A'..'Z').map { "$it" } + listOf('a', 'b', 'c').flatMap { p ->
            (('a'..'z') + ('A'..'Z')).map { "$p$it" }
        }
    }
}
