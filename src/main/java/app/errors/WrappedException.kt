/*
 * Exception holding a message, plus either a cause or an Int that is not stored.
 */
package app.errors

class WrappedException : Exception {
    constructor(msg: String, i: Int) : super(msg)
    constructor(msg: String, parent: Exception) : super(msg, parent)
}
