/*
 * The one Gson instance the SDK parses profiles, engine configs and event params with.
 */
package guru.ads.fusion.utils

import com.google.gson.Gson

object GsonProvider {
    val gson: Gson = Gson()
}
