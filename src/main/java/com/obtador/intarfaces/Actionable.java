/*
 * A callback with one action whose untyped arguments vary in number.
 */
package com.obtador.intarfaces;

public interface Actionable {

    public void perform(Object... params);

}
