package com.gameanalytics.sdk;

/** Stand-in for the GameAnalytics SDK enum of the same name (the SDK is not served here). */
public enum GAAdAction { Undefined, Clicked, Show, FailedShow, RewardReceived, Request, Loaded }
