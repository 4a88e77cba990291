/*
 * A RecyclerView view holder whose item view is a single TextView.
 */
package app.document.async;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextHolder extends RecyclerView.ViewHolder {
    public TextHolder(TextView itemView) {
        super(itemView);
    }
}
