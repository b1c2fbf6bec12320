/*
 * Unlike the GameAnalytics SDK, which sends events to its servers, this stub sends nothing. It
 * keeps each accepted event as one text line in the public events list, followed by the custom
 * dimension and the fields when they are set.
 */
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the GameAnalytics Android SDK (com.gameanalytics.sdk:gameanalytics-android is not served here),
 * with the members the app calls. Events are built as the SDK builds them ("category:id" strings with their
 * fields) and queued; with no GameAnalytics server reachable, the queue is never sent. Before initialize()
 * events are dropped, as the SDK drops them.
 */
public final class GameAnalytics {
    private static boolean initialized;
    private static boolean autoDetectAppVersion;
    private static String customDimension01 = "";
    /** Events waiting for a server that is not there. */
    public static final List<String> events = new ArrayList<>();

    private GameAnalytics() {}

    public static void configureAutoDetectAppVersion(boolean flag) { autoDetectAppVersion = flag; }

    public static void initialize(Activity activity, String gameKey, String secretKey) {
        initialized = gameKey != null && !gameKey.isEmpty() && secretKey != null && !secretKey.isEmpty();
    }

    public static void setCustomDimension01(String dimension) { customDimension01 = dimension; }

    public static void addProgressionEvent(GAProgressionStatus status, String progression01, String progression02, Map<String, Object> fields) {
        add("progression", status + ":" + progression01 + ":" + progression02, fields);
    }

    public static void addProgressionEvent(GAProgressionStatus status, String progression01, double score, Map<String, Object> fields) {
        add("progression", status + ":" + progression01 + " score=" + score, fields);
    }

    public static void addDesignEvent(String eventId, double value) { addDesignEvent(eventId, value, null); }

    public static void addDesignEvent(String eventId, double value, Map<String, Object> fields) {
        add("design", eventId + " value=" + value, fields);
    }

    public static void addBusinessEvent(String currency, int amount, String itemType, String itemId, String cartType, Map<String, Object> fields) {
        add("business", itemType + ":" + itemId + " " + amount + " " + currency + " cart=" + cartType, fields);
    }

    public static void addResourceEvent(GAResourceFlowType flowType, String currency, float amount, String itemType, String itemId) {
        add("resource", flowType + ":" + currency + ":" + itemType + ":" + itemId + " amount=" + amount, null);
    }

    public static void addErrorEvent(GAErrorSeverity severity, String message) {
        add("error", severity.name().toLowerCase(Locale.US) + ":" + message, null);
    }

    public static void addAdEvent(GAAdAction action, GAAdType type, String sdkName, String placement) {
        add("ads", action + ":" + type + ":" + sdkName + ":" + placement, null);
    }

    public static void addAdEvent(GAAdAction action, GAAdType type, String sdkName, String placement, GAAdError error) {
        add("ads", action + ":" + type + ":" + sdkName + ":" + placement + " error=" + error, null);
    }

    private static void add(String category, String event, Map<String, Object> fields) {
        if (!initialized) return;
        String dims = customDimension01.isEmpty() ? "" : " dim01=" + customDimension01;
        events.add(category + " " + event + dims + (fields == null || fields.isEmpty() ? "" : " " + fields));
    }
}
