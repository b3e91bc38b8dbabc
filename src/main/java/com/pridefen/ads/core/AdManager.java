/*
 * Static entry point of the ad SDK. It initializes the SDK's managers, stores the slot ID, and
 * starts the guard service after a template update. It also builds every ad request. Each load
 * method passes down through createAd, createAdWithOptions and createAdBase to createAdCore.
 * createAdCore gives the request a new ID, runs initSdk again, packs the options into
 * AdRequestData, and picks NativeAdView or AdContainerView. It then wraps everything in an
 * AdHolder and either sends MSG_ID_START to an AdLoader or, for async calls, keeps the reused
 * AdsVO. The request counter and the guard flag are shared static state.
 */
package com.pridefen.ads.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pridefen.ads.global.Globals;
import com.pridefen.ads.manager.AdTemplateManager;
import com.pridefen.ads.manager.CacheManager;
import com.pridefen.ads.prefs.PrefsManager;
import com.pridefen.ads.tp.TpManager;
import com.pridefen.ads.utils.AppInfoReporter;
import com.pridefen.ads.utils.CommonUtils;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.LogUtils;
import com.pridefen.ads.utils.SlotIdUtils;
import com.pridefen.ads.utils.device.GaidHelper;
import com.pridefen.ads.view.InterstitialActivity;
import com.pridefen.ads.vo.AdsVO;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdManager {

    public static String logTag = AdManager.class.getSimpleName();
    public static String sdkVersion;

    // 为每一个广告生成唯一请求ID，从0开始
    public static AtomicInteger requestCounter = new AtomicInteger();

    /**
     * The flag is set on the first call to startAdGuardService, whatever that call then does, so
     * the guard start is tried at most once per process.
     */
    private static boolean adGuardStarted = false;

    public static void init(Context context, String slotId) {

        try {
            context = CommonUtils.getAppContext(context);
            String processName = CommonUtils.getProcessName(context, android.os.Process.myPid());
            if (processName != null) {
                // Processes whose names end in these suffixes return without initializing. If the
                // process name cannot be read, initSdk is skipped as well.
                if (processName.endsWith(":ctprocess1") || processName.endsWith(":ctprocess2")) {
                    Log.i(logTag, "SDK init from adGuard process");
                    return;
                }

                // 入口初始化SDK
                initSdk(context, slotId);

                Log.i(logTag, "SDK init success");
            }
        } catch (Throwable t) {
            // Any Throwable during init is printed and swallowed, so init never throws to the
            // caller.
            t.printStackTrace();
        }
    }

    /**
     * 初始化SDK调用
     *
     * @param context
     * @param slotId
     */
    private static synchronized void initSdk(Context context, String slotId) {

        if (TextUtils.isEmpty(slotId)) {
            slotId = SlotIdUtils.getDefaultSlotId(context);
        }

        // 替换 GAID
        if (CommonUtils.isInvalidId(GaidHelper.getGaid(context))) {
            GaidHelper.refresh();
        }

        PrefsManager.init(context);

        TpManager.init(context.getApplicationContext());

        // APP基本信息初始化
        AppInfoReporter app = AppInfoReporter.getInstance(context);

        LogUtils.info("PostAppInfo", "compareTime");
        long now = System.currentTimeMillis();
        // A post needs three things: compareInterval has passed since the last check, a GAID is
        // available, and the saved "timeTag" is older than postInterval. lastCompareTime moves
        // forward only when a post starts, so if timeTag is still recent, the next call checks
        // again.
        if (now - AppInfoReporter.lastCompareTime >= AppInfoReporter.compareInterval
                && !TextUtils.isEmpty(GaidHelper.getGaid(AppInfoReporter.appContext))) {

            long ts4Api = AppInfoReporter.prefs.getLong("timeTag", 0L);
            if (now - ts4Api > AppInfoReporter.postInterval) {
                new AppInfoReporter.PostThread(app).start();
                AppInfoReporter.lastCompareTime = now;
            }
        }

        SharedPreferences preferences = context.getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SLOTID", slotId);
        // apply() writes the slot ID in the background, so a read straight after may not see it on
        // disk yet.
        editor.apply();

        initTemplates(context, slotId);

        // 清理过期缓存文件
        CacheManager.clearExpired(slotId);
    }

    private static synchronized void initTemplates(final Context context, final String slotId) {
        AdTemplateManager.init(slotId);

        // 模板更新后启动守护服务
        AdTemplateManager.updateListener = new AdTemplateManager.OnUpdateListener() {
            @Override
            public void onUpdate() {
                LogUtils.debug(logTag, "CTService::init::AdTemplateManager::onUpate");
                startAdGuardService(context);
            }
        };
    }

    private static synchronized void startAdGuardService(Context context) {
        Log.d("AdGuard", "CTService::startAdGuardService");
        // The flag is set before the enable checks, so a call made while both switches are off
        // still uses up the single attempt.
        if (!adGuardStarted) {
            adGuardStarted = true;
            if (AdTemplateManager.isSdkEnabled()) {
                try {
                    // The class is looked up by reflection, so when it is absent the call fails
                    // and is ignored. Globals.nativeGuardStarted becomes true only after invoke
                    // succeeds.
                    Class    clazz  = Class.forName("com.pridefen.live.CTInit");
                    Method   launch = clazz.getMethod("init", Context.class);
                    launch.invoke(null, context);
                    Log.d("AdGuard", "CTService::native::startAdGuardService");
                    Globals.nativeGuardStarted = true;
                } catch (Throwable e) {
                    // the native guard library is optional
                }
            }
            // The service is started only on API 21 or later, and only when the template switch
            // allows it; a failure to start is logged and then ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AdTemplateManager.isAdGuardEnabled()) {
                Intent intent = new Intent(context, AdGuardService.class);
                try {
                    context.startService(intent);
                } catch (Throwable e) {
                    Log.d("AdGuard", e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /// Interstitial
    public static void showInterstitial(AdContainerView container) {
        container.show();
    }

    public static void openInterstitialActivity(AdContainerView container) {
        // Only the request ID is passed, so the activity has to find the ad through that ID.
        InterstitialActivity.open(container.getRequestId());
    }

    /// Ad loading methods

    /**
     * 加载自定义插屏广告视图
     *
     * @param slotId        广告位
     * @param withoutStyles 样式是否由自己定义
     * @param context      context
     * @param listener      listener
     * @return AdContainerView
     */
    public static AdContainerView loadInterstitialView(String slotId, boolean withoutStyles, Context context, AdEventListener listener) {
        // isNative is false in this path, so a plain AdContainerView is built, with a 1:1 ratio
        // and no category.
        return createAd(AdType.INTERSTITIAL, slotId, withoutStyles, context, false, listener).getContainer();
    }

    /**
     * 加载自定义原生广告视图
     *
     * @param slotId        广告位
     * @param withoutStyles 样式是否由自己定义
     * @param context       context
     * @param listener      listener
     * @return AdContainerView
     */
    public static AdContainerView loadNativeView(String slotId, boolean withoutStyles, Context context, AdEventListener listener) {
        return createAd(AdType.NATIVE, slotId, withoutStyles, context, false, listener).getContainer();
    }

    /**
     * 加载 banner广告视图
     *
     * @param slotId        广告位
     * @param withoutStyles 样式是否由自己定义
     * @param context       context
     * @param listener      listener
     * @return AdContainerView
     */
    public static AdContainerView loadBannerView(String slotId, boolean withoutStyles, Context context, AdEventListener listener) {
        return createAd(AdType.BANNER, slotId, withoutStyles, context, false, listener).getContainer();
    }

    /**
     * 加 原生载广告数据
     *
     * @param slotId    广告位ID
     * @param context   context
     * @param ratioType 比例
     * @param listener  listener
     * @return NativeAdView
     */
    public static NativeAdView loadNativeAd(String slotId, Context context, CTImageRatioType ratioType, AdEventListener listener) {
        // The cast holds because isNative true makes createAdCore build a NativeAdView.
        return (NativeAdView) createAdWithOptions(AdType.NATIVE, true, slotId, false, context, false, ratioType, null, null, listener, false, false).getContainer();
    }

    /**
     * 加载视频广告数据
     *
     * @param slotId   广告位ID
     * @param context  context
     * @param listener listener
     * @return NativeAdView
     */
    public static NativeAdView loadVideoAd(String slotId, Context context, AdEventListener listener) {
        // AdType.VIDEO sets contentType to video in createAdCore, and the ratio is fixed at 19:10.
        return (NativeAdView) createAdWithOptions(AdType.VIDEO, true, slotId, false, context, false, CTImageRatioType.RATIO_19_TO_10, null, null, listener, false, false).getContainer();
    }

    /**
     * 加载分类原生广告数据
     *
     * @param slotId    广告位ID
     * @param context   context
     * @param ratioType 比例
     * @param adsCat    分类
     * @param subCats   子分类
     * @param listener  listener
     * @return NativeAdView
     */
    public static NativeAdView loadCategorizedNativeAd(String slotId, Context context, CTImageRatioType ratioType, CTAdsCat adsCat, List<String> subCats, AdEventListener listener) {
        // This is the only load method here that sets validate to true.
        return (NativeAdView) createAdWithOptions(AdType.NATIVE, true, slotId, false, context, false, ratioType, adsCat, subCats, listener, false, true).getContainer();
    }

    /**
     * 异步加载原生广告数据
     *
     * @param requestCode 请求码
     * @param slotId      广告位ID
     * @param context     context
     * @param ratioType   比例
     * @param listener    listener
     */
    public static void loadNativeAdAsync(int requestCode, String slotId, Context context, CTImageRatioType ratioType, ListAdListener listener) {
        // async is true, so no start message is sent and the holder is not returned. Results can
        // only arrive through the listener.
        createAdBase(AdType.NATIVE, true, slotId, false, context, ratioType, null, null, listener, false, false, true, 0, requestCode);
    }

    /**
     * 创建默认广告容器
     *
     * @param t            类型
     * @param slotId       广告位ID
     * @param surpportView 自定义
     * @param context      context
     * @param debug        未使用
     * @param listener     listener
     * @return AdHolder
     */
    private static AdHolder createAd(AdType t, String slotId, boolean surpportView, Context context, Boolean debug, AdEventListener listener) {
        // The debug argument is passed along but is not read anywhere in the shown code.
        return createAdWithOptions(t, false, slotId, surpportView, context, debug, CTImageRatioType.RATIO_1_TO_1, null, null, listener, false, false);
    }

    public static AdHolder createAdWithOptions(AdType t, boolean isNative, String slotId, boolean surpportView, Context context, Boolean debug, CTImageRatioType ratioType, CTAdsCat adsCat, List<String> subCats, AdEventListener listener, boolean loading, boolean validateParam) {
        // This is the synchronous path, with adIndex -1 and requestCode 1.
        return createAdBase(t, isNative, slotId, surpportView, context, ratioType, adsCat, subCats, listener, loading, validateParam, false, -1, 1);
    }

    static AdHolder reloadAd(AdsVO ad, AdHolder holder) {
        // The new holder copies the old holder's settings but gets a new request ID. It uses the
        // context saved by the last createAdCore, and because async is true, the given AdsVO is
        // set in place of a fresh load.
        return createAdCore(holder.getAdType(), holder.isNative(), holder.getSlotId(), holder.isSupportView(), ContextHolder.get(), holder.getRequestData().ratioType, holder.getRequestData().adsCat, holder.getRequestData().subCats, holder.getListener(), holder.isLoading(), holder.getRequestData().validate, true, ad, holder.isCommon(), holder.getAdIndex(), 1, true);
    }

    /**
     * 创建广告基础方法
     *
     * @param t          // 类型
     * @param isNative   // 是否原生
     * @param slotId     // 广告位
     * @param surpport   // 自定义
     * @param context    // context
     * @param ratioType  // 比例
     * @param adsCat     // 分类
     * @param subCats    // 分类下的二级分类
     * @param listener   // listener
     * @param loading    // 加载
     * @param validate   // 验证
     * @param async      // 异步
     * @param adIndex    // 索引
     * @param requestCode 标识符
     * @return AdHolder
     */
    private static AdHolder createAdBase(AdType t, boolean isNative, String slotId, boolean surpport, Context context, CTImageRatioType ratioType, CTAdsCat adsCat, List<String> subCats, AdEventListener listener, boolean loading, boolean validate, boolean async, int adIndex, int requestCode) {
        return createAdCore(t, isNative, slotId, surpport, context, ratioType, adsCat, subCats, listener, loading, validate, async, null, false, adIndex, requestCode, false);
    }

    protected static AdHolder createAdCore(AdType t, boolean isNative, String slotId, boolean surpport,
                                    Context cxt, CTImageRatioType ratioType, CTAdsCat adsCat,
                                    List<String> subCats, AdEventListener listener, boolean loading, boolean validate,
                                    boolean async, AdsVO reuseData, boolean common, int adIndex, int requestCode, boolean listenerImpl) {
        // 标识符
        final int rid = requestCounter.getAndIncrement();

        // 初始context
        Context context = CommonUtils.getAppContext(cxt);
        // 保存context以便之后获取
        ContextHolder.set(context);
        // 初始化SDK，以防用户没调用
        initSdk(context, slotId);

        // 广告数据组装模块
        AdRequestData adData = new AdRequestData();
        // 广告标识符
        adData.requestId = rid;
        // 自定义
        adData.supportView = surpport;
        // 图片大小
        adData.ratioType = ratioType;
        adData.requestCode = requestCode;
        // 主类型
        adData.adsCat = adsCat;
        adData.subCats = subCats;
        adData.listenerImpl = listenerImpl;
        // 广告位
        adData.slotId = slotId;
        // 类型
        adData.adType = t;
        // 是否原生
        adData.isNative = isNative;
        adData.listener = listener;
        adData.validate = validate;
        // Only VIDEO maps to video content; every other type is treated as html.
        adData.contentType = t == AdType.VIDEO ? AdContentType.video : AdContentType.html;

        // 广告内容载体 - 容器
        AdContainerView acv = isNative
                ? new NativeAdView(context, rid, adData)
                : new AdContainerView(context, rid, adData);

        // 广告容器 + 广告数据 组装到 AdHolder 中
        AdHolder holder = new AdHolder(rid, adData, acv);

        // 开关
        holder.setLoading(loading);
        holder.setCommon(common);
        holder.setAdIndex(adIndex);

        AdLoader loader = new AdLoader(holder);

        if (!async) {
            // In synchronous mode loading starts at once, and the AdsVO is left unset for the
            // loader to fill.
            loader.sendMessage(CTMsgEnum.MSG_ID_START);
        }
        else {
            // 将原来的数据给新广告
            holder.setAdsVO(reuseData);
        }

        LogUtils.debug(logTag, adData.toString());
        return holder;
    }

    /**
     * 原生守护库加载开关
     *
     * @return 开关状态
     */
    public static boolean isSdkEnabled() {
        return AdTemplateManager.isSdkEnabled();
    }

    public static boolean isAdGuardEnabled() {
        return AdTemplateManager.isAdGuardEnabled();
    }
}
