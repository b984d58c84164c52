/*
 * Shows one page of a paged screen as a ListView of 100 text rows tagged with the page number,
 * preceded by a header placeholder view. onCreate reads the page index and builds the rows,
 * onCreateView inflates the list and adds the header, and onActivityCreated attaches the adapter
 * and this scroll listener. Scrolling is reported to the holder set through setScrollTabHolder,
 * and adjustScroll lets that holder move this list.
 */
package com.peldarel.ghcdroid.ui.kmshack.newsstand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peldarel.sponsokdo.R;

import java.util.ArrayList;

public class SampleListFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

	private ListView listView;
    private ArrayList<String> items;
    
    private int position;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The fragment must be created with an arguments Bundle; if the "position" key is absent,
    	// getInt yields 0.
    	position = getArguments().getInt("position");
        
        items = new ArrayList<>();
        
        for (int i = 1; i <= 100; i++) {
        	// Labels show the index plus one, so page 0 reads "current page: 1".
        	items.add(i + ". item - currnet page: " + (position + 1));
        }

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment_list, null);
    	listView = (ListView) v.findViewById(R.id.listView);
		View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, listView, false);
		// The placeholder takes list position 0, so item rows start at position 1, which
		// adjustScroll depends on.
		listView.addHeaderView(placeHolderView);
		
		return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        listView.setOnScrollListener(this);
    	listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item, android.R.id.text1, items));
    }
	@Override
	public final void adjustScroll(int scrollHeight) {
		
		// When asked for offset 0 and the header has already scrolled away, the list is left where
		// it is; otherwise row 1 is placed scrollHeight pixels below the top, so 120 shows 120px
		// of header space.
		if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
			return;
		}
		listView.setSelectionFromTop(1, scrollHeight);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// Nothing is reported until a holder has been set.
		if(scrollTabHolder != null)
			scrollTabHolder.updatePageScroll(view, position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
