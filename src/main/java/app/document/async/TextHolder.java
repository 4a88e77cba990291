package app.document.async;

import android.widget.TextView;

import androidx.recyclerview.widget.v1_2;

/**
 * A view holder whose item view is a single TextView.
 */
public final class TextHolder extends v1_2 {
    public TextHolder(TextView itemView) {
        super(itemView);
    }
}
