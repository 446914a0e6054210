// Stand-in for com.gu.option.Option (used inside the dirchooser library), written for this project.
package com.gu.option;

import java.util.NoSuchElementException;

/** A value that may be absent. A null value counts as absent. */
public final class Option<T> {

    private final T value;

    private Option(T value) {
        this.value = value;
    }

    public static <T> Option<T> none() {
        return new Option<T>(null);
    }

    public static <T> Option<T> some(T value) {
        return new Option<T>(value);
    }

    public static <T> Option<T> option(T value) {
        return new Option<T>(value);
    }

    public T get() {
        if (value == null)
            throw new NoSuchElementException("Option is empty");
        return value;
    }

    public void foreach(UnitFunction<T> function) {
        if (value != null)
            function.apply(value);
    }
}
