/*
 * Keeps one static stack of activities that any screen can use to look up an activity by class,
 * finish one, or finish all of them. pushActivity adds entries, and only removeActivity and
 * finishAllActivity take them out again.
 */
package app.activity;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
  /**
   * Static and shared by every instance; iterating a Stack walks from index 0, so lookups meet the
   * oldest pushed activity first.
   */
  public static Stack activityStack = new Stack();
  public static ActivityStack instance;

  /**
   * 单例模式
   */
  public static ActivityStack getInstance() {
    // Double-checked creation: the second null test inside the lock stops two threads that both
    // passed the first test from each building an instance.
    if (instance == null) {
      synchronized (ActivityStack.class) {
        if (instance == null) {
          instance = new ActivityStack();
        }
      }
    }
    return instance;
  }

  /**
   * 把一个activity压入堆中
   */
  public void pushActivity(Activity activity) {
    if (activityStack == null) {
      activityStack = new Stack();
    }
    activityStack.add(activity);
  }


  /**
   * 结束指定的Activity
   */
  public void finishActivity(Activity activity) {
    // Skips activities already finishing so finish is not requested twice; the entry stays in the
    // stack either way.
    if (activity != null && !activity.isFinishing()) {
      activity.finish();
    }
  }

  /**
   * 结束指定类名的Activity
   */
  public void finishActivityOfClass(Class cls) {
    // Class equality is exact, so subclasses never match, and only the earliest pushed match is
    // finished; it is not removed from the stack.
    for (Object activityStack1 : activityStack) {
      Activity activity = (Activity) activityStack1;
      if (activity.getClass().equals(cls)) {
        finishActivity(activity);
        break;
      }
    }
  }

  /**
   * 找出指定类名的Activity
   */
  public Activity findActivity(Class cls) {
    Activity findActivity = null;
    if(activityStack == null) {
      return null;
    }
    for (Object activityStack1 : activityStack) {
      Activity activity = (Activity) activityStack1;
      if (activity.getClass().equals(cls)) {
        findActivity = activity;
        break;
      }
    }
    return findActivity;
  }


  /**
   * Finishes without the isFinishing check, then removes the entry so later lookups cannot return
   * it.
   */
  public void removeActivity(Activity activity) {
    if (activity != null) {
      activity.finish();
      activityStack.remove(activity);
    }
  }

  /**
   * 结束所有Activity
   */
  public void finishAllActivity() {
    // Pops from the top, so the newest activity finishes first, and the stack ends empty.
    while (!activityStack.isEmpty()) {
      finishActivity((Activity) activityStack.pop());
    }
  }
}
