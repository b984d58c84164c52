/*
 * Binds ApiWall items to rows from muro_list_item: each row has an icon loaded by the Universal
 * Image Loader singleton and a name. Each row's two child views are looked up once, kept in a
 * holder set as the row's tag, and taken from that tag when the list recycles the row. The walls
 * icon stands in while loading, for an empty URI and on failure, and loaded images are cached in
 * memory and on disk.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldarel.ghcdroid.api.model.ApiWall;
import com.peldarel.sponsokdo.R;

import java.util.List;

/**
 * Offer walls or video walls, each row with the wall's icon and name.
 */
public final class WallAdapter extends ArrayAdapter<ApiWall> {
    private Activity activity;

    /**
     * Keeps one row's icon and name views and is stored as the row's tag.
     */
    static final class WallViewHolder {
        protected ImageView icon;
        protected TextView name;
    }

    public WallAdapter(Activity activity, List<ApiWall> walls) {
        super(activity, R.layout.muro_list_item, walls);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final WallViewHolder holder;
        View rowView = convertView;
        // Inflation and view lookup happen only for a new row; recycled rows skip them.
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.muro_list_item, null);
            holder = new WallViewHolder();
            holder.icon = (ImageView) rowView.findViewById(R.id.muroIcono);
            holder.name = (TextView) rowView.findViewById(R.id.muroNombre);
            rowView.setTag(holder);
        } else {
            holder = (WallViewHolder) rowView.getTag();
        }

        ApiWall item = getItem(position);
        // Uses the same placeholder for loading, an empty URI and failure, so an ApiWall without
        // an image still shows the walls icon.
        DisplayImageOptions opciones = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_walls)
                .showImageForEmptyUri(R.drawable.icon_walls)
                .showImageOnFail(R.drawable.icon_walls)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(item.getImage(), holder.icon, opciones);
        holder.name.setText(item.getName());
        return rowView;
    }
}
