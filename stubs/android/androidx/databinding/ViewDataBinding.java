// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime, not served
// here): the base of a layout's binding class, which holds the inflated root view and applies
// its variables to the views in executeBindings().
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Applies the variables set so far to the views now, instead of before the next frame. */
    public void executePendingBindings() {
        executeBindings();
    }

    protected abstract void executeBindings();
}
