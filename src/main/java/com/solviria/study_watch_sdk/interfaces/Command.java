package com.solviria.study_watch_sdk.interfaces;

/**
 * A packet's command; each application's command enum implements it.
 */
public interface Command extends EnumValue {
}
