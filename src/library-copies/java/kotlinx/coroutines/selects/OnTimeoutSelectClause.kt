package kotlinx.coroutines.selects

import kotlinx.coroutines.delay

object OnTimeoutSelectClause : Function3<OnTimeout, SelectInstanceInternal<*>, Any?, Unit> {

    /**
     * The third argument is not used.
     */
    override fun invoke(clause: OnTimeout, select: SelectInstanceInternal<*>, p2: Any?) {
        // Should this `onTimeout` clause be selected instantly?
        val time = clause.timeMillis
        // A zero or negative timeout wins at once during registration, and no timer is scheduled.
        if (time <= 0) {
            select.selectInRegistrationPhase(Unit)
            return
        }
        // Select this clause once the timeout expires and keep the returned handle in the select instance.
        val disposableHandleOrSegment = (select as SelectImplementation<*>).context.delay
            .invokeOnTimeout(time, { select.trySelect(clause, Unit) }, (select as SelectImplementation<*>).context)
        select.disposableHandleOrSegment = disposableHandleOrSegment
    }
}
