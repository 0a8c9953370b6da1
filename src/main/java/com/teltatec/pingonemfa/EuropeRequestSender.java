/*
 * Sender fixed to the Europe region, shared through one static instance; it has no custom region,
 * so buildUrl uses RegionConfig.EU's domain.
 */
package com.teltatec.pingonemfa;

public final class EuropeRequestSender extends BaseRequestSender {
    public static final EuropeRequestSender instance = new EuropeRequestSender();

    @Override
    public final Region getRegion() {
        return Region.EUROPE;
    }

    @Override
    public final GeoInfo getCustomRegion() {
        return null;
    }

    @Override
    public final RegionConfig getEnvironment() {
        return RegionConfig.EU;
    }
}
