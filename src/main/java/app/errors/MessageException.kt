/*
 * Exception that carries only a message, passed to Exception unchanged.
 */
package app.errors

class MessageException : Exception {
    constructor(msg: String) : super(msg)
}
