package app.lifecycle

/** An owner whose started state StartStopObserver keeps: true between ON_START and ON_STOP. */
interface StartTracker {
    var isStarted: Boolean
}
