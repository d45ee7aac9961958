/*
 * Shows a draggable floating ball in an application-attached window over an activity. The
 * constructor inflates the view, sizes the window from the screen and installs the touch listener.
 * Each drag moves the shared layoutParams, and on release an EdgeSnapTask slides the ball to the
 * nearer side on a Timer. Five seconds after each release, messageHandler tucks half the ball past
 * that edge. AttachViewTask adds the view once the activity's window token exists, retrying every
 * 500 ms.
 */
package a.a.a.a.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syvador.game.slsdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class FloatBall {

  public FloatBallListener listener;

  /**
   * Static, so the side picked by the latest EdgeSnapTask is shared by all instances and read by
   * messageHandler when hiding.
   */
  public static boolean dockLeft = true;
  public long lastClickTime;
  public static boolean attached;

  public Context context;
  public View floatView;
  public WindowManager.LayoutParams layoutParams;
  public WindowManager windowManager;
  public WindowManager.LayoutParams lastLayoutParams;
  /**
   * Raw coordinates of the previous touch event; lastX is the x at which the ball was last hidden
   * on the right.
   */
  public float touchRawX, touchRawY, lastX;
  public int screenWidth, screenHeight;
  public long lastTouchTime;
  public Timer timer;
  public EdgeSnapTask snapTask;
  public Handler postHandler = new Handler();
  public AttachViewTask attachTask;
  public static FloatBall sharedInstance;
  public static ImageView ballImage;

  /**
   * These static accessors let EdgeSnapTask read the outer instance's fields.
   */
  public static View getFloatView(FloatBall ball) {
    return ball.floatView;
  }

  public static WindowManager.LayoutParams getLayoutParams(FloatBall ball) {
    return ball.layoutParams;
  }

  public static int getScreenWidth(FloatBall ball) {
    return ball.screenWidth;
  }

  public static boolean setDockLeft(boolean b) {
    return dockLeft = b;
  }

  /**
   * context must be an Activity because of the cast; ballImage is static, so the most recently
   * built ball owns it.
   */
  public final void initView() {
    LayoutInflater inflater = (LayoutInflater) ((Activity) context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    floatView = inflater.inflate(R.layout.b, null);
    ballImage = floatView.findViewById(R.id.S1);
  }

  /**
   * Pinned top-left so x and y are offsets from that corner. The window never takes focus, so key
   * input stays with the app behind it. It may extend past the screen edges, which the half-hidden
   * state needs.
   */
  public final void initLayoutParams() {
    screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    layoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
    );
    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    layoutParams.x = 0;
    layoutParams.y = 160;
  }

  public final void initWindowManager() {
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
  }

  public final void setupTouchListener() {
    floatView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
          case MotionEvent.ACTION_DOWN:
            lastTouchTime = System.currentTimeMillis();
            // A new touch cancels every pending hide so the ball is not tucked away mid-drag.
            messageHandler.removeMessages(1);
            touchRawX = motionEvent.getRawX();
            touchRawY = motionEvent.getRawY();
            break;
          case MotionEvent.ACTION_MOVE:
            // Moves by the delta since the previous event rather than since the down point, which
            // is why the raw position is refreshed each time.
            float dx = motionEvent.getRawX() - touchRawX;
            float dy = motionEvent.getRawY() - touchRawY;
            layoutParams.x += dx;
            layoutParams.y += dy;

            touchRawX = motionEvent.getRawX();
            touchRawY = motionEvent.getRawY();
            // Clamps x to 0..screenWidth-viewWidth and y to 0..screenHeight-2*viewHeight; e.g. a
            // 1080x1920 screen and a 120-pixel ball keep x in 0..960 and y in 0..1680.
            if (layoutParams.x < 0) {
              layoutParams.x = 0;
            }
            if (layoutParams.x > screenWidth - floatView.getWidth()) {
              layoutParams.x = screenWidth - floatView.getWidth();
            }

            if (layoutParams.y < 0) {
              layoutParams.y = 0;
            }
            if (layoutParams.y > screenHeight - floatView.getHeight() * 2) {
              layoutParams.y = screenHeight - floatView.getHeight() * 2;
            }

            try {
              windowManager.updateViewLayout(floatView, layoutParams);
            } catch (Exception e) {
              SdkUtil.logDebug(e.toString());
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            long touchTime = System.currentTimeMillis() - lastTouchTime;
            // A press shorter than 150 ms counts as a click whatever the drag distance.
            boolean isClick = (touchTime < 150);
            if (isClick) {
              // updates the last click time
              isRapidClick(FloatBall.this);
              if (listener != null) {
                SdkUtil.logDebug("点击悬打开浮球 监听回调");
                SdkUtil.checkPhoneBinding(true);
              }
            }
            // When x still equals the last right-side hide position, the ball moves half a width
            // left, fully back on screen, and no snap starts.
            if (layoutParams.x == lastX) {
              layoutParams.x -= floatView.getWidth() / 2;
              windowManager.updateViewLayout(floatView, layoutParams);
              scheduleHide();
              return false;
            }
            // Cancels a snap still running so only one Timer drives layoutParams.
            if (timer != null) {
              timer.cancel();
            }
            timer = new Timer();
            snapTask = new EdgeSnapTask();
            // First step runs at once, then every 16 ms.
            timer.schedule(snapTask, 0, 16);
            scheduleHide();
            break;
          default:
            break;
        }
        return false;
      }
    });
  }

  /**
   * Returns true within 500 ms of the last accepted click and leaves the time unchanged; otherwise
   * records now and returns false.
   */
  public static boolean isRapidClick(FloatBall ball) {
    long current = System.currentTimeMillis();
    long TIME_DELAY = 500;
    if (current - ball.lastClickTime < TIME_DELAY) {
      return true;
    }
    ball.lastClickTime = current;
    return false;
  }

  /**
   * Order matters: the layout params and touch listener need the view and WindowManager created
   * first. The view is not added to any window here.
   */
  public FloatBall(Context context) {
    this.context = context;
    initView();
    initWindowManager();
    initLayoutParams();
    setupTouchListener();
    scheduleHide();
  }

  public void setBallIcon(boolean redPackage) {
    if (redPackage) {
      ballImage.setBackground(context.getDrawable(R.drawable.U));
    } else {
      ballImage.setBackground(context.getDrawable(R.drawable.c));
    }
  }

  public class EdgeSnapTask extends TimerTask {

      public int targetX;
      public int step;

      /**
       * Picks the side from the current x. Example: screen 1080, ball 120, x 700 docks right with
       * targetX 960 and step (1080-700)/10 = 38; x 300 docks left with step -30.
       */
      public EdgeSnapTask() {
          int layoutX = getLayoutParams(FloatBall.this).x;
          int screenWidth1 = getScreenWidth(FloatBall.this);
          if (layoutX > screenWidth1 / 2) {
              setDockLeft(false);
              targetX = getScreenWidth(FloatBall.this) - getFloatView(FloatBall.this).getWidth();
              step = (getScreenWidth(FloatBall.this) - getLayoutParams(FloatBall.this).x) / 10;
          } else {
              setDockLeft(true);
              targetX = 0;
              step = -(getLayoutParams(FloatBall.this).x / 10);
          }
      }

      @Override
      public void run() {
          int currentX = layoutParams.x + step;
          int remainingDistance = Math.abs(targetX - layoutParams.x);
          // A zero step (under 10 pixels from the edge) or a remaining distance within one step
          // jumps straight to targetX, so the ball never overshoots.
          if (step == 0 || remainingDistance <= Math.abs(step)) {
              layoutParams.x = targetX;
          } else {
              layoutParams.x = currentX;
          }
          try {
              // Runs on the Timer thread, so the window update is posted to postHandler, bound to
              // the constructing thread's looper.
              postHandler.post(new Runnable() {
                  @Override
                  public void run() {
                      windowManager.updateViewLayout(floatView, layoutParams);
                  }
              });
          } catch (Exception e) {
              SdkUtil.logDebug(e.toString());
          }
          if (layoutParams.x == targetX) {
              snapTask.cancel();
              timer.cancel();
          }
      }
  }

  public Handler messageHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);
      // Message 1 is the delayed hide. lastLayoutParams is the same object as layoutParams, so the
      // shift persists into later drags. On the right, x moves half a width further out and is
      // kept in lastX for the tap check.
      if (message.what == 1) {
        lastLayoutParams = layoutParams;
        if (dockLeft) {
          lastLayoutParams.x = -(floatView.getWidth() / 2);
        } else {
          lastLayoutParams.x = layoutParams.x + floatView.getWidth() / 2;
          lastX = lastLayoutParams.x;
        }
        try {
          windowManager.updateViewLayout(floatView, lastLayoutParams);
        } catch (Exception e) {
          SdkUtil.logDebug("hidePop E :" + e.toString());
        }
      }
    }
  };

  /**
   * Each call queues another hide; earlier ones stay queued until the next ACTION_DOWN removes
   * them all.
   */
  public void scheduleHide() {
    Message message = new Message();
    message.what = 1;
    messageHandler.sendMessageDelayed(message, 5000);
  }

  public interface FloatBallListener {

  }

  /**
   * The window token ties this attached-dialog window to the activity, and the view cannot be
   * added until it exists.
   */
  public class AttachViewTask implements Runnable {

    public int attempts = 0;
    public Activity activity;

    public AttachViewTask(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      if (activity == null) {
        return;
      }
      IBinder token = null;
      try {
        token = activity.getWindow().getDecorView().getWindowToken();
      } catch (Exception e) {
      }

      if (token != null) {
        try {
          layoutParams.token = token;
          if (windowManager != null && floatView != null) {
            windowManager.addView(floatView, layoutParams);
          }
          // Clearing the activity after a successful add makes any later run return at once.
          activity = null;
          return;
        } catch (Exception e) {
        }
      }
      // On failure the token is cleared and the task reposts through attachTask after 500 ms, for
      // at most 10 attempts.
      attempts++;
      layoutParams.token = null;
      if (attempts < 10) {
        postHandler.postDelayed(attachTask, 500);
      }
    }
  }
}
