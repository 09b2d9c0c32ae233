// Stand-in for the host's API: a value that may be absent.
package com.atlassian.fugue;

import java.util.NoSuchElementException;
import java.util.function.Function;

public final class Option<T> {
    private final T value;

    private Option(T value) {
        this.value = value;
    }

    public static <T> Option<T> option(T value) {
        return new Option<>(value);
    }

    public boolean isDefined() {
        return value != null;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("None.get");
        }
        return value;
    }

    public <X> Option<X> map(Function<? super T, X> function) {
        return new Option<>(value == null ? null : function.apply(value));
    }

    @Override
    public String toString() {
        return value == null ? "None" : "Some(" + value + ")";
    }
}
