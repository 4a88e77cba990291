/*
 * Serves the Binder side of a multi-instance invalidation service. Incoming transactions reach
 * onTransact, which hands them to e, and e unpacks the parcel and calls b to register, d to
 * unregister or c to broadcast. These three methods share the service's a.c, which is both the
 * lock and the callback list, its id-to-name map a.b and its counter a.a, and every change they
 * make happens while holding a.c. A client calls b first to get a non-zero id, then passes that id
 * to c and d.
 */
package androidx.room

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException

class y_2(@JvmField val a: MultiInstanceInvalidationService) : Binder(), IMultiInstanceInvalidationService {
    override fun asBinder(): IBinder = this

    @Throws(RemoteException::class)
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = e(code, data, reply, flags)

    /**
     * Returns a new client id, or b (0) when name is null or register refuses the callback. For
     * example, with a.a at 4 the new id is 5; if register returns false, a.a goes back to 4 and 0
     * is returned, so id 5 can be handed out again.
     */
    override fun b(callback: IMultiInstanceInvalidationCallback, name: String?): Int {
        if (name == null)
            return b
        synchronized(a.c) {
            val clientId = ++a.a
            // The id is stored as the cookie, which c later reads back with getBroadcastCookie to
            // look up each client's name.
            return if (a.c.register(callback, clientId)) {
                a.b[clientId] = name
                clientId
            } else {
                --a.a
                b
            }
        }
    }

    /**
     * Calls a with tables on every registered callback whose name matches the sender's, skipping
     * the sender itself; an unknown clientId returns before any broadcast starts.
     */
    override fun c(clientId: Int, tables: Array<String>) {
        synchronized(a.c) {
            val name = a.b[clientId] ?: return
            // beginBroadcast and finishBroadcast must be paired, hence the finally; count is the
            // snapshot of callbacks the loop walks.
            val count = a.c.beginBroadcast()
            try {
                for (i in 0 until count) {
                    val cookie = a.c.getBroadcastCookie(i) as Int
                    val name1 = a.b[cookie]
                    // For example, if clients 1 and 2 are named x and client 3 is named y, a call
                    // from client 1 reaches only client 2.
                    if (clientId == cookie || name != name1)
                        continue
                    // A RemoteException from one client is swallowed so the loop still reaches the
                    // rest.
                    try {
                        val callback = (a.c.getBroadcastItem(i) as IMultiInstanceInvalidationCallback)
                        callback.a(tables)
                    } catch (_: RemoteException) {
                    }
                }
            } finally {
                a.c.finishBroadcast()
            }
        }
    }

    /**
     * Drops both the callback and the id's name, so later broadcasts neither reach this client nor
     * match its name.
     */
    override fun d(callback: IMultiInstanceInvalidationCallback, clientId: Int) {
        synchronized(a.c) {
            a.c.unregister(callback)
            a.b.remove(clientId)
        }
    }

    companion object {
        const val b: Int = 0
    }

    init {
        // attachInterface makes queryLocalInterface return this object for the descriptor, so
        // same-process callers get it directly.
        this.attachInterface(this, "androidx.room.IMultiInstanceInvalidationService")
    }

    // Reads an incoming transaction and calls the matching method: 1 registers, 2 unregisters, 3 broadcasts.
    @Throws(RemoteException::class)
    fun e(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Codes 1 through 0x00ffffff are the call-transaction range; for these, enforceInterface
        // throws unless the parcel starts with this interface token.
        if (code in 1..0x00ffffff)
            data.enforceInterface("androidx.room.IMultiInstanceInvalidationService")
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply!!.writeString("androidx.room.IMultiInstanceInvalidationService")
            return true
        }
        when (code) {
            1 -> {
                var callback: IMultiInstanceInvalidationCallback? = null
                val binder = data.readStrongBinder()
                if (binder != null) {
                    // Uses the local object when the binder lives in this process and implements
                    // the callback interface; otherwise falls back to m_2(binder).
                    val local = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback")
                    callback = if (local != null && local is IMultiInstanceInvalidationCallback) local else m_2(binder)
                }
                val name = data.readString()
                val result = this@y_2.b(callback!!, name)
                // The no-exception header is written before the result because the caller reads
                // the exception status first.
                reply!!.writeNoException()
                reply.writeInt(result)
            }

            2 -> {
                var callback: IMultiInstanceInvalidationCallback? = null
                val binder = data.readStrongBinder()
                if (binder != null) {
                    val local = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback")
                    callback = if (local != null && local is IMultiInstanceInvalidationCallback) local else m_2(binder)
                }
                val clientId = data.readInt()
                this@y_2.d(callback!!, clientId)
                reply!!.writeNoException()
            }

            // Unlike codes 1 and 2, this branch writes nothing to reply.
            3 -> {
                val clientId = data.readInt()
                val tables = data.createStringArray()!!
                this@y_2.c(clientId, tables)
            }

            else -> {
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags)
            }
        }
        return true
    }
}
