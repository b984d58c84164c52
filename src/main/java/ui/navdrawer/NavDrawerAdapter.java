/*
 * Feeds drawer rows from a LinkedList of NavDrawerItem to a list view, using three row types:
 * header, item with icon, and sub-item without icon. getItemViewType picks the type; getView
 * inflates or reuses the matching layout, binds a new view holder, and fills it from the item. The
 * header row loads its avatar through the shared ImageLoader with rounded display and memory and
 * disk caching. The list is held by reference, not copied.
 */
package ui.navdrawer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import com.peldarel.ghcdroid.util.DisplayUtils;
import com.peldarel.sponsokdo.R;

import java.util.LinkedList;

import model.navdrawer.NavDrawerItem;
import model.navdrawer.NavDrawerItem.HeaderData;

public final class NavDrawerAdapter extends BaseAdapter {

	private Context context;
	private LinkedList<NavDrawerItem> items;

	public NavDrawerAdapter(Context context, LinkedList<NavDrawerItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Positions double as ids, so an item's id changes when the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		HeaderViewHolder headerViewHolder;
		ItemViewHolder itemViewHolder;
		ItemViewHolder subItemViewHolder;

		// convertView is reused only when non-null; because three view types are declared, the
		// framework hands back a view of the same type as this position.
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch (getItemViewType(position)) {
			case 0:
				HeaderData headerData = items.get(position).getHeaderData();

				if (convertView == null)
					convertView = mInflater.inflate(R.layout.drawer_header, null);

				headerViewHolder = new HeaderViewHolder();
				headerViewHolder.avatarView = (ImageView) convertView.findViewById(R.id.headerAvatar);
				headerViewHolder.nameView = (TextView) convertView.findViewById(R.id.headerNombre);
				headerViewHolder.pointsView = (TextView) convertView.findViewById(R.id.headerPuntos);
				convertView.setTag(headerViewHolder);

				// Any exception while binding the header, such as a null HeaderData, is logged
				// instead of failing the whole list.
				try {
					headerViewHolder.nameView.setText(headerData.getName());
					// The points value is formatted into the R.string.points resource as its
					// argument.
					headerViewHolder.pointsView.setText(context.getString(R.string.points, headerData.getPoints()));
					// All three drawable slots use icon_profile; the rounded displayer takes 25 dp converted to
					// pixels for the current display.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.icon_profile)
							.showImageForEmptyUri(R.drawable.icon_profile)
							.showImageOnFail(R.drawable.icon_profile)
							.displayer(new RoundedBitmapDisplayer(DisplayUtils.dpToPx(25.0F, context)))
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.build();
					ImageLoader.getInstance().displayImage(headerData.getAvatarUrl(), headerViewHolder.avatarView, options);
				} catch (Exception ex) {
					Log.e("NavDrawerListAdapter", "NavDrawerListAdapter.getView() - ERROR", ex);
				}
				break;

			case 1:
				itemViewHolder = new ItemViewHolder();
				if (convertView == null)
					convertView = mInflater.inflate(R.layout.drawer_list_item, null);
				itemViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				itemViewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(itemViewHolder);

				itemViewHolder.titleView.setText(items.get(position).getTitle());
				int iconResId = items.get(position).getIcon();
				itemViewHolder.iconView.setImageResource(iconResId);
				break;

			// Sub-items use a layout without an icon, so only the title is bound.
			case 2:
				subItemViewHolder = new ItemViewHolder();
				if (convertView == null)
					convertView = mInflater.inflate(R.layout.drawer_list_sub_item, null);
				subItemViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(subItemViewHolder);

				subItemViewHolder.titleView.setText(items.get(position).getTitle());
				break;

			default:
				break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * A header gives 0; an item whose icon id is 0 or negative gives 2, such as one made with the
	 * no-argument constructor; a positive resource id gives 1.
	 */
	@Override
	public int getItemViewType(int position) {
		NavDrawerItem item = items.get(position);
		return item.isHeader() ? 0 : (item.getIcon() > 0 ? 1 : 2);
	}

	/**
	 * Holders are set as view tags, but getView builds new ones each call and never reads a tag
	 * back.
	 */
	static final class HeaderViewHolder {
		protected ImageView avatarView;
		protected TextView nameView;
		protected TextView pointsView;
	}

	static final class ItemViewHolder {
		protected TextView titleView;
		protected ImageView iconView;
	}
}
