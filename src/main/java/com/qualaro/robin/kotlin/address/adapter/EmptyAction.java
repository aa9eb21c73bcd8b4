/*
 * A shared no-op Function0, used as the confirm dialog's negative action, so declining a deletion
 * only closes the dialog and changes nothing.
 */
package com.qualaro.robin.kotlin.address.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EmptyAction extends Lambda implements Function0 {

    public static final EmptyAction INSTANCE = new EmptyAction();

    @Override
    public Object invoke() {
        this.doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }

    private EmptyAction() {
        super(0);
    }
}
