package app.picker2;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class MediaPicker {

  /**
   * Weak references let the Activity or Fragment be collected; getters then return null.
   */
  public final WeakReference<Activity> activityRef;
  public final WeakReference<Fragment> fragmentRef;

  public static MediaPicker from(Activity activity) {
    return new MediaPicker(activity);
  }

  public static MediaPicker fromFragment(Fragment fragment) {
    return new MediaPicker(fragment);
  }

  public MediaPicker(Activity activity) {
    this(activity, null);
  }

  public MediaPicker(Fragment fragment) {
    // The activity comes from the fragment, so a detached fragment yields a null activity.
    this(fragment.getActivity(), fragment);
  }

  public MediaPicker(Activity activity, Fragment fragment) {
    activityRef = new WeakReference<Activity>(activity);
    fragmentRef = new WeakReference<Fragment>(fragment);
  }

  public SelectionBuilder filter(Set types, boolean exclusive) {
    return new SelectionBuilder(this, types, exclusive);
  }

  public Activity getActivity() {
    return activityRef.get();
  }

  public Fragment getFragment() {
    return fragmentRef != null ? fragmentRef.get() : null;
  }

  /**
   * Keys must match those set on the result Intent; a missing extra returns null.
   */
  public static List getSelectionList(Intent result) {
    return result.getParcelableArrayListExtra("extra_result_selection");
  }

  public static List getPathList(Intent result) {
    return result.getStringArrayListExtra("extra_result_selection_path");
  }
}
