/*
 * Common base of Command and Status, giving each constant its integer code.
 */
package com.solviria.study_watch_sdk.interfaces;

/**
 * An enum constant that goes to the watch as a wire code.
 */
public interface EnumValue {
    int getCode();
}
