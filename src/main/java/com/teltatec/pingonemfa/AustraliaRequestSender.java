/*
 * Sender fixed to the Australia region, shared through one static instance; it has no custom
 * region, so buildUrl uses RegionConfig.AU's domain.
 */
package com.teltatec.pingonemfa;

public final class AustraliaRequestSender extends BaseRequestSender {
    public static final AustraliaRequestSender instance = new AustraliaRequestSender();

    @Override
    public final Region getRegion() {
        return Region.AUSTRALIA;
    }

    @Override
    public final GeoInfo getCustomRegion() {
        return null;
    }

    @Override
    public final RegionConfig getEnvironment() {
        return RegionConfig.AU;
    }
}
