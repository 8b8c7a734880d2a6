package me.android.spear.util;

/**
 * Stand-in for Spear's FailureCause: why SpearImageView could not show an image.
 */
public enum FailureCause {
    /** The image could not be read or downloaded. */
    DOWNLOAD_FAIL,
    /** The data was read but is no image BitmapFactory can decode. */
    DECODE_FAIL
}
