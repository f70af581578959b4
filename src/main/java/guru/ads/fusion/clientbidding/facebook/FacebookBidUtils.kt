/*
 * Reads loosely typed values from config maps and turns a bid's raw price into a Double. The
 * private top-level functions do the work, and FacebookBidUtils passes calls to them unchanged.
 */
package guru.ads.fusion.clientbidding.facebook

import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FBAdBidAuctionType

/**
 * Accepts a real Boolean or the exact strings "true" and "false", since toBooleanStrictOrNull is
 * case-sensitive; "TRUE", "yes" or a number give null.
 */
private fun parseBooleanValue(map: Map<String, Any?>, key: String): Boolean? =
    when (val value = map[key]) {
        is Boolean -> value
        is String -> value.toBooleanStrictOrNull()
        else -> null
    }

/**
 * Non-string values are converted with toString, for example the number 7 becomes "7". Blank
 * results become null, as if the key were absent.
 */
private fun parseStringValue(map: Map<String, Any?>, key: String): String? =
    when (val value = map[key]) {
        null -> null
        is String -> value.takeUnless(String::isBlank)
        else -> value.toString().takeUnless(String::isBlank)
    }

/**
 * The price field is divided by 100_000; for example, 250000 becomes 2.5.
 */
private fun priceValue(notification: BidWithNotification): Double = notification.price.toDouble() / 100_000

/**
 * Treats blank and missing values alike and throws IllegalArgumentException naming the key.
 */
private fun requireStringValue(map: Map<String, Any?>, key: String): String =
    parseStringValue(map, key) ?: throw IllegalArgumentException("Facebook bidding config requires `$key`")

/**
 * Case-insensitive, so "second" and "SECOND" both map to SECOND_PRICE; any other text throws.
 */
private fun parseAuctionTypeValue(value: String) =
    when (value.uppercase()) {
        "SECOND" -> FBAdBidAuctionType.SECOND_PRICE
        "FIRST" -> FBAdBidAuctionType.FIRST_PRICE
        else -> throw IllegalArgumentException("Unsupported Facebook auction_type: $value")
    }

internal object FacebookBidUtils {
    fun parseBoolean(map: Map<String, Any?>, key: String): Boolean? = parseBooleanValue(map, key)

    fun parseString(map: Map<String, Any?>, key: String): String? = parseStringValue(map, key)

    fun priceOf(notification: BidWithNotification): Double = priceValue(notification)

    fun requireString(map: Map<String, Any?>, key: String): String = requireStringValue(map, key)

    fun parseAuctionType(value: String): FBAdBidAuctionType = parseAuctionTypeValue(value)
}
