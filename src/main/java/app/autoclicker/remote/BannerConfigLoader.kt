/*
 * Fetches a locale-specific carousel config over HTTPS, unwraps a JSON envelope whose data field
 * holds a second JSON document as a string, and builds at most eight distinct banner entries from
 * its images array. Their bitmaps are then loaded concurrently, and entries whose load gives null
 * are dropped. Failed UTF-8 decoding, a JSON parse error, a code other than "200" or a missing
 * nested document give an empty list rather than an exception, while an item without usable URIs
 * is skipped on its own. Items without a valid id get one from a SHA-256 hash of the image host
 * and path. BannerConfigLoader wraps the whole call as a suspend block.
 */
package app.autoclicker.remote

import app.analytics.events.BannerId
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import java.net.URI
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.loadBannerConfig(locale: Locale?): List<SlideItem> {
    // Only the language "zh" picks the Chinese key; a null locale or any other language gets the
    // English one.
    val configKey = if (locale?.language == "zh") "gameCarouselConfigZh" else "gameCarouselConfigEn"
    // The system property "autoclicker.bannerBaseUrl", when set, replaces "https://api.cloudapp.example"
    // (e.g. with a test server's "https://localhost:8443").
    val url = URI(System.getProperty("autoclicker.bannerBaseUrl", "https://api.cloudapp.example") + "/cloudapp/api/configure/getSystemConfig?configKey=$configKey")
    val bytes = RemoteFetcher.fetchBytes(url, 64 * 1024, "application/json") ?: return emptyList()
    val text = try {
        // A fresh decoder reports malformed input by throwing, where String(bytes) would
        // substitute replacement characters, so invalid UTF-8 ends the load.
        Charsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString()
    } catch (_: CharacterCodingException) {
        return emptyList()
    }
    val response = try {
        // The cast turns a top-level array or primitive into null, so the code check below fails
        // and the result is empty.
        RemoteFetcher.gson.fromJson(text, JsonElement::class.java) as? JsonObject
    } catch (_: JsonParseException) {
        null
    }
    // The code is compared as a string, so both the number 200 and the string "200" pass, but
    // 200.0 does not.
    val rawBanners = (if ((response?.get("code") as? JsonPrimitive)?.asString == "200") {
        val data = response?.get("data") as? JsonObject
        // The banner list is itself a JSON document stored as a string.
        val nested = data?.let { RemoteFetcher.stringValue(it, "configValue") }
        if (nested == null) emptyList() else {
            val root = try {
                RemoteFetcher.gson.fromJson(nested, JsonElement::class.java) as? JsonObject
            } catch (_: JsonParseException) {
                null
            }
            (root?.get("images") as? JsonArray)?.mapNotNull { value ->
                val item = value as? JsonObject ?: return@mapNotNull null
                // Both URIs must come back from httpsUri, otherwise the item is skipped.
                val image = RemoteFetcher.httpsUri(item, "imageUri") ?: return@mapNotNull null
                val route = RemoteFetcher.httpsUri(item, "routeUri") ?: return@mapNotNull null
                val extra = item.get("extra") as? JsonObject
                // Id precedence is the item's own bannerId, then the one inside extra, then a
                // generated hash id.
                val bannerId = validBannerId(RemoteFetcher.stringValue(item, "bannerId"))
                    ?: validBannerId(extra?.let { RemoteFetcher.stringValue(it, "bannerId") })
                    ?: generatedBannerId(image)
                BannerEntry(image, route, bannerId)
            }.orEmpty()
        }
    } else {
        emptyList()
    }).distinct().take(8)
    // Each async starts in the receiver scope, and awaitAll keeps config order, so distinctBy
    // keeps the first loaded slide for each id.
    return rawBanners.map { async { loadBitmap(it) } }.awaitAll()
        .filterNotNull().distinctBy { BannerId(it.bannerId) }
}

/**
 * Null or a value that fails BannerId.PATTERN gives null, which moves on to the next fallback.
 */
private fun validBannerId(value: String?): String? =
    value?.takeIf { it.matches(BannerId.PATTERN) }

/** Derives a stable id from the image host and path when the config gives none. */
private fun generatedBannerId(uri: URI): String {
    // The host is lowercased and the path normalized, so host "IMG.HOST" with path "/a/./b.png"
    // hashes the same as "img.host" with "/a/b.png"; the query and fragment play no part.
    val origin = "${uri.host.lowercase(Locale.ROOT)}${uri.normalize().rawPath}"
    val hash = MessageDigest.getInstance("SHA-256").digest(origin.toByteArray(Charsets.UTF_8))
    // Twelve digest bytes become 24 lowercase hex characters, because a Byte argument to %02x is
    // formatted as an unsigned byte.
    val value = "asset_" + hash.take(12).joinToString("") { "%02x".format(it) }
    // If the pattern rejects the value, require throws IllegalArgumentException.
    require(value.matches(BannerId.PATTERN))
    return value
}

/** [loadBannerConfig] for [locale] as the block LocaleLoadTask hands to withContext. */
class BannerConfigLoader(private val locale: Locale?) : suspend (CoroutineScope) -> List<SlideItem> {
    override suspend fun invoke(scope: CoroutineScope) = scope.loadBannerConfig(locale)
}
