/*
 * Gson deserializer that reads a JSON array of strings into a set of AdPlatform values through
 * AdPlatform.fromString, so repeated platforms collapse into one entry.
 */
package guru.ads.fusion.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import guru.ads.fusion.engine.AdPlatform
import java.lang.reflect.Type

class AdPlatformSetDeserializer : JsonDeserializer<Set<AdPlatform>> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Set<AdPlatform> {
        // Entries that are not a known platform are skipped
        return json.asJsonArray.mapNotNull { jsonElement ->
            try {
                // Only IllegalArgumentException is caught, so an element that is not a string, or
                // an input that is not an array, still throws to Gson.
                AdPlatform.fromString(jsonElement.asString)
            } catch (_: IllegalArgumentException) {
                null
            }
        }.toSet()
    }
}
