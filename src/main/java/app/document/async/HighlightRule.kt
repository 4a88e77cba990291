/*
 * Pairs a regular expression with a color resource id.
 */
package app.document.async

data class HighlightRule(val regex: Regex, val colorRes: Int)
