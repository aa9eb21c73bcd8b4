// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime, not served
// here). Inflates a layout and binds it with the binding class the data binding compiler would
// have generated for it: <layout name in CamelCase>Binding in BINDING_PACKAGE, through its static
// bind(View).
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    static final String BINDING_PACKAGE = "com.qualaro.robin.databinding";

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) root = parent.getChildAt(parent.getChildCount() - 1);
        // Only BINDING_PACKAGE is searched; the library also honours a layout's <data class=>
        // name.
        StringBuilder name = new StringBuilder(BINDING_PACKAGE).append('.');
        for (String word : inflater.getContext().getResources().getResourceEntryName(layoutId).split("_")) {
            if (!word.isEmpty()) name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        name.append("Binding");
        try {
            return (T) Class.forName(name.toString()).getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding class " + name + " for layout " + layoutId, e);
        }
    }
}
