package com.teltatec.pingonemfa;

/**
 * Fixed North America region with no custom region, so URLs use RegionConfig.NA's domain.
 */
public final class NorthAmericaRequestSender extends BaseRequestSender {
    public static final NorthAmericaRequestSender instance = new NorthAmericaRequestSender();

    @Override
    public final Region getRegion() {
        return Region.NORTH_AMERICA;
    }

    @Override
    public final GeoInfo getCustomRegion() {
        return null;
    }

    @Override
    public final RegionConfig getEnvironment() {
        return RegionConfig.NA;
    }
}
