// Stand-in for the Pangle (TT) ad SDK, which cannot be had here: only the members the app calls.
// Every load answers "no ad" through the SDK's own onError callback, posted on the main looper,
// unless a test's own call to setTestFill sets a fill (and, for reward videos, a reward).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;

public class TTAdSdk {

    private static final int NO_AD = 20001;
    private static final long SPLASH_TIME = 3000;

    /**
     * Set only by a test: loads fill, and a shown reward video verifies a reward when reward is set.
     */
    public static boolean fill = false;
    public static boolean reward = false;

    public static TTAdConfig config;

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new AdNative(context);
        }
    };

    public static void setTestFill(boolean fill, boolean reward) {
        TTAdSdk.fill = fill;
        TTAdSdk.reward = reward;
    }

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    static class AdNative implements TTAdNative {
        private final Context context;

        AdNative(Context context) {
            this.context = context;
        }

        @Override
        public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadExpress(listener);
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            loadExpress(listener);
        }

        private void loadExpress(final NativeExpressAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (fill) {
                        listener.onNativeExpressAdLoad(Collections.<TTNativeExpressAd>singletonList(new ExpressAd(context)));
                    } else {
                        listener.onError(NO_AD, "no ad");
                    }
                }
            }, 0);
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (fill) {
                        listener.onRewardVideoAdLoad(new RewardAd());
                        listener.onRewardVideoCached();
                    } else {
                        listener.onError(NO_AD, "no ad");
                    }
                }
            }, 0);
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (fill) {
                        listener.onSplashAdLoad(new SplashAd(context));
                    } else {
                        listener.onError(NO_AD, "no ad");
                    }
                }
            }, 0);
        }
    }

    static class ExpressAd implements TTNativeExpressAd {
        private final View view;
        private ExpressAdInteractionListener listener;

        ExpressAd(Context context) {
            view = new FrameLayout(context);
        }

        @Override
        public void render() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // The size is always 300 by 50, whatever size the slot asked for, while
                        // the SDK reports the size it actually rendered.
                        listener.onRenderSuccess(view, 300, 50);
                    }
                }
            }, 0);
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener l) {
            listener = l;
        }

        @Override
        public void setExpressInteractionListener(AdInteractionListener l) {
            listener = l;
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onAdShow(view, 1);
                    // The dismissal follows the show at once with no user action, unlike the SDK,
                    // where it comes when the user closes the ad.
                    if (listener instanceof AdInteractionListener) {
                        ((AdInteractionListener) listener).onAdDismiss();
                    }
                }
            }, 0);
        }
    }

    static class RewardAd implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
            listener = l;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onAdShow();
                    listener.onVideoComplete();
                    if (reward) {
                        // The amount and name are fixed at 1 and "reward", and the slot's
                        // setRewardAmount and setRewardName are ignored.
                        listener.onRewardVerify(true, 1, "reward");
                    }
                    listener.onAdClose();
                }
            }, 0);
        }
    }

    static class SplashAd implements TTSplashAd {
        private final View view;

        SplashAd(Context context) {
            view = new FrameLayout(context);
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(final AdInteractionListener listener) {
            // onAdShow fires as soon as the listener is set, whether or not the view is ever
            // attached, unlike the SDK, which reports a show when the splash is displayed.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(view, 1);
                }
            }, 0);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdTimeOver();
                }
            }, SPLASH_TIME);
        }
    }
}
