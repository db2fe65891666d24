/*
 * Binds a list of PostItem to inflated card_item rows. onCreateViewHolder inflates a row, and its
 * holder looks up the image and title views once. onBindViewHolder fills those views for a
 * position. A tap on a row builds a ViewerActivity Intent carrying that row's link and the
 * interstitial id. The adapter keeps the caller's list object itself, so getItemCount and the tap
 * handler read whatever that list holds at the time of the call.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sellania.yp.R;
import com.sellania.yp.activities.ViewerActivity;

import java.util.List;

import models.PostItem;

/**
 * Shows MainActivity's posts as card_item cards. A tap opens the post's link in ViewerActivity.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    private final Context context;
    private final List<PostItem> items;
    /**
     * Passed on unchanged as the "ini" extra of every viewer Intent; nothing else in the adapter
     * reads it.
     */
    private final String interstitialId;

    public ItemAdapter(Context context, List<PostItem> items, String interstitialId) {
        this.context = context;
        this.items = items;
        this.interstitialId = interstitialId;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, attaches the row to the
        // parent.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        PostItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // Glide loads the cover asynchronously into the holder's ImageView, so the image may
        // appear after the title.
        Glide.with(context).load(item.getCover()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class rather than a static one, so onClick can reach the adapter's context, items
     * and interstitialId.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imv);
            titleView = itemView.findViewById(R.id.maintv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ViewerActivity.class);
            // getAdapterPosition is read at tap time, so the link comes from the item bound to
            // this row now, not the item bound when the holder was created.
            intent.putExtra("link", items.get(getAdapterPosition()).getLink());
            intent.putExtra("ini", interstitialId);
            context.startActivity(intent);
        }
    }
}
