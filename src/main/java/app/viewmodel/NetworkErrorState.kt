/*
 * Pairs an error message with whether the network was unreachable.
 */
package app.viewmodel

data class NetworkErrorState(
    val message: String,
    val isNetworkUnreachable: Boolean
)
