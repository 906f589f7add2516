/*
 * Asserts that two get calls on the object ll.a builds from a MembersInjector return two distinct
 * objects, and that the injector was handed each of them in call order.
 */
package com.vungle.publisher

import dagger.MembersInjector
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

class FactoryTest {

    @Test
    fun factoryMakesEachInstanceAndInjectsItsMembers() {
        val injected = mutableListOf<lj.a_2>()
        val factory = ll.a(MembersInjector<lj.a_2> { injected.add(it) })
        val first = factory.get()
        val second = factory.get()
        assertSame(first, injected[0])
        assertSame(second, injected[1])
        assertNotSame(first, second)
    }
}
