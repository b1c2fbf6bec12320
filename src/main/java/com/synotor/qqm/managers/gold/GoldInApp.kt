package com.synotor.qqm.managers.gold

import com.creactive.qqm.pl.R
import pt.synotor.walkmebase.localize
import pt.synotor.walkmebase.managers.PreferencesManager

/**
 * The store's products. The first four are the gold packs the store lists (the one with id 2 is
 * the best value); the last 11 are sold elsewhere (promotions, no-ads periods, packs). [price] is the
 * store's price once billing has read it, else [defaultPrice].
 */
enum class GoldInApp(val id: Long, private val skuKey: Any, val amount: Long, val rive: Int, val animationIncrements: Long, private val defaultPrice: Any) {
    GOLD_1(0, "gold_pack_1", 100, R.raw.no_ads, 10, "$0.99"),
    GOLD_2(1, "gold_pack_2", 550, R.raw.no_ads, 50, "$4.99"),
    GOLD_3(2, "gold_pack_3", 1200, R.raw.no_ads, 100, "$9.99"),
    GOLD_4(3, "gold_pack_4", 2500, R.raw.no_ads, 250, "$19.99"),
    GOLD_5(4, R.string.inAppGold5Sku, 1000, R.raw.no_ads, 100, "$4.99"),
    GOLD_6(5, "gold_pack_6", 600, R.raw.no_ads, 50, "$2.49"),
    GOLD_7(6, "gold_pack_7", 300, R.raw.no_ads, 30, "$1.99"),
    GOLD_8(7, "gold_pack_8", 2000, R.raw.no_ads, 200, "$9.99"),
    REMOVE_7_DAYS(8, R.string.inAppNoAds7DaysSku, 0, R.raw.no_ads, 1, R.string.inAppNoAds7DaysPrice),
    REMOVE_28_DAYS(9, R.string.inAppNoAds28DaysSku, 0, R.raw.no_ads, 1, R.string.inAppNoAds28DaysPrice),
    REMOVE_365_DAYS(10, R.string.inAppNoAds365DaysSku, 0, R.raw.no_ads, 1, R.string.inAppNoAds365DaysPrice),
    NO_ADS(11, R.string.inAppNoAdsSku, 0, R.raw.no_ads, 1, "$4.99"),
    LIFELINE_PACK(12, R.string.inAppNoLifelinePackSku, 0, R.raw.no_ads, 1, R.string.inAppNoLifelinePackPrice),
    PREMIUM_PACK(13, R.string.inAppPremiumPackSku, 0, R.raw.no_ads, 1, "$9.99"),
    STARTER_PACK(14, R.string.inAppStarterPackSku, 0, R.raw.no_ads, 1, "$1.99");

    val sku: String get() = if (skuKey is Int) localize(skuKey) else skuKey as String

    val price: String
        get() = PreferencesManager.getSavedValue(if (defaultPrice is Int) localize(defaultPrice) else defaultPrice, "prefs_in_app_price$sku") as String
}
