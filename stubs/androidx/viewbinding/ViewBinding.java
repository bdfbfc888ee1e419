// Stand-in for AndroidX View Binding (androidx.databinding:viewbinding, served only by Google's
// repository): the interface the generated binding classes of the ColorPickerView AAR implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
