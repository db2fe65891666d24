/*
 * Declares a processor that takes data as a coroutine-style suspending call and also receives
 * events.
 */
package app.process;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Processor {
    Object process(Object data, Continuation<? super Unit> continuation);

    void accept(Object event);
}
