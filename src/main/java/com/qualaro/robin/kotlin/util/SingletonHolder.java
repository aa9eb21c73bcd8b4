/*
 * Lazily creates one T through the subclass's create, using the arguments of the first get call.
 * Later calls return that same instance and ignore their arguments.
 */
package com.qualaro.robin.kotlin.util;

public abstract class SingletonHolder<T> {

    public final T get(Object... args) {
        T instance = this.instance;
        // Double-checked locking so that create runs at most once.
        if (instance == null) {
            synchronized (this) {
                instance = this.instance;
                if (instance == null) {
                    instance = create(args);
                    this.instance = instance;
                }
            }
        }
        return instance;
    }

    public abstract T create(Object[] args);

    /**
     * Volatile, so threads that skip the lock still see a fully built instance.
     */
    private volatile T instance;
}
