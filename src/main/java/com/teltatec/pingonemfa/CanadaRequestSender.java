/*
 * Sender fixed to the Canada region, shared through one static instance; it has no custom region,
 * so buildUrl uses RegionConfig.CA's domain.
 */
package com.teltatec.pingonemfa;

public final class CanadaRequestSender extends BaseRequestSender {
    public static final CanadaRequestSender instance = new CanadaRequestSender();

    @Override
    public final Region getRegion() {
        return Region.CANADA;
    }

    @Override
    public final GeoInfo getCustomRegion() {
        return null;
    }

    @Override
    public final RegionConfig getEnvironment() {
        return RegionConfig.CA;
    }
}
