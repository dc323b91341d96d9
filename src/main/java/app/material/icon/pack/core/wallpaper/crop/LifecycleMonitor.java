/*
 * Activity base that keeps a list of LifecycleListener objects and calls each of them from
 * onStart, onStop and onDestroy, after the platform's own handling.
 */
package app.material.icon.pack.core.wallpaper.crop;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** An activity that tells its listeners when it starts, stops and is destroyed. */
abstract class LifecycleMonitor extends Activity {

  interface LifecycleListener {
    void onStarted();

    void onStopped();

    void onDestroyed();
  }

  /**
   * No-op implementation so a listener can override only the callbacks it needs.
   */
  static class LifecycleAdapter implements LifecycleListener {
    @Override public void onStarted() {
    }

    @Override public void onStopped() {
    }

    @Override public void onDestroyed() {
    }
  }

  private final List<LifecycleListener> listeners = new ArrayList<>();

  public void addLifecycleListener(LifecycleListener listener) {
    // A listener already present, by equals, is not added again, so it is told once per event.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeLifecycleListener(LifecycleListener listener) {
    // Removing a listener that was never added leaves the list unchanged.
    listeners.remove(listener);
  }

  // Listeners may remove themselves while being told, so each walk goes over a copy.
  @Override protected void onStart() {
    super.onStart();
    for (LifecycleListener listener : new ArrayList<>(listeners)) {
      listener.onStarted();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    for (LifecycleListener listener : new ArrayList<>(listeners)) {
      listener.onStopped();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    for (LifecycleListener listener : new ArrayList<>(listeners)) {
      listener.onDestroyed();
    }
  }
}
