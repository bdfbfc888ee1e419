/*
 * Builds Matisse media-selection requests from an Activity or a Fragment and reads the picker's
 * result Intent back into lists. Both hosts are held through weak references, so the picker does
 * not keep a finished screen alive. filter starts from the fragment while one is still reachable,
 * and from the activity otherwise.
 */
package app.picker2;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.SelectionCreator;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class MediaPicker {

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
    // Takes the host activity from the fragment, which is null when the fragment is not attached.
    this(fragment.getActivity(), fragment);
  }

  public MediaPicker(Activity activity, Fragment fragment) {
    activityRef = new WeakReference<Activity>(activity);
    fragmentRef = new WeakReference<Fragment>(fragment);
  }

  public SelectionCreator filter(Set types, boolean exclusive) {
    Fragment fragment = getFragment();
    return (fragment != null ? Matisse.from(fragment) : Matisse.from(getActivity())).choose(types, exclusive);
  }

  public Activity getActivity() {
    return activityRef.get();
  }

  public Fragment getFragment() {
    // An activity-only picker stores a reference to null, so this yields null and filter falls
    // back to the activity.
    return fragmentRef != null ? fragmentRef.get() : null;
  }

  /**
   * The picked items of the picker's result Intent, as Matisse reads them back.
   */
  public static List getSelectionList(Intent result) {
    return Matisse.obtainResult(result);
  }

  public static List getPathList(Intent result) {
    return Matisse.obtainPathResult(result);
  }
}
