/*
 * Singleton capability with a Unit value; its equality accepts any SseCapability instance, and its
 * hash is a fixed constant.
 */
package app.ads.capability

import io.ktor.client.engine.HttpClientEngineCapability

/**
 * Marker capability without a value.
 */
object SseCapability : HttpClientEngineCapability<Unit> {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		return other is SseCapability
	}

	override fun hashCode(): Int = -177755299

	override fun toString(): String = "SSECapability"
}
