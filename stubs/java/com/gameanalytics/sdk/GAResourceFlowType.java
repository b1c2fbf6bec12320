package com.gameanalytics.sdk;

/** Stand-in for the GameAnalytics SDK enum of the same name (the SDK is not served here). */
public enum GAResourceFlowType { Undefined, Source, Sink }
