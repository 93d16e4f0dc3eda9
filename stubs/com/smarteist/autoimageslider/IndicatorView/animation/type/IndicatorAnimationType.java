// Stand-in for autoimageslider's IndicatorAnimationType (library not served here): the indicator animation; kept
// by the slider, whose dots change without animation.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    /**
     * Only WORM here; the library's enum has more types, such as SLIDE.
     */
    WORM
}
