package com.seltalix.app.data.api

/** Whether the user's document files sync to the cloud, as the sync settings say; false when they can't be read. */
suspend fun QuickNoteApiService.getSyncDocumentFiles(): Boolean =
    getSyncSettings().body()?.data?.syncDocumentFiles ?: false
