// Stand-in for androidx.viewbinding (not served by the registries here): the interface the
// hand-written bindings of bcf/databinding implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
