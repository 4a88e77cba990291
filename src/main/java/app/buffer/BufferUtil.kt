package app.buffer

import app.io.ByteStringOptions
import app.io.Segment
import app.io.SegmentBuffer

/**
 * The index and limit parameters are Ints, so a single comparison cannot span more than
 * Int.MAX_VALUE bytes.
 */
object BufferUtil {
  /**
   * Returns true if the bytes starting at `segmentPos` in `segment`, continuing into the
   * following segments, are equal to `bytes[1..bytesLimit)`.
   */
  @JvmStatic
  fun rangeEquals(segment: Segment, segmentPos: Int, bytes: ByteArray, bytesLimit: Int): Boolean {
    var str = segment
    var pos = segmentPos
    var limit = str.limit
    var data = str.data

    var i = 1
    while (i < bytesLimit) {
      if (pos == limit) {
        // Segment pos values are absolute positions in a data array. The chain must hold
        // bytesLimit - 1 bytes from segmentPos, or next!! throws.
        str = str.next!!
        data = str.data
        pos = str.pos
        limit = str.limit
      }
      if (data[pos] != bytes[i]) return false
      pos++
      i++
    }

    return true
  }

  @JvmField
  val HEX_DIGITS = "0123456789abcdef".toByteArray()

  /**
   * Reads the line that ends at index `newline` as UTF-8 and consumes its terminator,
   * `\n` or `\r\n`.
   */
  @JvmStatic
  fun SegmentBuffer.readLine(newline: Long): String =
    when {
      // The newline > 0 check keeps an empty "\n" line from reading index -1. Example: for
      // "ab\r\n", newline is 3, byte 2 is '\r', so "ab" is read and 2 bytes are skipped.
      newline > 0 && getByte(newline - 1L) == '\r'.code.toByte() -> {
        // Read everything until '\r\n', then skip the '\r\n'.
        readString(newline - 1L, Charsets.UTF_8).also { skip(2L) }
      }
      else -> {
        // Read everything until '\n', then skip the '\n'.
        readString(newline, Charsets.UTF_8).also { skip(1L) }
      }
    }

  /**
   * Walks the trie of `options` over the bytes of this buffer and returns the index of the
   * matched option, or the longest matched prefix option, or -1 if there is none. No bytes are
   * consumed. If `selectTruncated` is true and the buffer is empty or ends before the trie is
   * resolved, this returns [SelectTruncated].
   */
  @JvmStatic
  fun SegmentBuffer.selectOption(options: ByteStringOptions, selectTruncated: Boolean): Int {
    val head = this.head ?: return if (selectTruncated) SelectTruncated else -1

    var s: Segment? = head
    var data = head.data
    var pos = head.pos
    var limit = head.limit

    val trie = options.trie

    // This keeps the last option completed along the path, so a longer match that fails falls back
    // to it.
    var prefixIndex = -1
    var triePos = 0

    navigateTrie@ while (true) {
      // A negative value is a scan of that many bytes; zero or more is a select with that many
      // choices.
      val scanOrSelect = trie[triePos++]

      // Consume a match value.
      val possiblePrefixIndex = trie[triePos++]
      // A value of -1 means this node completes no option.
      if (possiblePrefixIndex != -1) {
        prefixIndex = possiblePrefixIndex
      }

      // We are at the end of the buffer.
      if (s == null) break@navigateTrie

      var nextStep = 0
      var nextPos = 0

      if (scanOrSelect < 0) {
        // Scan: a run of bytes that must all match.
        val trieLimit = triePos + scanOrSelect * -1
        while (true) {
          nextPos = pos + 1
          // The byte is masked to 0..255 to match the unsigned values stored in the trie.
          val byte = data[pos].toInt() and 0xff
          val nextTriePos = triePos + 1
          if (byte != trie[triePos]) {
            return prefixIndex
          }
          val scanComplete = nextTriePos == trieLimit

          if (nextPos == limit) {
            s = s!!.next!!
            nextPos = s.pos
            limit = s.limit
            data = s.data
            // The segments form a ring, so getting back to head means the buffer is used up. A
            // scan that is only partly matched counts as truncated.
            if (s === head) {
              if (!scanComplete) break@navigateTrie
              s = null
            }
          }

          if (scanComplete) {
            nextStep = trie[nextTriePos]
            break
          }
          pos = nextPos
          triePos = nextTriePos
        }
      } else {
        // Select: one byte chosen from a list of candidates.
        val selectChoiceCount = scanOrSelect
        nextPos = pos + 1
        val byte = data[pos].toInt() and 0xff
        val selectLimit = triePos + selectChoiceCount
        while (true) {
          if (triePos == selectLimit) {
            return prefixIndex
          }
          if (byte == trie[triePos]) {
            // Each choice's next step sits selectChoiceCount entries after its byte.
            nextStep = trie[triePos + selectChoiceCount]
            if (nextPos == limit) {
              s = s!!.next!!
              nextPos = s.pos
              limit = s.limit
              data = s.data
              if (s === head) {
                s = null
              }
            }
            break
          }
          triePos++
        }
      }

      // A non-negative step is the matched option index. A negative step is the trie position of
      // the next node, negated.
      if (nextStep >= 0) return nextStep
      triePos = -nextStep
      pos = nextPos
    }

    // The loop only breaks when the buffer ends before the trie is resolved.
    if (selectTruncated) return SelectTruncated
    return prefixIndex
  }


}

/**
 * The value -2 is kept apart from -1 (no match) and from every option index, which is always 0 or
 * more.
 */
internal const val SelectTruncated = -2
