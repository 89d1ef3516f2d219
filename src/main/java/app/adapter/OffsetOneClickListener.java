/*
 * Click listener for a row's middle image: it reports position × 3 + 1, read at click time, so row
 * 4 selects image 13.
 */
package app.adapter;

import android.view.View;

public final class OffsetOneClickListener implements View.OnClickListener {
    public final ImageViewHolder holder;

    public OffsetOneClickListener(ImageViewHolder imageViewHolder) {
        this.holder = imageViewHolder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.listener.onImageSelected((this.holder.getAdapterPosition() * 3) + 1);
    }
}
