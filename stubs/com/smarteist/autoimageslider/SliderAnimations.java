// Stand-in for autoimageslider's SliderAnimations (library not served here): the page transformation; kept by the
// slider, which changes pages without animation.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * Only this value; the library's enum lists many more page transformations.
     */
    SIMPLETRANSFORMATION
}
