/*
 * Fills a list of saved entries, held as Realm results, showing each entry's avatar, user name,
 * photo and time, with both images loaded by Glide. Taps on the save icon, share icon and photo go
 * straight to the onClickListener given to the constructor. The more icon opens a popup menu, and
 * MyMenuItemClickListener forwards its delete and goto choices to that same listener.
 * update(RealmResults) swaps in a new list and redraws, while update() redraws the current list.
 */
package enlarge.instagramzoom.com.zoomforinstagram.adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import enlarge.instagramzoom.com.zoomforinstagram.R;
import enlarge.instagramzoom.com.zoomforinstagram.enity.ItemSave;

import io.realm.RealmResults;

public class ItemSaveAdapter extends RecyclerView.Adapter<ItemSaveAdapter.ViewHolder> {

    private Context context;
    /**
     * Null until update(RealmResults) runs; getItemCount reads it directly, so a list must be set
     * before the RecyclerView asks for items.
     */
    private RealmResults<ItemSave> listItemSave;
    private onClickListener listener;

    /**
     * Despite the parameter names imgShare and imgSave, onBindViewHolder passes the row's photo
     * view to both of those callbacks.
     */
    public interface onClickListener {

        void clickShare(ItemSave itemSave, int position, ImageView imgShare);

        void clickSave(ItemSave itemSave, int position, ImageView imgSave);

        void clickDelete(ItemSave itemSave, int position);

        void clickGoto(ItemSave itemSave, int position);

        void clickZoom(ItemSave itemSave, int position);
    }

    public ItemSaveAdapter(Context context, onClickListener listener) {

        this.context = context;
        this.listener = listener;
    }

    public void update(RealmResults<ItemSave> listItemSave) {
        this.listItemSave = listItemSave;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row against the same results, which also refreshes the positions captured by
     * the click handlers.
     */
    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_save_image, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        /*get item */
        final ItemSave itemSave = listItemSave.get(position);

        /*set linkAvatar*/
        String linkAvatar = itemSave.getProfilePicUrl();
        // The avatar loads without a placeholder, while the photo below shows ic_image until its
        // image arrives.
        Glide.with(context)
                .load(linkAvatar)
                .into(holder.imgAvatar);

        /*set userName*/
        String userName = itemSave.getUserName();
        holder.tvUserName.setText(userName);

        /*set linkPhoto*/
        String linkPhoto = itemSave.getLinkImage();
        Glide.with(context)
                .load(linkPhoto)
                .placeholder(R.drawable.ic_image)
                .into(holder.imgPhoto);


        /*settime*/
        String time = itemSave.getTime();
        holder.tvTime.setText(time);


        /*setEvenClick*/
        holder.imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the index at bind time, so it only matches the list as it stood at
                // the last rebind.
                listener.clickSave(itemSave, position, holder.imgPhoto);
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickShare(itemSave, position, holder.imgPhoto);
            }
        });
        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the more icon and captures the same item and position
                // as the other handlers.
                showPopupMenu(context, holder.imgMore, itemSave, position);
            }
        });


        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickZoom(itemSave, position);
            }
        });
    }

    /**
     * A fresh menu is inflated on each tap, so nothing is shared between popups.
     */
    private void showPopupMenu(Context context, View view, ItemSave itemSave, int position) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_item, popup.getMenu());
        // Each popup gets its own listener carrying its item and position.
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(itemSave, position));
        popup.show();
    }

    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        ItemSave itemSave;
        int position;

        public MyMenuItemClickListener(ItemSave itemSave, int position) {
            this.itemSave = itemSave;
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returns true for the delete and goto items, which were handled; any other id falls
            // through and returns false.
            switch (menuItem.getItemId()) {
                case R.id.actionDelete:
                    listener.clickDelete(itemSave, position);
                    return true;
                case R.id.actionGoto:
                    listener.clickGoto(itemSave, position);
                    return true;
                default:
            }
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return listItemSave.size();
    }

    /**
     * Looks up a row's views once when the holder is created, so each bind only sets data and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgAvatar;
        TextView tvUserName;
        ImageView imgPhoto;
        ImageView imgShare;
        ImageView imgSave;
        TextView tvTime;
        ImageView imgMore;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(R.id.imgAvatar);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            imgPhoto = itemView.findViewById(R.id.imgPhoto);
            imgShare = itemView.findViewById(R.id.imgShare);
            imgSave = itemView.findViewById(R.id.imgSave);
            tvTime = itemView.findViewById(R.id.tvTime);
            imgMore = itemView.findViewById(R.id.imgMore);
        }
    }


}
