// Stand-in for the runtime side of Kotlin Android Extensions (kotlinx.android.synthetic; the
// compiler plugin does not run in this build): the view lookup behind the synthetic properties.
// Like the plugin's code it gives null while the fragment has no view, and its result is a
// platform type, so callers may use it with or without null checks.
package kotlinx.android.synthetic;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class SyntheticViews {
    private SyntheticViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.<T>findViewById(id);
    }
}
