package app.auth

/** Kind of a tracked event; its name is sent as the item's eventName. No caller sets one yet. */
enum class EventType
