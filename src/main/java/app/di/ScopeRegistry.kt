package app.di

import app.root.RootKey
import org.koin.core.Koin
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import org.koin.core.scope.Scope

internal class ScopeRegistry(_koin: Koin) {
  companion object {
    private val rootQualifier = RootKey()
  }

  val koin: Koin = _koin
  val scopeIds: HashSet<Any> = hashSetOf()
  val scopes: ConcurrentHashMap<Any, Scope> = ConcurrentHashMap()
  val rootScope: Scope = Scope(rootQualifier, "_root_", true, _koin)

  /**
   * The root scope is registered at construction: its qualifier goes into scopeIds, while scopes is
   * keyed by its id.
   */
  init {
    this.scopeIds.add(this.rootScope.scopeQualifier)
    this.scopes[this.rootScope.id] = this.rootScope
  }
}
