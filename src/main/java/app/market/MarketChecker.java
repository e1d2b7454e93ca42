/*
 * Tracks whether the current build has passed review on its market channel, keeping the answer in
 * FlagPrefs and refreshing it from a remote market list. checkReviewed answers the question; when
 * the answer is no it may call requestMarkets. requestMarkets passes a successful result to
 * checkVersions, which saves the state through saveReviewState and posts a REVIEW event on
 * EventBus. getInstance returns null until init has run. requestMarkets and its callbacks share
 * requesting and lastRequestTime to limit repeated requests.
 */
package app.market;

import app.events.Event;
import app.events.EventBus;
import app.events.EventType;
import app.common.AppInfoUtils;
import app.common.FlagPrefs;
import app.request.HttpMethod;
import app.request.RequestFactory;
import app.request.ResultCallback;
import app.support.StringUtils;

import com.galreria.bean.MarketBean;
import com.galreria.bean.MarketListBean;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场审核状态检查辅助类
 */
public class MarketChecker {
    public static MarketChecker instance;

    public Context context;
    // 需要检查审核状态的市场渠道
    public ArrayList<String> markets = new ArrayList<>();
    public long lastRequestTime;
    public boolean requesting = false;

    /**
     * Only these five channels are checked. Any other channel counts as reviewed in checkReviewed.
     */
    public MarketChecker(Context context) {
        this.context = context;
        markets.add("market_hw");
        markets.add("market_oppo");
        markets.add("market_xm");
        markets.add("market_vivo");
        markets.add("market_yyb");
    }

    public static MarketChecker getInstance() {
        return instance;
    }

    /**
     * 初始化
     * @param context 应用上下文
     */
    public static void init(final Context context) {
        instance = new MarketChecker(context);
    }

    // 比较线上版本和本地版本
    public final void checkVersions(List<MarketBean> marketList) {
        // Only the entry whose market matches the app's channel, ignoring case, is used. Example:
        // local 1.2.0 against a listed 1.3.0 is saved as reviewed. Against a listed 1.2.0 the
        // listed review flag is saved. A newer local version saves nothing.
        if (marketList == null || marketList.isEmpty()) {
            return;
        }
        String localVersion = AppInfoUtils.getVersionName();
        String channel = AppInfoUtils.getMarketChannel();
        for (MarketBean marketBean : marketList) {
            String logInfo = "market:" + marketBean.market + " version:" + marketBean.version;

            if (!channel.equalsIgnoreCase(marketBean.market)) {
                continue;
            }

            int compareResult = StringUtils.compareVersion(localVersion, marketBean.version);
            String info = "compareVersion:" + compareResult;

            if (compareResult < 0) {
                // localVersion < marketBean.version
                saveReviewState(localVersion, channel, true);
                postReviewEvent();
            } else if (compareResult == 0) {
                // localVersion == marketBean.version
                saveReviewState(localVersion, channel, marketBean.review);
                if (marketBean.review) {
                    postReviewEvent();
                }
            }
        }
    }

    /**
     * 本地审核状态查询
     * @return true 该渠道已审核
     */
    public boolean isReviewed() {
        return checkReviewed(true);
    }

    public final boolean checkReviewed(boolean tryRequest) {
        String marketChannel = AppInfoUtils.getMarketChannel();
        String log = "review check market:" + marketChannel;

        if (!markets.contains(marketChannel)) {
            log = "reviewed  true just for default market:" + marketChannel;
            return true;
        }

        // A stored true counts only while the saved review_version is at least the running
        // version. After an upgrade the channel therefore reads as unreviewed until a new answer
        // is saved.
        boolean result = FlagPrefs.getBoolean(marketChannel);
        if (result && StringUtils.compareVersion(FlagPrefs.getString("review_version"),
                AppInfoUtils.getVersionName()) >= 0) {
            return true;
        }

        log = "market is reviewed? :" + result;
        if (tryRequest) {
            // Not forced, so the 10-second throttle in requestMarkets applies.
            requestMarkets(false);
        }
        return false;
    }

    public final void postReviewEvent() {
        EventBus.getInstance().notifyListeners(new Event(EventType.REVIEW));
    }

    /**
     * 获取应用市场信息列表
     * @param forceRequest 不考虑请求状态和频率, 直接发起新请求
     */
    public void requestMarkets(final boolean forceRequest) {
        // This calls checkReviewed with false, so the check cannot call back into requestMarkets.
        if (checkReviewed(false)) {
            return;
        }

        if (!forceRequest) {
            // A request still marked in flight blocks new ones for 10 seconds from its start.
            // After that a new request is sent even if the first has not answered.
            if (requesting && Math.abs(SystemClock.uptimeMillis() - lastRequestTime) < 10000) {
                return;
            }
        }

        requesting = true;
        lastRequestTime = SystemClock.uptimeMillis();
        String url = "http://www.market.example:7111/butterfly";
        RequestFactory.createRequest(HttpMethod.GET).get(url, MarketListBean.class, new ResultCallback() {
            @Override
            public void onError(String msg, int code) {
                // Both callbacks clear requesting, so the next check can send a request at once.
                requesting = false;
                String log = "market request onError:" + msg;
            }

            @Override
            public <T> void onSuccess(T result, String msg) {
                requesting = false;
                if (result instanceof MarketListBean) {
                    checkVersions(((MarketListBean) result).marketList);
                }
            }
        });
    }

    /**
     * The version saved alongside the flag is what checkReviewed later compares with the running
     * version.
     */
    public final void saveReviewState(String version, String market, boolean isReview) {
        FlagPrefs.putBoolean3(market, isReview);
        FlagPrefs.putString2("review_version", version);
    }
}
