package app.process;

import g4.t_2;

import i4.d_2;

public interface Processor {
    Object process(Object data, d_2<? super t_2> continuation);

    void accept(Object event);
}
