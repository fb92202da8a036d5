/*
 * Calls library helpers directly, without Robolectric: the coroutine helpers and the RefNullChecks
 * base class. Each assertion matches one helper rule: boxed class lookup, Job kept or added,
 * suppressed exceptions, mask-driven cancel and which RefNullChecks overloads do nothing.
 */
package com.mirezo.simcontactsmanager

import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import ref.checks.RefNullChecks
import java.io.Closeable
import java.io.IOException
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref

/** The library parts that the app itself does not call. */
class LibraryTest {
    @Test
    fun coroutineHelpersDoWhatTheySay() {
        assertEquals(Integer::class.java, Int::class.javaPrimitiveType!!.kotlin.javaObjectType())
        assertEquals(java.lang.Boolean::class.java, Boolean::class.javaPrimitiveType!!.kotlin.javaObjectType())
        assertEquals(String::class.java, String::class.javaObjectType())

        val job = Job()
        // The given Job is kept, not replaced.
        assertSame(job, newCoroutineScope(job).coroutineContext[Job])
        // An empty context gets a fresh Job added.
        assertTrue(newCoroutineScope(EmptyCoroutineContext).coroutineContext[Job] != null)

        val cause = IllegalStateException()
        // close() throws while a cause is pending, so the IOException is recorded as suppressed on
        // the cause instead of being thrown.
        Closeable { throw IOException() }.closeFinally(cause)
        assertTrue(cause.suppressed.single() is IOException)
        assertSame(cause, wrapHandlerException(cause, cause))
        assertSame(cause, wrapHandlerException(cause, RuntimeException()).suppressed.single())

        // Mask 1 marks the cause as omitted, so the job is cancelled with a null cause.
        cancelWithDefaults(job, null, 1, null)
        assertTrue(job.isCancelled)
    }

    @Test
    fun refNullChecksBaseChecksNothing() {
        val seen = ArrayList<Int>()
        // Only the two-argument IntRef overload is overridden, so seen records calls that reach
        // it.
        val checks = object : RefNullChecks() {
            override fun checkRef(ref: Ref.IntRef, value: Int) { seen.add(value) }
        }
        checks.checkRef(Ref.IntRef())
        checks.checkRef(Ref.ObjectRef<Any?>(), null, null)
        checks.checkRef(Ref.IntRef(), 7)
        // Only 7 is seen, so the one-argument IntRef call and the ObjectRef call ran the base
        // class code without reaching the override.
        assertEquals(listOf(7), seen)
    }
}
