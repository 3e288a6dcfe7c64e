package com.alrero.s3eadmob_wrapper;

/**
 * Banner positions, in the order of the position codes the native side sends.
 */
public enum BannerPosition {
    AdPositionTop,
    AdPositionTopLeft,
    AdPositionTopRight,
    AdPositionBottom,
    AdPositionBottomLeft,
    AdPositionBottomRight
}
