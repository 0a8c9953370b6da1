package com.teltatec.pingonemfa;

/**
 * Fixed Singapore region with no custom region, so URLs use RegionConfig.SG's domain.
 */
public final class SingaporeRequestSender extends BaseRequestSender {
    public static final SingaporeRequestSender instance = new SingaporeRequestSender();

    @Override
    public final Region getRegion() {
        return Region.SINGAPORE;
    }

    @Override
    public final GeoInfo getCustomRegion() {
        return null;
    }

    @Override
    public final RegionConfig getEnvironment() {
        return RegionConfig.SG;
    }
}
