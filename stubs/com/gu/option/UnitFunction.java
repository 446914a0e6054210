// Stand-in for com.gu.option.UnitFunction (used inside the dirchooser library), written for this project.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
