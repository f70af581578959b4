/*
 * Host example: does what the Unity game does with the plug-in, and no more. It starts an
 * Activity under Robolectric, creates the real FusionAdsPlugin, hands it handlers that print every
 * call, and invokes each line of a calls file on the plug-in by reflection, converting each
 * argument to the parameter's type. Run: mvn -q test -Dtest=UnityHost -Dcalls=examples/calls.txt
 *
 * A line is `method arg...`; `Class.method arg...` calls a static method of the bridge package
 * (ShowRequestBuilders). An argument is a word, a "quoted string", a {JSON} or [JSON] block, null,
 * or $N for the result of line N. Handler parameters get the printing handlers. `#` starts a comment.
 */
import android.app.Activity
import android.os.Looper
import com.ralvitix.unity.ads.fusion.FusionAdsException
import com.ralvitix.unity.ads.fusion.FusionAdsPlugin
import com.ralvitix.unity.ads.fusion.IAnalyticsEventHandler
import com.ralvitix.unity.ads.fusion.IRelayEventHandler
import com.ralvitix.unity.ads.fusion.IRequestHandler
import com.ralvitix.unity.ads.fusion.InvokeResult
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs under Robolectric so Activity and the main Looper work on the JVM. The three handler fields
 * are the only handler instances, and they are handed to every matching parameter of every call.
 */
@RunWith(RobolectricTestRunner::class)
class UnityHost {
    /**
     * Prints the whole InvokeResult, including its request id, through its data-class toString.
     */
    private val requestHandler = object : IRequestHandler {
        override fun onResponse(result: InvokeResult) = println("  [request] onResponse $result")
    }

    private val relayHandler = object : IRelayEventHandler {
        override fun onAdLoaded(ad: Map<String, Any?>) = println("  [relay] onAdLoaded $ad")
        override fun onAdLoadFailed(info: Map<String, Any?>) = println("  [relay] onAdLoadFailed $info")
        override fun onAdDisplayed(ad: Map<String, Any?>) = println("  [relay] onAdDisplayed $ad")
        override fun onAdDisplayFailed(ad: Map<String, Any?>, error: Map<String, Any?>?) =
            println("  [relay] onAdDisplayFailed $ad $error")
        override fun onAdClicked(ad: Map<String, Any?>) = println("  [relay] onAdClicked $ad")
        override fun onAdHidden(ad: Map<String, Any?>) = println("  [relay] onAdHidden $ad")
        override fun onAdRevenuePaid(ad: Map<String, Any?>) = println("  [relay] onAdRevenuePaid $ad")
        override fun onBannerAdExpanded(ad: Map<String, Any?>) = println("  [relay] onBannerAdExpanded $ad")
        override fun onBannerAdCollapsed(ad: Map<String, Any?>) = println("  [relay] onBannerAdCollapsed $ad")
        override fun onUserRewarded(ad: Map<String, Any?>, reward: Map<String, Any?>?) =
            println("  [relay] onUserRewarded $ad $reward")
    }

    private val analyticsHandler = object : IAnalyticsEventHandler {
        override fun onEvent(name: String, args: Map<String, Any?>?) = println("  [analytics] onEvent $name $args")
    }

