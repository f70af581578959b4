/*
 * The JSON key a field is read from: Gson's SerializedName under the name the config classes use.
 */
package f5

typealias JsonName = com.google.gson.annotations.SerializedName
