package app.viewmodel

/** UI states that DocumentQaViewModel publishes: the answer, the content-security audit, an error, a message. */
class QaResultUiState

class AuditUiState

class QaErrorUiState

class MessageUiState
