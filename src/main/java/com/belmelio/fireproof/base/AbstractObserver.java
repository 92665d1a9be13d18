/*
 * Base type for observers that react to a parameterless update call.
 */
package com.belmelio.fireproof.base;

/**
 * 抽象观察者
 *
 */
public abstract class AbstractObserver {
    public abstract void update();
}
