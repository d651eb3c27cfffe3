// Stand-in for androidx.viewbinding (Android Gradle Plugin's view binding runtime, not served by any registry
// reachable here): the interface that generated view bindings implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  @NonNull
  View getRoot();
}
