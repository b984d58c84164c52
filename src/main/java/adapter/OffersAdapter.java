/*
 * Builds each offer row entirely in code. On the left is a 60 by 60 dp image that Picasso loads;
 * on the right is a vertical column of four TextViews made by createText. getView works out the
 * pixels-per-dp factor once per call and uses it for every padding and for the image size. The
 * held Activity supplies the Context for each view and also launches the browser intent from the
 * row's click listener.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Offer2;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the offer list, built in code like the rest of the SDK: the offer's image, title,
 * description, reward, categories and conversion time. Tapping a row opens the offer's tracking
 * URL in the browser.
 */
public class OffersAdapter extends ArrayAdapter<Offer2> {

	/**
	 * Supplies the Context and display metrics for every view made here, and is the component that
	 * starts the browser activity.
	 */
	private final Activity activity;

	public OffersAdapter(Activity activity, List<Offer2> offers) {
		// Resource id 0 is passed because getView never inflates a layout, so the base class only
		// needs the list.
		super(activity, 0, offers);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Offer2 offer = getItem(position);
		// Pixels per dp, taken as 1 dp through applyDimension and truncated to int. At density 1.5
		// this gives 1, so 8 * dp is 8 px rather than 12. At density 3.0 it gives 3, so 8 * dp is
		// 24 px.
		int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				activity.getResources().getDisplayMetrics());

		// Each call builds and returns a new row tree and does not read convertView.
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
		row.setBackgroundColor(Color.WHITE);

		ImageView image = new ImageView(activity);
		image.setLayoutParams(new LinearLayout.LayoutParams(60 * dp, 60 * dp));
		Picasso.with(activity).load(offer.getImage()).into(image);
		row.addView(image);

		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(8 * dp, 0, 0, 0);
		texts.addView(createText(offer.getName(), 16, Color.BLACK, Typeface.BOLD));
		texts.addView(createText(offer.getDescription(), 13, Color.DKGRAY, Typeface.NORMAL));
		// The reward line joins value and currency with one space, so 250 and "coins" give "250
		// coins".
		texts.addView(createText(offer.getCurrencyValue() + " " + offer.getCurrency(), 14,
				Color.parseColor("#E58D23"), Typeface.BOLD));
		// Categories and conversion time are joined by a middle dot with a space on each side.
		texts.addView(createText(offer.getCategoryString() + " \u00b7 " + offer.getConversionTime(),
				11, Color.GRAY, Typeface.NORMAL));
		row.addView(texts);

		// offer is final so the anonymous listener can capture it, and each row opens its own
		// offer's URL.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getTrackingUrl())));
			}
		});
		return row;
	}

	/**
	 * Text size is in sp, so it follows the user's font scale. A null typeface with a style picks
	 * the default family in that style.
	 */
	private TextView createText(String text, int sizeSp, int color, int style) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		view.setTextColor(color);
		view.setTypeface(null, style);
		return view;
	}
}
