/*
 * Shows each BasicNameValuePair as a row from punto_list_item, with the name in one TextView and
 * the value in another. Rows are recycled through a holder kept in the view tag.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldarel.sponsokdo.R;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * Point figures of a profile, each row with a label and its value. isEnabled returns false for
 * every row.
 */
public final class PointsAdapter extends ArrayAdapter<BasicNameValuePair> {
    private Activity activity;

    /**
     * Keeps the label and value views of one row; it is stored as the row's tag so recycling skips
     * findViewById.
     */
    static final class PointsViewHolder {
        protected TextView name;
        protected TextView value;
    }

    public PointsAdapter(Activity activity, List<BasicNameValuePair> items) {
        super(activity, R.layout.punto_list_item, items);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final PointsViewHolder holder;
        View rowView = convertView;
        // The layout is inflated and the holder made only when there is no row to recycle.
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.punto_list_item, null);
            holder = new PointsViewHolder();
            holder.name = (TextView) rowView.findViewById(R.id.puntoNombre);
            holder.value = (TextView) rowView.findViewById(R.id.puntoValor);
            rowView.setTag(holder);
        } else {
            // Recycled rows were all tagged by the branch above, so the cast holds.
            holder = (PointsViewHolder) rowView.getTag();
        }

        BasicNameValuePair item = getItem(position);
        holder.name.setText(item.getName());
        holder.value.setText(item.getValue());
        return rowView;
    }

    /**
     * Returning false for every position makes rows neither clickable nor selectable, so the list
     * is display only.
     */
    @Override
    public final boolean isEnabled(int position) {
        return false;
    }
}
