/*
 * Holds one ad unit's settings for an engine: identifiers, retry and floor-price options, and an
 * optional provider config map. buildCacheKey joins the engine ID, ad unit ID and Amazon slot into
 * a single string key.
 */
package o8

/**
 * 这是核心配置类，用于承载单个广告单元在特定平台下的完整配置信息。
 * 引擎将消耗此配置来创建广告实例。
 *
 * @property adUnitId 广告单元 ID，由平台方提供。
 * @property adAmazonSlotId Amazon 的广告位 ID，如果使用 Amazon 的服务，需要单独提供。
 * @property requireDisableAutoRetries 是否在加载失败时禁用自动重试（默认为 false）。
 * @property requiredDefaultFloorPrice 可选的默认底价。
 * @property providerConfigKey 如果需要透传给平台适配器的配置键名。
 * @property providerConfig 供平台适配器使用的自定义配置对象。
 *
 */
data class AdConfig(
    val engineId: Int,
    // --- 平台与标识 ---
    val adUnitId: String,
    val adAmazonSlotId: String?,
    // --- 行为与过滤 ---
    val requireDisableAutoRetries: Boolean = false,
    val requiredDefaultFloorPrice: Double? = null,
    // --- 扩展 ---
    val providerConfigKey: String? = null,
    val providerConfig: Map<String, Any>? = null

) {
    /**
     * 构建一个用于缓存或识别的唯一配置键。
     */
    fun buildCacheKey(): String {
        // Example: engineId 3, adUnitId "u1" and a null Amazon slot give "3_u1_noamz".
        return "${engineId}_${adUnitId}_${adAmazonSlotId ?: "noamz"}"
    }
}
