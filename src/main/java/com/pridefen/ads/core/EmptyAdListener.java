/*
 * Gives empty bodies for the AdEventListener callbacks, so a subclass overrides only the events it
 * cares about and ignores the rest. ListAdListener builds on it.
 */
package com.pridefen.ads.core;

public class EmptyAdListener implements AdEventListener {

    @Override
    public void onAdReady(AdContainerView container) {}

    @Override
    public void onAdClosed(AdContainerView container) {}

    @Override
    public void onAdClicked(AdContainerView container) {}

    @Override
    public void onAdImpression(AdContainerView container) {}

    @Override
    public void onAdShown(AdContainerView container) {}

    @Override
    public void onAdFailed(AdContainerView container) {}

    @Override
    public void onAdLoaded(AdContainerView container) {}

    @Override
    public void onCloseClicked(AdContainerView container) {}

    @Override
    public void onAdDestroyed(AdContainerView container) {}
}
