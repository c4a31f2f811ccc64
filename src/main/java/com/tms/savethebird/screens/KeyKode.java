package com.tms.savethebird.screens;

/**
 * Indicates the keyCode
 */

public enum KeyKode {
    /**
     * Only the left and right arrow keys have a value here.
     */
    enLeftArrow,
    enRightArrow
}
