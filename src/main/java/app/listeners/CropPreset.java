/*
 * Presets that pick CropFragment's layout; RECT and CUSTOM share one.
 */
package app.listeners;

public enum CropPreset {
    RECT,
    CIRCULAR,
    CUSTOMIZED_OVERLAY,
    MIN_MAX_OVERRIDE,
    SCALE_CENTER_INSIDE,
    CUSTOM
}
