/*
 * A full-screen FrameLayout that holds one ad and stacks three child layers: the ad content, the
 * controls such as the close icon, and an overlay. Its requestId looks up the live AdHolder in
 * AdHolderStore, and that holder receives errors, close clicks and impressions. The holder field
 * set through setHodler is used when the store no longer has an entry. show() opens the ad once
 * its data has loaded, and trackImpression reports an impression when the view gets a window
 * token, either at once or later through an attach listener.
 */
package com.pridefen.ads.core;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridefen.ads.global.Globals;
import com.pridefen.ads.utils.CommonUtils;
import com.pridefen.ads.utils.LogUtils;
import com.pridefen.ads.view.InterstitialActivity;
import com.pridefen.ads.view.OverlayView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Collections;
import java.util.List;

public class AdContainerView extends FrameLayout {

    /**
     * Only hideOverlay touches this view, and it does nothing while the field is null.
     */
    OverlayView overlayView;

    /**
     * The layers are added in this order, so content is drawn lowest, interaction in the middle
     * and overlay on top.
     */
    private FrameLayout contentLayer;
    FrameLayout interactionLayer;
    FrameLayout overlayLayer;

    /**
     * This is the key used with AdHolderStore, and AdManager also puts it in
     * AdRequestData.requestId.
     */
    int requestId;

    /**
     * This is the fallback when AdHolderStore has no entry for requestId; both show and the close
     * click rely on it.
     */
    public AdHolder holder;

    private AdRequestData adData;
    private boolean loaded = false;

    private ImageView closeIcon;
    private AttachStateListener attachListener;

    private InterstitialAd adMobAd = null;

    public AdContainerView(final Context context) {
        super(context);
    }

    public AdContainerView(final Context context, int rid, AdRequestData ad) {
        super(context);
        this.requestId = rid;
        this.adData = ad;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentLayer = new FrameLayout(context);
        interactionLayer = new FrameLayout(context);
        overlayLayer = new FrameLayout(context);

        // super.addView is used because this class overrides addView to redirect children into
        // contentLayer; calling the override here would put each layer inside contentLayer
        // instead.
        super.addView(contentLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.addView(interactionLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.addView(overlayLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setAdMobInterstitialAd(InterstitialAd interstitialAd) {
        this.adMobAd = interstitialAd;
    }

    /**
     * The errors come from the holder that is live in the store; once it has been removed this
     * returns an empty list, so getErrorsMsg gives "[]".
     */
    private List<ErrorCode> getErrors() {
        AdHolder h = AdHolderStore.get(this.requestId);
        if (h != null) {
            return h.getErrors();
        } else {
            return Collections.emptyList();
        }
    }

    public String getErrorsMsg() {
        return getErrors().toString();
    }

    @Override
    public void addView(View view) {
        // Clearing first keeps at most one ad view in the content layer.
        contentLayer.removeAllViews();

        // The view is detached first because Android refuses to add a view that still has a
        // parent. The two-argument overload below skips this step.
        CommonUtils.removeFromParent(view);

        contentLayer.addView(view);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams lp) {
        contentLayer.removeAllViews();

        contentLayer.addView(view, lp);
    }

    public void setCloseVisible(boolean display) {
        if (display) {
            // interstitial ads show no close button here
            if (isInterstitial()) {
                return;
            }

            // The icon is built only once, as a 20dp square at the top right of the interaction
            // layer, so that it sits above the ad content.
            if (closeIcon == null) {
                closeIcon = new ImageView(getContext());
                closeIcon.setImageBitmap(Globals.closeBitmap);

                final LayoutParams closeParams = new FrameLayout.LayoutParams(CommonUtils.dpToPx(20), CommonUtils.dpToPx(20));
                closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
                interactionLayer.addView(closeIcon, closeParams);

                closeIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(final View v) {
                        LogUtils.print("CTNative:::CloseButtonClicked");
                        // Looks the holder up again at click time, and falls back to the holder
                        // that was set once it has left the store.
                        AdHolder h = AdHolderStore.get(requestId);
                        if (h == null) {
                            h = holder;
                        }
                        if (h != null) {
                            h.getListener().onCloseClicked(AdContainerView.this);
                        }
                    }
                });
            }

            closeIcon.setVisibility(View.VISIBLE);
        }
        else if (closeIcon != null) {
            // INVISIBLE keeps the icon's space in the layout. Hiding before the icon has ever been
            // shown does nothing.
            closeIcon.setVisibility(View.INVISIBLE);
        }
    }

    final void hideOverlay() {
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
        }
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    void setLoaded(boolean aLoaded) {
        this.loaded = aLoaded;
    }

    /**
     * Does nothing unless a holder was set. If the data has not loaded, or the holder has left the
     * store, it reports ERROR_017 instead of showing. An AdMob interstitial takes precedence over
     * the SDK's own activity.
     */
    public void show() {
        if (this.holder != null) {
            // If the store has no entry, the error goes to the holder this view keeps. If the
            // entry is there but not loaded, the error goes to the stored holder.
            AdHolder h = AdHolderStore.get(this.requestId);
            if (h == null) {
                this.holder.reportError(ErrorCode.ERROR_017);
            } else if (h.isNotLoaded()) {
                h.reportError(ErrorCode.ERROR_017);
            } else {
                if (adMobAd != null) {
                    adMobAd.show();
                } else {
                    InterstitialActivity.show(this);
                }
            }
        }
    }

    public int getRequestId() {
        return this.requestId;
    }

    final boolean isInterstitial() {
        return this.adData.adType == AdType.INTERSTITIAL;
    }

    /**
     * This writes into the same AdRequestData object that AdManager gives to AdHolder, so the
     * holder sees the change.
     */
    public void setAdSourceType(AdSource.Type aType) {
        adData.sourceType = aType;
    }

    void setHodler(AdHolder h) {
        this.holder = h;
    }

    public View getInteractionView() {
        return interactionLayer;
    }

    public InterstitialAd getAdMobInterstitialAd() {
        return adMobAd;
    }

    public void reportImpression() {
        holder.onImpression();
    }

    /**
     * The window token already exists at this point, so trackImpression takes its immediate
     * branch, and an impression is reported on every attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 检测有没报曝光
        trackImpression(this);
    }

    public void trackImpression(final View adView) {
        if (adView == null) {
            return;
        }
        if (adView.getWindowToken() != null) {
            LogUtils.print("CTNative should to impression");
            reportImpression();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
            LogUtils.print("CTNative addOnAttachStateChangeListener to impression");
            // Only one listener is held in the field, so a second call before detaching overwrites
            // the reference to the first.
            attachListener = new AttachStateListener();
            adView.addOnAttachStateChangeListener(attachListener);
        }
    }

    private final class AttachStateListener implements OnAttachStateChangeListener {
        @Override
        public final void onViewAttachedToWindow(View adView) {
            if (adView.getWindowToken() != null) {
                LogUtils.print("CTNative in onViewAttachedToWindow should to impression");
                reportImpression();
            }
        }

        @Override
        public final void onViewDetachedFromWindow(View view) {
            LogUtils.print("CTNative onViewDetachedFromWindow");
            // Removing the listener and clearing the field stops later attaches from reporting
            // through this listener again.
            if (attachListener != null) {
                try {
                    view.removeOnAttachStateChangeListener(attachListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                attachListener = null;
            }
        }
    }
}
