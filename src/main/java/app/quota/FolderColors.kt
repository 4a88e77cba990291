/*
 * Maps folders to hex colors from a fixed six-color palette, by name hash, by first unused entry,
 * or as a parsed color int from a folder's stored color or id hash.
 */
package app.quota

import android.graphics.Color
import com.seltalix.app.data.model.Folder
import java.util.Random
import kotlin.math.abs

object FolderColors {
    val palette = listOf(
        "#4F46E5",
        "#0EA5E9",
        "#10B981",
        "#F97316",
        "#EC4899",
        "#14B8A6"
    )

    private val random = Random()

    fun colorForName(name: String): String {
        // abs of the remainder keeps the index in 0..5, e.g. a hash of -7 gives -7 % 6 = -1, so
        // index 1.
        val index = abs((name.hashCode() + 0) % palette.size)
        return palette[index % palette.size]
    }

    fun pickUnusedColor(existingColors: List<String>): String {
        val normalizedUsed = existingColors.map { it.lowercase() }.toSet()
        // Comparison ignores case; once all six entries are in use, a random one is returned, so
        // colors can repeat.
        return palette.firstOrNull { it.lowercase() !in normalizedUsed }
            ?: palette[random.nextInt(palette.size)]
    }

    fun folderColor(folder: Folder, offset: Int): Int =
        try {
            val safeColor = folder.color?.takeIf { it.isNotBlank() && it.startsWith("#") }
                ?: palette[abs(folder.id.hashCode() + offset) % palette.size]
            Color.parseColor(safeColor)
        } catch (e: Exception) {
            Color.parseColor(palette[0])
        }
}
