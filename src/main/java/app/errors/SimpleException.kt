/*
 * Exception built from a message alone, with no cause attached.
 */
package app.errors

class SimpleException : Exception {
    constructor(msg: String) : super(msg)
}
