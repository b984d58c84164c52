/*
 * Shows one ranking as a non-clickable list. newInstance packs the entries and the contest code
 * into the arguments, onViewCreated reads them back, and RankingAdapter draws each row. The
 * adapter also holds the code, to choose how the score is labelled. Each row shows the position,
 * the user name, the score and a rounded avatar loaded asynchronously.
 */
package com.peldarel.ghcdroid.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.peldarel.ghcdroid.api.model.ApiContestResultEntry;
import com.peldarel.ghcdroid.util.DisplayUtils;
import com.peldarel.sponsokdo.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * One page of a contest: the ranking of one period. The code is the ContestType's: -1 for the
 * referrals contest, whose score is a count of referrals, 1 and 2 for the points contests.
 */
public class ConcursosUsuariosFragment extends BaseFragment {

    @InjectView(R.id.concursosUsuariosList)
    ListView rankingList;

    /**
     * Must be used instead of the constructor, since onViewCreated reads positions and code from
     * the arguments and a fragment rebuilt by the system gets only its arguments back.
     */
    public static Fragment newInstance(List<ApiContestResultEntry> positions, int code) {
        ConcursosUsuariosFragment f = new ConcursosUsuariosFragment();
        Bundle b = new Bundle();
        // Copied into an ArrayList because putSerializable needs a Serializable object and the
        // List interface is not one. The copy also cuts the tie to later changes in the caller's
        // list.
        b.putSerializable("positions", new ArrayList<ApiContestResultEntry>(positions));
        b.putInt("code", code);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.concursos_usuarios_fragment, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast is unchecked: the Bundle gives back a plain Serializable, which is the
        // ArrayList stored by newInstance.
        List<ApiContestResultEntry> positions = (List<ApiContestResultEntry>) getArguments().getSerializable("positions");
        rankingList.setAdapter(new RankingAdapter(positions, getArguments().getInt("code")));
    }

    private final class RankingAdapter extends ArrayAdapter<ApiContestResultEntry> {
        private final int code;

        RankingAdapter(List<ApiContestResultEntry> positions, int code) {
            // The layout id given here is not used to inflate rows, because getView is overridden
            // and inflates its own.
            super(getActivity(), R.layout.concurso_usuario_list_item, positions);
            this.code = code;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Android passes back a row that scrolled off screen; reusing it avoids inflating one
            // per position, and every field is set again below so no old value remains.
            View rowView = convertView;
            if (rowView == null) {
                // Inflated without a parent, so the row's root layout parameters from XML are not
                // applied.
                rowView = getActivity().getLayoutInflater().inflate(R.layout.concurso_usuario_list_item, null);
            }
            // The score label depends on the code. With code -1 and 7 points the row reads "7
            // ref"; with code 1 or 2 it uses the points string resource formatted with 7.
            ApiContestResultEntry entry = getItem(position);
            ((TextView) rowView.findViewById(R.id.concursoPosicion)).setText(String.valueOf(entry.getPosition()));
            ((TextView) rowView.findViewById(R.id.concursoNombre)).setText(entry.getUsername());
            ((TextView) rowView.findViewById(R.id.concursoPuntos)).setText(code == -1
                    ? entry.getPoints() + " ref" : getString(R.string.points, entry.getPoints()));
            // Built again on every getView call. The icon_profile drawable covers loading, a null
            // or empty avatar url, and a failed load. The 20 dp corner radius is converted to
            // pixels for the current screen.
            DisplayImageOptions opciones = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_profile)
                    .showImageForEmptyUri(R.drawable.icon_profile)
                    .showImageOnFail(R.drawable.icon_profile)
                    .displayer(new RoundedBitmapDisplayer(DisplayUtils.dpToPx(20.0f, getActivity())))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // Loads asynchronously and caches in memory and on disk, so rows scrolled back into
            // view reuse the bitmap.
            ImageLoader.getInstance().displayImage(entry.getAvatar(), (ImageView) rowView.findViewById(R.id.concursoAvatar), opciones);
            return rowView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so the ranking cannot be tapped or selected.
            return false;
        }
    }
}
