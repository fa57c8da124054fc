package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;

import io.reactivex.android.plugins.RxAndroidPlugins;

/**
 * android环境下的调度器
 */
public final class AndroidSchedulers {

  /**
   * Creating the main-looper Handler is deferred to the holder class until this callable runs.
   */
  private static final io.reactivex.Scheduler MAIN_THREAD_SCHEDULER =
          RxAndroidPlugins.initMainThreadScheduler(new Callable<io.reactivex.Scheduler>() {
              @Override
              public io.reactivex.Scheduler call() throws Exception {
                  return MainThreadHolder.SCHEDULER;
              }
          });

  /** A {@link io.reactivex.Scheduler} which executes actions on the Android main thread. */
  public static io.reactivex.Scheduler mainThread() {
      // 拿到主线程的scheduler对象
    return RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD_SCHEDULER);
  }

  /**
   * A {@link io.reactivex.Scheduler} which uses {@code looper} for scheduling.
   */
  public static io.reactivex.Scheduler from(Looper looper) {
    return from(looper, false);
  }

  /**
   * A {@link io.reactivex.Scheduler} which uses {@code looper} for scheduling.
   * <p>
   * If {@code simulateSyncCallback} is true, messages are sent as asynchronous where the device
   * supports it.
   */
  @SuppressLint("NewApi") // Checking for Message.setAsynchronous.
  public static io.reactivex.Scheduler from(Looper looper, boolean simulateSyncCallback) {
    if (looper == null) throw new NullPointerException("looper == null");
    // Asynchronous messages need API 16, so below that the flag is forced off. API 22 and above
    // skip the probe.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      simulateSyncCallback = false;
    } else if (simulateSyncCallback && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
      // Confirm that the method SDK 16 is actually available on-device.
      Message message = Message.obtain();
      try {
        message.setAsynchronous(true);
      } catch (NoSuchMethodError e) {
        simulateSyncCallback = false;
      }
      // Recycled whether or not the probe succeeded.
      message.recycle();
    }
    return new HandlerScheduler(new Handler(looper), simulateSyncCallback);
  }

  /**
   * Throwing here also blocks instantiation through reflection.
   */
  private AndroidSchedulers() {
    throw new AssertionError("No instances.");
  }

  private static final class MainThreadHolder {
    static final io.reactivex.Scheduler SCHEDULER =
            new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
  }
}
