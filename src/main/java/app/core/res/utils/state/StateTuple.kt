package app.core.res.utils.state

// Value holders for MVIExtKt.observeState: equal tuples let distinctUntilChanged skip repeats.

data class StateTuple1<A>(val a: A)

data class StateTuple2<A, B>(val a: A, val b: B)

data class StateTuple3<A, B, C>(val a: A, val b: B, val c: C)
