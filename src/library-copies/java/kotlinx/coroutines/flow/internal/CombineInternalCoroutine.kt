/*
 * Merges several flows into one stream of snapshots. One coroutine per flow sends each value,
 * tagged with its index, into a shared channel. The caller drains that channel and keeps the
 * latest value of each flow. Once every flow has delivered at least one value, it calls transform
 * on collector with those values.
 */
package kotlinx.coroutines.flow.internal

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class CombineInternalCoroutine<T>(
    private val flows: Array<out Flow<Any?>>,
    private val arrayFactory: () -> Array<T?>?,
    private val transform: suspend FlowCollector<Any?>.(Array<out T>) -> Unit,
    private val collector: FlowCollector<Any?>
) {

    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(scope: CoroutineScope) {
        val n = flows.size
        // With no flows, nothing is launched and transform is never called.
        if (n == 0) return
        val latestValues = arrayOfNulls<Any?>(n)
        // UNINITIALIZED marks a flow that has not delivered yet; remainingUninitialized counts
        // these down, and nothing is emitted until it reaches zero.
        latestValues.fill(UNINITIALIZED)
        val channel = Channel<IndexedValue<Any?>>(n)
        val nonClosed = AtomicInteger(n)
        for (i in 0 until n) {
            scope.launch {
                try {
                    flows[i].collect { value -> channel.send(IndexedValue(i, value)) }
                } finally {
                    // Only the last producer to finish, in any order, closes the channel;
                    // receiveCatching then yields null and the loop ends.
                    if (nonClosed.decrementAndGet() == 0) channel.close()
                }
            }
        }

        val previousIndex = ByteArray(n) // default: == 0
        // Each round gets a new stamp, so a flow whose previousIndex equals the current stamp has
        // already delivered in this batch.
        var currentIndex: Byte = 0

        var remainingUninitialized = n
        while (true) {
            ++currentIndex
            var element = channel.receiveCatching().getOrNull() ?: break
            // Take the values that are already buffered, until one flow delivers a second value in this round
            while (true) {
                val index = element.index
                val previous = latestValues[index]
                latestValues[index] = element.value
                if (previous === UNINITIALIZED)
                    --remainingUninitialized
                // The value is stored before this check. If A's a1 and a2 are both buffered, the
                // batch stops after a2 replaces a1, so the snapshot shows a2.
                if (previousIndex[index] == currentIndex)
                    break
                previousIndex[index] = currentIndex
                element = channel.tryReceive().getOrNull() ?: break
            }
            if (remainingUninitialized == 0) {
                val arguments = arrayFactory()
                if (arguments == null) {
                    // Without a factory array, transform receives latestValues itself, which later
                    // rounds overwrite.
                    collector.transform(latestValues as Array<out T>)
                } else {
                    (latestValues as Array<T?>).copyInto(arguments)
                    collector.transform(arguments as Array<out T>)
                }
            }
        }
    }
}
