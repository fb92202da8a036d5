/*
 * Open base class of empty checkRef overloads for Kotlin's Int, Boolean, Long and Object Ref
 * holders, each taking the holder alone or with extra values; subclasses override only the
 * overloads they need.
 */
package ref.checks

import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.LongRef
import kotlin.jvm.internal.Ref.ObjectRef

open class RefNullChecks {
    open fun checkRef(ref: IntRef) {}
    open fun checkRef(ref: IntRef, value: Int) {}
    open fun checkRef(ref: IntRef, start: Int, end: Int) {}
    open fun checkRef(ref: BooleanRef) {}
    open fun checkRef(ref: BooleanRef, first: Boolean, second: Boolean) {}
    open fun checkRef(ref: LongRef) {}
    open fun checkRef(ref: LongRef, value: Long) {}
    open fun checkRef(ref: LongRef, start: Long, end: Long) {}
    open fun checkRef(ref: ObjectRef<Any?>) {}
    open fun checkRef(ref: ObjectRef<Any?>, value: Any?) {}
    open fun checkRef(ref: ObjectRef<Any?>, first: Any?, second: Any?) {}
}
