package com.solviria.study_watch_sdk.interfaces;

/**
 * A packet's status, set by the watch in its reply.
 */
public interface Status extends EnumValue {
}
