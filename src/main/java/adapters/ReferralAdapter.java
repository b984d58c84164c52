/*
 * Binds ApiReferral items to rows with a rounded avatar, username and point total, but only for
 * positions 0 through 48; every later position shows a fixed limit message with no avatar instead.
 * Rows are recycled through a holder in the view's tag, so each bind sets the visibility, text and
 * click listener for the branch it takes. Tapping a normal row sends a UserProfileRequest through
 * the hosting activity's SpiceManager, and ProfileListener opens the profile screen with the
 * result. Tapping a limit row opens a web page through an ACTION_VIEW intent.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldarel.ghcdroid.activities.MiPerfilActivity;
import com.peldarel.ghcdroid.activities.RoboSpiceActionBarActivity;
import com.peldarel.ghcdroid.api.GhcRequestListener;
import com.peldarel.ghcdroid.api.model.ApiReferral;
import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.ghcdroid.util.DisplayUtils;
import com.peldarel.sponsokdo.R;

import java.util.List;

import app.request.UserProfileRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public final class ReferralAdapter extends ArrayAdapter<ApiReferral> {
    private Activity activity;
    static final class ReferralViewHolder{
        protected ImageView icon;
        protected TextView name;
        protected TextView points;
        protected RelativeLayout item;
    }
    public ReferralAdapter(Activity activity,List<ApiReferral> referidos) {
        super(activity, R.layout.referido_list_item,referidos);
        this.activity = activity;
    }
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        final ReferralViewHolder holder;
        View rowView = convertView;
        if (rowView == null){
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.referido_list_item,null);
            holder = new ReferralViewHolder();


            holder.icon = (ImageView)rowView.findViewById(R.id.referidoAvatar);
            holder.name = (TextView)rowView.findViewById(R.id.referidoNombre);
            holder.points = (TextView)rowView.findViewById(R.id.referidoPuntos);
            holder.item = (RelativeLayout)rowView.findViewById(R.id.referidoItem);

            rowView.setTag(holder);

        }else
        {
            holder = (ReferralViewHolder)  rowView.getTag();
        }

        // Past this position only a link to the dashboard is shown
        if(position<=48){
            final ApiReferral item = getItem(position);


            DisplayImageOptions opciones = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_profile)
                    .showImageForEmptyUri(R.drawable.icon_profile)
                    .showImageOnFail(R.drawable.icon_profile)
                    .displayer(new RoundedBitmapDisplayer(DisplayUtils.dpToPx(20.0f,activity)))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            // Restored here because a recycled row may have been hidden by the limit branch.
            holder.icon.setVisibility(View.VISIBLE);
            final ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(item.getReferralAvatar(), holder.icon, opciones);

            //Establecer el texto dependiendo del item
            holder.name.setText(item.getReferralUsername());
            holder.points.setText(activity.getString(R.string.points, item.getReferralTotalPoints()));
            // The listener is replaced on every bind so a recycled row never keeps the previous
            // referral's handler; it captures the item bound at this moment.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileRequest profileRequest =  new UserProfileRequest(String.valueOf(item.getReferralId()));
                    ((RoboSpiceActionBarActivity)activity).getSpiceManager().execute(profileRequest, new ProfileListener());

                }
            });
        }else{
            holder.icon.setVisibility(View.GONE);

            //Establecer el texto dependiendo del item
            holder.name.setText(activity.getString(R.string.limite_referidos));
            // A blank space overwrites any point text left from a recycled referral row.
            holder.points.setText(" ");

            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent referidosIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.rewards.example/dashboard"));
                    activity.startActivity(referidosIntent);
                }
            });
        }

        return rowView;
    }

    @Override
    public final int getCount() {
        return super.getCount();
    }

    /**
     * List-level clicks are disabled, so taps reach only the listeners set on the inner layout in
     * getView.
     */
    @Override
    public final boolean isEnabled(int position) {
        return false;
    }

    /**
     * On success, opens MiPerfilActivity with the user as a Serializable extra under the key
     * "ApiUser". The receiving screen must read that same key.
     */
    final class ProfileListener extends GhcRequestListener {
        /**
         * As an inner class it holds the adapter, whose activity both the base listener and
         * onResult use.
         */
        public ProfileListener() {
            super(ReferralAdapter.this.activity, (byte) 0);
        }

        @Override
        public final void onResult(Object result) {
            ApiUser user = (ApiUser) result;
            Intent intent = new Intent(activity, MiPerfilActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("ApiUser", user);
            intent.putExtras(b);
            activity.startActivity(intent);


        }
    }


}
