/*
 * Turns raw MotionEvents into drag, fling and pinch-scale callbacks on an OnGestureListener, with
 * create choosing a detector by platform level. The detectors form a chain: ScaleTouchDetector
 * feeds each event to a platform ScaleGestureDetector, then to PointerTrackingDetector, which
 * updates which finger is followed and then calls SingleTouchDetector. SingleTouchDetector does
 * the slop test, the move deltas and the fling velocity. The subclasses change only which
 * coordinates getEventX and getEventY read, so the drag logic is shared. The listener must be set
 * before events arrive; create does this.
 */
package app.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

// 处理Touch 事件的手势识别类
public abstract class TouchGestureDetector {
    /**
     * Receives all callbacks and is never null-checked, so a detector built directly rather than
     * through create needs it assigned before its first drag or scale.
     */
    public OnGestureListener listener;

    /**
     * Only the scale detector can return true here.
     */
    public abstract boolean isInProgress();

    /**
     * Each detector shown returns true so the caller keeps receiving the rest of the gesture's
     * events.
     */
    public abstract boolean onTouchEvent(MotionEvent event);

    // 单点触控事件处理
    public static class SingleTouchDetector extends TouchGestureDetector {
        // 处理惯性运动速度的参数
        public final float minFlingVelocity;
        /**
         * Distance in pixels a finger must travel from the down point before movement counts as a
         * drag.
         */
        public final float touchSlop;
        /**
         * Deltas are measured from here, and it only advances once dragging has started.
         */
        public float lastX;
        public float lastY;
        public boolean isDragging;
        /**
         * Created on each ACTION_DOWN, then recycled and nulled on UP or CANCEL; the null checks
         * cover events that arrive with no preceding down.
         */
        public VelocityTracker velocityTracker;

        public SingleTouchDetector(Context context) {
            ViewConfiguration config = ViewConfiguration.get(context);
            // Both thresholds come from the platform already scaled for screen density, so they
            // are in pixels.
            minFlingVelocity = config.getScaledMinimumFlingVelocity();
            touchSlop = config.getScaledTouchSlop();
        }

        @Override
        public boolean isInProgress() {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A fresh tracker per gesture, with the down event as its first sample.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                    lastX = getEventX(event);
                    lastY = getEventY(event);
                    isDragging = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float px = getEventX(event);
                    float py = getEventY(event);
                    // lastX and lastY stay at the down point until dragging starts, so the slop
                    // test sees total travel; a move of 3 by 4 pixels gives a length of 5 and
                    // starts a drag when touchSlop is at most 5.
                    float dx = px - lastX;
                    float dy = py - lastY;
                    // 滑动 判断是否超过阙值
                    if (!isDragging) {
                        // Use Pythagoras to see if drag length is larger than
                        // touch slop
                        isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }
                    // The first drag event reports the whole distance since down, slop included,
                    // so no movement is lost; later ones report only the step since the previous
                    // move.
                    if (isDragging) {
                        listener.onMove(dx, dy);
                        lastX = px;
                        lastY = py;
                        // Only samples taken while dragging feed the fling velocity.
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(event);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (isDragging && velocityTracker != null) {
                        lastX = getEventX(event);
                        lastY = getEventY(event);
                        velocityTracker.addMovement(event);
                        // 1000 gives velocity in pixels per second, the unit of minFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        float velocityX = velocityTracker.getXVelocity();
                        float velocityY = velocityTracker.getYVelocity();
                        // Either axis alone can trigger a fling; x and y velocities of -900 and
                        // 200 against a threshold of 800 pass on x.
                        if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= minFlingVelocity) {
                            // The velocities are passed negated, so a finger moving right yields a
                            // negative x value; the start point is where the finger lifted.
                            listener.onFling(lastX, lastY, -velocityX, -velocityY);
                        }
                    }
                    // Runs whether or not a fling fired, so each gesture ends with no tracker
                    // held.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                }
            }
            return true;
        }

        /**
         * PointerTrackingDetector overrides this to read the followed finger instead of the first
         * pointer.
         */
        public float getEventX(MotionEvent event) {
            return event.getX();
        }

        public float getEventY(MotionEvent event) {
            return event.getY();
        }
    }

    /**
     * Keeps dragging on one finger during multi-touch: when that finger lifts it switches to
     * another and moves lastX and lastY there so the next delta does not jump.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static class PointerTrackingDetector extends SingleTouchDetector {

        // 触控点标识
        public int activePointerIndex = 0;
        /**
         * The id stays stable while pointer indices shift between events, so the index is looked
         * up again from it on every event.
         */
        public int activePointerId = MotionEvent.INVALID_POINTER_ID;

        public PointerTrackingDetector(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            final int action = event.getAction();
            // Masking strips the pointer-index bits so a lift of any finger reaches the POINTER_UP
            // case.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    activePointerId = event.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    // 抬起的是当前活动触点时，改用另一个触点继续跟踪
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (event.getPointerId(pointerIndex) == activePointerId) {
                        // If the lifted finger is at index 0 the replacement is index 1, otherwise
                        // index 0.
                        int newIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(newIndex);
                        lastX = event.getX(newIndex);
                        lastY = event.getY(newIndex);
                    }
                    break;
                }
            }
            // Recomputed before the base class reads coordinates; with no active finger it looks
            // up pointer id 0.
            activePointerIndex = event.findPointerIndex(activePointerId == MotionEvent.INVALID_POINTER_ID ? 0 : activePointerId);
            return super.onTouchEvent(event);
        }

        @Override
        public float getEventX(MotionEvent event) {
            // findPointerIndex gives -1 for an id absent from the event; the catch then falls back
            // to the first pointer's coordinate.
            try {
                return event.getX(activePointerIndex);
            } catch (Exception e) {
                return event.getX();
            }
        }

        @Override
        public float getEventY(MotionEvent event) {
            try {
                return event.getY(activePointerIndex);
            } catch (Exception e) {
                return event.getY();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static class ScaleTouchDetector extends PointerTrackingDetector {
        /**
         * Built in the constructor from scaleListener, which as a field initializer is already
         * assigned by then.
         */
        public final ScaleGestureDetector scaleDetector;
        public final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, not to the start of the
                // pinch.
                listener.onScale(detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the pinch start so onScale calls follow.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {}
        };

        public ScaleTouchDetector(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isInProgress() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale detector sees every event first, then drag handling still runs, so one
            // event can produce both onScale and onMove.
            scaleDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }
    }

    /**
     * Below ECLAIR single-touch only, below FROYO pointer tracking, otherwise scale detection; the
     * listener is attached last.
     */
    public static TouchGestureDetector create(Context context, OnGestureListener listener) {
        TouchGestureDetector gesture;
        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.ECLAIR) {
            gesture = new SingleTouchDetector(context);
        } else if (version < Build.VERSION_CODES.FROYO) {
            gesture = new PointerTrackingDetector(context);
        } else {
            gesture = new ScaleTouchDetector(context);
        }
        gesture.listener = listener;
        return gesture;
    }

    // 处理手势的监听器
    public interface OnGestureListener {
        /**
         * scaleFactor is the ratio to the previous scale event and focusX, focusY is the pinch
         * centre.
         */
        void onScale(float scaleFactor, float focusX, float focusY);

        // 处理滑动操作
        void onMove(float dx, float dy);

        // 处理惯性滑动操作
        void onFling(float startX, float startY, float velocityX, float velocityY);
    }
}
