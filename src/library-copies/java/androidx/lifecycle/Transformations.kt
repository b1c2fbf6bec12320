/*
 * Extension functions that derive a new LiveData from a source LiveData on the main thread. Each
 * one builds a MediatorLiveData, subscribes it to the source with addSource and writes a computed
 * value into it whenever the source emits. The lambda-based map and switchMap, and
 * distinctUntilChanged, seed the result when the source already holds a value. The deprecated
 * Function-based overloads always start with an empty result.
 */
@file:JvmName("Transformations")

package androidx.lifecycle

import androidx.annotation.CheckResult
import androidx.annotation.MainThread
import androidx.arch.core.util.Function

@Suppress("UNCHECKED_CAST")
@MainThread
@CheckResult
fun <X, Y> LiveData<X>.map(transform: (X) -> Y): LiveData<Y> {
    // If the source already holds a value, even null, the result is built holding transform of it,
    // so it is readable before any observer attaches. Otherwise the result starts uninitialized.
    val result = if (this.isInitialized) {
        MediatorLiveData<Y>(transform(this.getValue() as X))
    } else {
        MediatorLiveData<Y>()
    }
    // The mediator observes the source only while the result itself is active, so transform runs
    // again on each emission delivered then.
    result.addSource(this, Observer<X> { result.value = transform(it) })
    return result
}

@Suppress("UNCHECKED_CAST")
@MainThread
@CheckResult
fun <X, Y> LiveData<X>.switchMap(transform: (X) -> LiveData<Y>?): LiveData<Y> {
    val result = if (this.isInitialized) {
        // The seed comes from the inner LiveData only when both it and the source are initialized.
        // For example, an initialized source whose transform returns null gives an empty result.
        val source = transform(getValue() as X)
        if (source != null && source.isInitialized) {
            MediatorLiveData<Y>(source.getValue() as Y)
        } else {
            MediatorLiveData<Y>()
        }
    } else {
        MediatorLiveData<Y>()
    }
    result.addSource(this, object : Observer<X> {
        private var mSource: LiveData<Y>? = null
        override fun onChanged(x: X) {
            val newLiveData = transform(x)
            // Removing the previous inner source before adding the new one stops the old source's
            // values from reaching the result. When transform returns null, the result keeps its
            // last value and has no inner source.
            if (mSource === newLiveData) {
                return
            }
            if (mSource != null) {
                result.removeSource(mSource!!)
            }
            mSource = newLiveData
            if (mSource != null) {
                result.addSource(mSource!!) { y -> result.setValue(y) }
            }
        }
    })
    return result
}

@Deprecated("")
@MainThread
@CheckResult
fun <X, Y> LiveData<X>.map(mapFunction: Function<X, Y>): LiveData<Y> {
    val result = MediatorLiveData<Y>()
    result.addSource(this) { value -> result.setValue(mapFunction.apply(value)) }
    return result
}

@Deprecated("")
@MainThread
@CheckResult
fun <X, Y> LiveData<X>.switchMap(switchMapFunction: Function<X, LiveData<Y>>): LiveData<Y> {
    val result = MediatorLiveData<Y>()
    result.addSource(this, object : Observer<X> {
        private var mSource: LiveData<Y>? = null
        override fun onChanged(x: X) {
            val newLiveData = switchMapFunction.apply(x)
            if (mSource === newLiveData) {
                return
            }
            if (mSource != null) {
                result.removeSource(mSource!!)
            }
            mSource = newLiveData
            if (mSource != null) {
                result.addSource(mSource!!) { y -> result.setValue(y) }
            }
        }
    })
    return result
}

@MainThread
@CheckResult
fun <X> LiveData<X>.distinctUntilChanged(): LiveData<X> {
    // firstTime forces the first emission through. For example, if the source first emits null,
    // both previousValue and currentValue are null and the value would otherwise be dropped.
    var firstTime = true
    val outputLiveData = if (this.isInitialized) {
        firstTime = false
        @Suppress("UNCHECKED_CAST")
        MediatorLiveData<X>(this.value as X)
    } else {
        MediatorLiveData<X>()
    }
    outputLiveData.addSource(this, object : Observer<X?> {
        override fun onChanged(currentValue: X?) {
            val previousValue = outputLiveData.value
            // Values are compared with equals. For example, previous "a" and current "a" is
            // skipped, while previous null and current "b" is forwarded.
            if (firstTime || if (previousValue == null)
                currentValue != null
            else
                previousValue != currentValue
            ) {
                firstTime = false
                outputLiveData.value = currentValue
            }
        }
    })
    return outputLiveData
}
