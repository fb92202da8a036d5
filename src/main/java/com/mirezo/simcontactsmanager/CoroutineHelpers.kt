/*
 * Collects coroutine and reflection helpers that reach internal kotlinx.coroutines and Kotlin
 * runtime members, which the file-wide Suppress lets this code reference. Exception helpers keep
 * the first error as the primary one and attach any later error as suppressed. The two
 * WithDefaults functions turn a default-argument bit mask into real arguments and refuse super
 * calls. The Result helpers move a value between Result, its failure box and the completion state
 * a job stores. No function keeps state, so they can be called in any order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mirezo.simcontactsmanager

import java.io.Closeable
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.handleCoroutineExceptionImpl
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.resumeCancellable

/**
 * Closes this [Closeable], suppressing possible exception or error thrown by [Closeable.close] function when
 * it's being invoked on already failed code block.
 */
@Throws(IOException::class)
fun Closeable?.closeFinally(cause: Throwable?) = when {
    // A null receiver has nothing to close, so nothing happens; with no cause, any failure from
    // close() reaches the caller.
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            // cause stays the primary error, and the close failure is only recorded as suppressed
            // on it.
            cause.addSuppressed(closeException)
        }
}

/** Wraps an exception thrown by an exception handler, keeping the original one as suppressed. */
fun wrapHandlerException(originalException: Throwable, thrownException: Throwable): Throwable {
    // Adding a throwable as suppressed to itself throws IllegalArgumentException, so the same
    // object is returned unchanged.
    if (originalException === thrownException) return originalException
    // If a handler throws t while handling e, the result has t as its cause and e as its only
    // suppressed exception, which LibraryTest checks.
    return RuntimeException("Exception while trying to handle coroutine exception", thrownException).apply {
        addSuppressed(originalException)
    }
}

/**
 * Starts the block with receiver as its this, through the dispatcher of the completion's context;
 * completion gets the block's result or its failure.
 */
fun <R, T> (suspend R.() -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>) {
    try {
        // A failure while creating or dispatching the coroutine goes to completion rather than
        // escaping to the caller.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellable(Unit)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}

/** Maps primitive classes to their boxed counterparts. */
fun KClass<*>.javaObjectType(): Class<*> {
    // Assumes this KClass is backed by ClassBasedDeclarationContainer; any other implementation
    // fails the cast.
    val thisJClass = (this as ClassBasedDeclarationContainer).jClass
    // A class that is not primitive, such as String, is already its own object type and comes back
    // unchanged.
    if (!thisJClass.isPrimitive) return thisJClass
    // Chooses by the primitive's JVM name: a KClass for int gives java.lang.Integer, and a name
    // not listed falls back to the class itself.
    return when (thisJClass.name) {
        "double" -> Double::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "void" -> Void::class.javaObjectType
        "boolean" -> Boolean::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "short" -> Short::class.javaObjectType
        else -> thisJClass
    }
}

/**
 * Acts like get on a context holding only this element: the element when the keys match, otherwise
 * null.
 */
fun CoroutineContext.Element.elementForKey(key: CoroutineContext.Key<*>): CoroutineContext.Element? =
    if (this.key == key) this else null

/**
 * A fresh Job is added only when context has none, so the scope always has a Job to cancel. An
 * existing Job is kept.
 */
fun newCoroutineScope(context: CoroutineContext): CoroutineScope =
    ContextScope(if (context[Job] == null) context + Job() else context)

/** Applies the default arguments selected by [mask] before registering [handler]. */
@OptIn(InternalCoroutinesApi::class)
fun invokeOnCompletionWithDefaults(
    job: Job,
    onCancelling: Boolean,
    invokeImmediately: Boolean,
    handler: (Throwable?) -> Unit,
    mask: Int,
    superArg: Any?
): DisposableHandle {
    // Only a null superArg is accepted; anything else throws before the job is touched.
    if (superArg != null) {
        throw UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invokeOnCompletion")
    }
    // Bit 1 of mask means onCancelling was omitted (default false), and bit 2 means
    // invokeImmediately was omitted (default true). For example, mask 3 gives (false, true).
    val cancellingArg = if ((mask and 1) != 0) false else onCancelling
    val immediateArg = if ((mask and 2) != 0) true else invokeImmediately
    // The returned handle can be disposed to remove the handler again.
    return job.invokeOnCompletion(cancellingArg, immediateArg, handler)
}

/**
 * Sends the exception to the context's own CoroutineExceptionHandler when there is one; otherwise
 * it goes straight to the platform handling below.
 */
fun reportCoroutineException(context: CoroutineContext, exception: Throwable) {
    try {
        // A handler that throws is reported through the wrapped exception, which keeps the
        // original as suppressed.
        val handler = context[CoroutineExceptionHandler]
        if (handler != null) {
            handler.handleException(context, exception)
            return
        }
    } catch (t: Throwable) {
        handleCoroutineExceptionImpl(context, wrapHandlerException(exception, t))
        return
    }
    // Reached only when the context holds no CoroutineExceptionHandler.
    handleCoroutineExceptionImpl(context, exception)
}

/** Applies the default cause selected by [mask] before cancelling [job]. */
fun cancelWithDefaults(job: Job, cause: CancellationException?, mask: Int, superArg: Any?) {
    if (superArg != null) {
        throw UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cancel")
    }
    // Bit 1 of mask means cause was omitted, so the job is cancelled with a null cause.
    val causeArg = if ((mask and 1) != 0) null else cause
    // With mask 1 a passed cause is ignored, so cancelWithDefaults(job, c, 1, null) cancels with a
    // null cause.
    job.cancel(causeArg)
}

fun arraycopy(
    source: Array<out Any?>,
    srcPos: Int,
    destination: Array<out Any?>,
    destPos: Int,
    length: Int
) {
    // Index and range checks are those of System.arraycopy, which throws rather than copying part
    // of an out-of-range span.
    System.arraycopy(source, srcPos, destination, destPos, length)
}

/**
 * Returns the raw failure box as Any; throwIfFailure is the step that unpacks it again.
 */
fun failureOf(exception: Throwable): Any = Result.Failure(exception)

/**
 * Hands back the same continuation, with no probe around it.
 */
fun <T> probeCreated(completion: Continuation<T>): Continuation<T> = completion

/**
 * Acts like minusKey on a context holding only this element: a matching key leaves the empty
 * context, otherwise the element stays.
 */
fun CoroutineContext.Element.contextWithoutKey(key: CoroutineContext.Key<*>): CoroutineContext =
    if (this.key == key) EmptyCoroutineContext else this

fun throwIfFailure(value: Any?) {
    // Any other value, null included, passes without a throw.
    if (value is Result.Failure) throw value.exception
}

/**
 * On failure exceptionOrNull is never null, so the !! holds; a success becomes its plain value, a
 * failure a CompletedExceptionally holding the exception.
 */
fun <T> Result<T>.toCompletionState(): Any? =
    if (isSuccess) getOrThrow() else CompletedExceptionally(exceptionOrNull()!!)

/**
 * True for exactly 1; 0, 2 and negative values all give false.
 */
fun isModeOne(mode: Int): Boolean = mode == 1
