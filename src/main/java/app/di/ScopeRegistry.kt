package app.di

import app.root.RootQualifier
import core.KoinContainer
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import scope.cleanup.Scope

internal class ScopeRegistry(_koin: KoinContainer) {
  companion object {
    private val rootQualifier = RootQualifier()
  }

  val koin: KoinContainer = _koin
  val scopeIds: HashSet<Any> = hashSetOf()
  val scopes: ConcurrentHashMap<Any, Scope> = ConcurrentHashMap()
  val rootScope: Scope = Scope(rootQualifier, _koin)

  /**
   * The root scope is registered at construction: its scopeId goes into scopeIds, while scopes is
   * keyed by its id.
   */
  init {
    this.scopeIds.add(this.rootScope.scopeId)
    this.scopes[this.rootScope.id] = this.rootScope
  }
}
