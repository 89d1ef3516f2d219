/*
 * View holder for the row shown while the next batch loads; it exposes only the progress bar,
 * which the adapter makes indeterminate.
 */
package app.adapter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvorio.wallpapersapp.R;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public LoadingViewHolder(View view) {
        super(view);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBarItem);
    }
}
