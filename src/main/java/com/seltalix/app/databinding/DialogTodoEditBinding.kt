package com.seltalix.app.databinding

import android.widget.EditText
import android.widget.TextView

/** View binding of layout/dialog_todo_edit, built by DateTimeField from its own lookups: the fields its listeners use. */
class DialogTodoEditBinding(
    val contentInput: EditText,
    val dateText: TextView
)
