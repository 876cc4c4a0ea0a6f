/*
 * Downloads one banner image while holding a permit from the shared limiter. It reads the image
 * bounds first, rejects bad or huge sizes, then decodes with power-of-two downsampling and pairs
 * the bitmap with the route and id. Any rejected step, failed decode or IllegalArgumentException
 * gives null.
 */
package app.autoclicker.remote

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.sync.withPermit

internal suspend fun loadBitmap(item: BannerEntry): SlideItem? {
    RemoteFetcher.limiter.withPermit {
        val bytes = RemoteFetcher.fetchBytes(item.imageUri, 4 * 1024 * 1024, "image/*") ?: return null
        // Both null branches, size rejection and a failed decode, reach the ?: return null after
        // the try.
        val bitmap: Bitmap = try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // This pass only fills in the dimensions; data that cannot be decoded leaves them
            // non-positive, so the range check below rejects it.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            val width = bounds.outWidth
            val height = bounds.outHeight
            // The product is taken as a Long to avoid Int overflow; for example, 8192 by 8192 is
            // about 67 million pixels and is rejected.
            if (width !in 1..8_192 || height !in 1..8_192 || width.toLong() * height > 24_000_000) {
                null
            } else {
                var sample = 1
                // For a 4000×1500 image, the sample goes 1 to 2 to 4, which gives about 1000×375
                // within 1280×640.
                while (width / sample > 1_280 || height / sample > 640) sample *= 2
                val options = bounds.apply {
                    inSampleSize = sample
                    inJustDecodeBounds = false
                }
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            }
        } catch (_: IllegalArgumentException) {
            null
        } ?: return null
        return SlideItem(bitmap, item.routeUri.toString(), item.bannerId)
    }
}