    @Test
    fun run() {
        // setup() takes the activity through create, start and resume before the plug-in is built
        // on it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val plugin = FusionAdsPlugin(activity)
        // Results are keyed by the 1-based line number shown in the output. A failed line stores
        // nothing, so a later $N for it resolves to null.
        val results = HashMap<Int, Any?>()
        File(System.getProperty("calls", "examples/calls.txt")).readLines().forEachIndexed { index, raw ->
            val line = raw.substringBefore(" #").trim()
            if (line.isEmpty() || line.startsWith("#")) return@forEachIndexed
            val tokens = tokenize(line)
            println("${index + 1}> $line")
            try {
                // The first token names the method. The rest are resolved here ($N, null, quotes)
                // and converted to parameter types inside invoke.
                val result = invoke(plugin, tokens.first(), tokens.drop(1).map { resolve(it, results) })
                results[index + 1] = result
                println("  = $result")
            } catch (e: InvocationTargetException) {
                // Method.invoke wraps whatever the called method throws. A FusionAdsException
                // prints its code; anything else prints its toString.
                val cause = e.targetException
                if (cause is FusionAdsException) println("  ! ${cause.code}: ${cause.message}") else println("  ! $cause")
            } catch (e: IllegalArgumentException) {
                println("  ! $e") // for example a null result handed on to a number parameter
            }
            // Lets answers from background threads (SDK starts, bids) reach the main looper.
            repeat(10) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
    }

    /**
     * Searches in order: a static bridge method for Class.method, then a public plug-in method,
     * then the per-kind extension classes. The first match wins.
     */
    private fun invoke(plugin: FusionAdsPlugin, name: String, args: List<Any?>): Any? {
        val pkg = FusionAdsPlugin::class.java.`package`.name
        if ('.' in name) {
            // For "ShowRequestBuilders.banner" this loads pkg.ShowRequestBuilders and matches
            // banner by its full parameter count, handlers included.
            val type = Class.forName("$pkg.${name.substringBefore('.')}")
            val method = type.methods.first { it.name == name.substringAfter('.') && it.parameterCount == args.size }
            return method.invoke(null, *convert(method, args, 0).toTypedArray())
        }
        plugin.javaClass.methods.firstOrNull { it.name == name && fits(it, args, 0) }?.let {
            return it.invoke(plugin, *convert(it, args, 0).toTypedArray())
        }
        // The per-kind calls are Kotlin extensions: static methods whose first parameter is the plug-in.
        val kinds = listOf("Banner", "Interstitial", "NativeInterstitial", "Rewarded")
        // Kotlin compiles the top-level functions of FusionAdsPlugin_Banner.kt into class
        // FusionAdsPlugin_BannerKt. skip 1 leaves out the receiver, which is passed explicitly
        // below. If nothing matches, first throws NoSuchElementException.
        val method = kinds.map { Class.forName("$pkg.FusionAdsPlugin_${it}Kt") }
            .flatMap { it.methods.toList() }
            .first { it.name == name && fits(it, args, 1) }
        return method.invoke(null, plugin, *convert(method, args, 1).toTypedArray())
    }

    /**
     * True when the non-handler parameters after the first skip number exactly args.size; for
     * (String, IRequestHandler), one argument fits.
     */
    private fun fits(method: Method, args: List<Any?>, skip: Int): Boolean =
        method.parameterTypes.drop(skip).count { !isHandler(it) } == args.size

    private fun isHandler(type: Class<*>) = type == IRequestHandler::class.java ||
        type == IRelayEventHandler::class.java || type == IAnalyticsEventHandler::class.java

    /**
     * Handler types take a printing handler without using an argument; every other parameter takes
     * the next argument in order.
     */
    private fun convert(method: Method, args: List<Any?>, skip: Int): List<Any?> {
        val remaining = args.iterator()
        return method.parameterTypes.drop(skip).map { type ->
            when (type) {
                IRequestHandler::class.java -> requestHandler
                IRelayEventHandler::class.java -> relayHandler
                IAnalyticsEventHandler::class.java -> analyticsHandler
                else -> {
                    val arg = remaining.next()
                    // Only strings are converted: "5" becomes 5 for Int or Long, and toBoolean
                    // gives true only for "true" in any case. Non-strings from $N and null pass
                    // unchanged.
                    if (arg !is String) arg else when (type) {
                        Int::class.javaPrimitiveType, Int::class.javaObjectType -> arg.toInt()
                        Long::class.javaPrimitiveType, Long::class.javaObjectType -> arg.toLong()
                        Float::class.javaPrimitiveType, Float::class.javaObjectType -> arg.toFloat()
                        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> arg.toBoolean()
                        else -> arg
                    }
                }
            }
        }
    }

    private fun resolve(token: String, results: Map<Int, Any?>): Any? = when {
        token == "null" -> null
        token.startsWith("$") -> results[token.substring(1).toInt()]
        token.startsWith("\"") -> token.substring(1, token.length - 1)
        else -> token
    }

    /**
     * Splits on whitespace, but keeps a quoted string or a balanced {…} or […] block as one token,
     * delimiters included.
     */
    private fun tokenize(line: String): List<String> {
        val tokens = ArrayList<String>()
        var i = 0
        while (i < line.length) {
            if (line[i].isWhitespace()) { i++; continue }
            val start = i
            when (line[i]) {
                '{', '[' -> {
                    // Only brackets outside JSON strings are counted. For {"a":"]"}, depth goes 1
                    // then 0 at the final }, and the loop stops. An unclosed block runs to the end
                    // of the line.
                    var depth = 0
                    var inString = false
                    do {
                        val c = line[i]
                        // On the first pass c is the opening bracket, so line[i - 1] is never read
                        // at index -1.
                        if (c == '"' && line[i - 1] != '\\') inString = !inString
                        if (!inString && (c == '{' || c == '[')) depth++
                        if (!inString && (c == '}' || c == ']')) depth--
                        i++
                    } while (depth > 0 && i < line.length)
                }
                '"' -> { i = line.indexOf('"', i + 1) + 1 }
                else -> while (i < line.length && !line[i].isWhitespace()) i++
            }
            tokens.add(line.substring(start, i))
        }
        return tokens
    }
}
