package com.alrero.s3eadmob_wrapper;

/**
 * Banner sizes, in the order of the size codes the native side sends.
 */
public enum BannerSize {
    BannerType,
    LargeBannerType,
    MediumRectangleType,
    FullBannerType,
    LeaderboardType,
    SkyscraperType,
    SmartBannerPortraitType,
    SmartBannerLandscapeType,
    FluidType,
    InvalidType
}
