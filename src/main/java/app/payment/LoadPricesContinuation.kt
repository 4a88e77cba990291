/*
 * resume ignores its parameter and returns the owner's checkMembershipStatus result.
 */
package app.payment

class LoadPricesContinuation(private val owner: MembershipPayPerUseFragment) {
    suspend fun resume(parameter: Any?): Any? {
        return owner.checkMembershipStatus()
    }
}
