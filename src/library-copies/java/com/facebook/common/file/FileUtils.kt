/*
 * Collects unrelated static helpers: duration-unit conversion through TimeUnit, a capacity growth
 * rule, a hash combiner, coroutine context merging, logging under a fixed tag, and directory
 * creation and renaming that turn failures into typed exceptions. A process-wide native loader
 * delegate lives in sDelegate, guarded by the FileUtils class monitor. initIfUninitialized must
 * install it before loadLibrary is called, or loadLibrary throws IllegalStateException.
 */
package com.facebook.common.file

import android.util.Log
import com.facebook.soloader.nativeloader.NativeLoaderDelegate
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

abstract class FileUtils {
    companion object {
        @JvmField
        var sDelegate: NativeLoaderDelegate? = null

        @JvmStatic
        fun convertDurationUnit(value: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
            val targetTimeUnit = targetUnit.toTimeUnit()
            val sourceTimeUnit = sourceUnit.toTimeUnit()
            // Counts whole target units in one source unit; seconds to milliseconds gives 1000, so
            // 2.5 becomes 2500.0.
            val sourceInTargets = targetTimeUnit.convert(1L, sourceTimeUnit)
            if (sourceInTargets > 0L) {
                return value * sourceInTargets
            }
            // Reached when the target is coarser and convert truncated to 0; milliseconds to
            // seconds divides 2500.0 by 1000, giving 2.5 and keeping the fraction.
            return value / sourceTimeUnit.convert(1L, targetTimeUnit)
        }

        @JvmStatic
        fun convertDurationUnit(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
            // TimeUnit.convert truncates toward zero for coarser targets, so 1500 milliseconds
            // becomes 1 second, and it saturates at Long.MAX_VALUE or Long.MIN_VALUE on overflow.
            return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
        }

        @JvmStatic
        fun convertDurationUnitOverflow(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
            return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
        }

        // doButtonFeedback moved to SettingsActivity.doButtonFeedback

        @JvmStatic
        fun expandedCapacity(oldCapacity: Int, minCapacity: Int): Int {
            // A negative minCapacity signals that a requested size already overflowed Int.
            if (minCapacity < 0) {
                throw IllegalArgumentException("cannot store more than Integer.MAX_VALUE elements")
            }
            if (minCapacity <= oldCapacity) {
                return oldCapacity
            }
            // Grows by about half plus one, so 10 becomes 16; if that is still short, old 10 with
            // min 40 jumps to highestOneBit(39) shl 1 = 64.
            var newCapacity = oldCapacity + (oldCapacity shr 1) + 1
            if (newCapacity < minCapacity) {
                newCapacity = Integer.highestOneBit(minCapacity - 1) shl 1
            }
            // a negative value means the capacity overflowed
            return if (newCapacity < 0) Int.MAX_VALUE else newCapacity
        }

        @JvmStatic
        fun extend(hash: Int, value: Any?): Int {
            // Multiplies the running hash by 31 and adds the value's hash, with null counting as
            // 0; starting at 1 with a value hashing to 5 gives 36.
            return hash * 31 + (value?.hashCode() ?: 0)
        }

        @JvmStatic
        fun initIfUninitialized(delegate: NativeLoaderDelegate) {
            // The first delegate installed stays; later calls return without replacing it, and
            // both steps lock the same monitor loadLibrary uses.
            val initialized = synchronized(FileUtils::class.java) {
                sDelegate != null
            }
            if (initialized) {
                return
            }
            synchronized(FileUtils::class.java) {
                // another thread may have set it since the check above
                if (sDelegate == null) sDelegate = delegate
            }
        }

        /**
         * Loads a native library through the installed delegate.
         *
         * @param library The name of the library to be loaded.
         */
        @JvmStatic
        fun loadLibrary(library: String): Boolean {
            val delegate: NativeLoaderDelegate
            synchronized(FileUtils::class.java) {
                check(sDelegate != null) {
                    "NativeLoader has not been initialized.  To use standard native library loading, call NativeLoader.init(new SystemDelegate())."
                }
                delegate = sDelegate!!
            }
            // The delegate is copied under the lock but called outside it, so a slow library load
            // does not hold the class monitor.
            return delegate.loadLibrary(library)
        }

        @JvmStatic
        fun logVerbose(message: String) {
            // With the platform default level of INFO for a tag, verbose messages are dropped
            // unless that level is lowered.
            if (Log.isLoggable("InstallReferrerClient", Log.VERBOSE)) {
                Log.v("InstallReferrerClient", message)
            }
        }

        @JvmStatic
        fun logWarn(message: String) {
            if (Log.isLoggable("InstallReferrerClient", Log.WARN)) {
                Log.w("InstallReferrerClient", message)
            }
        }

        @JvmStatic
        fun mkdirs(directory: File) {
            if (directory.exists()) {
                if (directory.isDirectory) {
                    return
                }
                // a plain file is in the way, remove it first
                if (!directory.delete()) {
                    // The FileDeleteException cause tells callers that a plain file blocking the
                    // path could not be removed.
                    val cause = FileDeleteException(directory.absolutePath)
                    val e = CreateDirectoryException(directory.absolutePath)
                    e.initCause(cause)
                    throw e
                }
            }
            // A false result from mkdirs is accepted when the path is a directory anyway.
            if (!directory.mkdirs() && !directory.isDirectory) {
                throw CreateDirectoryException(directory.absolutePath)
            }
        }

        @JvmStatic
        fun plus(receiver: CoroutineContext, context: CoroutineContext): CoroutineContext {
            if (context === EmptyCoroutineContext) {
                return receiver
            }
            // Adds each element of context onto receiver, so an element whose key already exists
            // in receiver is replaced by the one from context.
            return context.fold(receiver) { acc, element -> acc + element }
        }

        @JvmStatic
        fun rename(source: File, target: File) {
            // Deleting the target first lets renameTo take its place; the delete result is
            // ignored, and a target that survives is reported below.
            target.delete()
            if (!source.renameTo(target)) {
                // The cause is chosen in order: a surviving target, a missing parent directory of
                // source, then a missing source, otherwise none.
                val cause: IOException? = if (target.exists()) {
                    FileDeleteException(target.absolutePath)
                } else if (!source.parentFile.exists()) {
                    ParentDirNotFoundException(source.absolutePath)
                } else if (!source.exists()) {
                    FileNotFoundException(source.absolutePath)
                } else {
                    null
                }
                val e = RenameException("Unknown error renaming " + source.absolutePath + "" + target.absolutePath)
                e.initCause(cause)
                throw e
            }
        }
    }
}
