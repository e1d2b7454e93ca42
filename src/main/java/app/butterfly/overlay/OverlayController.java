/*
 * Controls an overlay that draws animals with OpenGL. The constructor connects a SceneRenderer to
 * an OverlayWindow and builds an AnimalRenderer on that renderer's quad; each frame callback
 * delegates to AnimalRenderer.draw. Showing happens at once, or after a delay read from
 * AnimalPrefs in seconds via a handler message. The latest controller is kept in a static field
 * that release clears and isOverlayShowing reads.
 */
package app.butterfly.overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.ads.AnimalUtils;
import app.butterfly.animal.AnimalPrefs;
import app.animal.model.AnimalRenderer;
import app.gl.QuadMesh;
import app.gl.SceneRenderer;

import com.galreria.funny.model.AnimalInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class OverlayController implements SceneRenderer.RenderListener {

    public OverlayWindow overlay;
    public AnimalRenderer renderer;

    /**
     * Holds the controller only through a SoftReference, so a queued show message does nothing
     * once the controller has been reclaimed.
     */
    public SoftHandler handler;

    private static final int MSG_ID_SHOW = 100;

    public Context context;

    /**
     * Points to the last controller constructed; each new one replaces it, and release sets it to
     * null.
     */
    public static OverlayController instance;

    /**
     * Counts as showing while attached and also while a show message is still queued.
     */
    public static boolean isOverlayShowing() {
        if (instance != null) {
            return instance.isVisibleOrPending();
        }

        return false;
    }

    public OverlayController(Context context) {
        this.context = context;
        handler = new SoftHandler(this);
        SceneRenderer sceneRenderer = new SceneRenderer();
        sceneRenderer.setListener(this);
        overlay = new OverlayWindow(context);
        overlay.setRenderer(sceneRenderer);
        renderer = new AnimalRenderer(context, sceneRenderer.getQuad(), false);
        instance = this;
    }

    /**
     * Drops the queued show message first, so it cannot fire after the window is detached.
     */
    public void release() {
        handler.removeMessages(MSG_ID_SHOW);
        overlay.detach();
        renderer.clearAll();
        context = null;
        instance = null;
    }

    public final boolean isVisibleOrPending() {
        return isOverlayAttached() ||
                handler.hasMessages(MSG_ID_SHOW);
    }

    public final boolean isOverlayAttached() {
        return overlay.isAttached();
    }

    public void refreshSpawnRate() {
        renderer.refreshSpawnRate();
    }

    public void refreshScale() {
        renderer.refreshScale();
    }

    /**
     * Only restarts a show message that is already queued. A delay of 1 takes the immediate path
     * instead.
     */
    public void restartShowTimer() {
        // Past these two checks the overlay is not attached and a show message is queued.
        if (!isVisibleOrPending()) {
            return;
        }
        if (isOverlayAttached()) {
            return;
        }

        // With a delay of 3, the queued message is replaced by one due 3000 ms from now and the
        // delay toast is shown again.
        int delay = AnimalPrefs.getDelayTime(context);
        if (delay != 1 && !isOverlayAttached()) {
            if (handler.hasMessages(MSG_ID_SHOW)) {
                handler.removeMessages(MSG_ID_SHOW);
                handler.sendEmptyMessageDelayed(MSG_ID_SHOW, delay * 1000);
                AnimalUtils.showDelayToast(delay);
            }
        } else {
            showOverlay();
        }
    }

    public final void showOverlay() {
        overlay.attach();
    }

    /**
     * Posts only when no show message is queued, so repeated calls do not push the deadline back.
     */
    public void scheduleShow() {
        int delay = AnimalPrefs.getDelayTime(context);
        // A delay of 1, or an overlay that is already attached, goes straight to showOverlay.
        // attach returns early if the view is already attached.
        if (delay != 1 && !isOverlayAttached()) {
            if (!handler.hasMessages(MSG_ID_SHOW)) {
                handler.removeMessages(MSG_ID_SHOW);
                // The delay is in seconds: a stored 5 posts MSG_ID_SHOW 5000 ms later.
                handler.sendEmptyMessageDelayed(MSG_ID_SHOW, delay * 1000);
                AnimalUtils.showDelayToast(delay);
            }
        } else {
            showOverlay();
        }
    }

    public void setAnimals(ArrayList<AnimalInfo> list) {
        // A null or empty list is ignored, so the renderer keeps its previous animals.
        if (list != null && !list.isEmpty()) {
            renderer.onAnimalsChanged(list);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        renderer.draw(gl10);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl10, QuadMesh quadMesh) {

    }

    public static class SoftHandler extends Handler {
        public SoftReference<OverlayController> ref;

        public SoftHandler(OverlayController controller) {
            ref = new SoftReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only MSG_ID_SHOW is handled. If the controller is gone, the message is dropped
            // without showing anything.
            if (msg.what == MSG_ID_SHOW) {
                OverlayController controller = ref.get();
                if (controller != null) {
                    controller.showOverlay();
                }
            }
        }
    }
}
