/*
 * A Fragment that shows a grid of image items backed by infos, the same list the adapter was
 * given. requestHttp asks the server for the first 8 items for this page's keyword and replaces
 * the list on success. A tap opens MotoBigPicActicity with that item's fields as extras.
 */
package com.dorvodex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorvodex.FragmentInterface.HttpInterface;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.http.BeautyShowAPI;
import com.dorvodex.weimeishijie.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.activity.MotoBigPicActicity;
import me.dorvodex.adapter.RecommendAdapter;
import me.dorvodex.bean.ImageInfo;

/**
 * One page of MainBeautyShow: a grid of the pictures the server gives for the page's keyword,
 * loaded when requestHttp is called (the page is selected). An item opens its big picture.
 */
public class BeautyShowFragment extends Fragment implements HttpInterface, AdapterView.OnItemClickListener {
	/**
	 * The adapter holds this same list, so changing it and then calling notifyDataSetChanged is
	 * enough to refresh the grid.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	private RecommendAdapter adapter;

	public static BeautyShowFragment newInstance(String keyword) {
		BeautyShowFragment fragment = new BeautyShowFragment();
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is made here, before onCreateView uses it, so requestHttp must not be called
		// before onCreate.
		adapter = new RecommendAdapter(getActivity(), infos);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root view is cast directly to a GridView.
		GridView grid = (GridView) inflater.inflate(R.layout.beauty_show_page, container, false);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		return grid;
	}

	@Override
	public void requestHttp() {
		RequestParams params = new RequestParams();
		// Always the first 8 items, counted from offset 0.
		params.add("start", "0");
		params.add("range", "8");
		// The keyword comes from the arguments set by newInstance; a fragment created any other
		// way has no arguments here.
		params.add("keyword", getArguments().getString("keyword"));
		BeautyShowAPI.getImageInfo(params, new ImageInfoAsyncHttpResponse() {
			@Override
			public void onSuccess(List<ImageInfo> imageInfos) {
				// The list is replaced rather than added to, so a repeated request does not
				// duplicate items.
				infos.clear();
				infos.addAll(imageInfos);
				adapter.notifyDataSetChanged();
			}

			// A failure leaves the items already shown in place.
			@Override
			public void onFailed(String msg) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes infos, the same list the adapter shows.
		ImageInfo info = infos.get(position);
		Intent intent = new Intent(getActivity(), MotoBigPicActicity.class);
		// The small image's URL is what travels under the "url" key.
		intent.putExtra("url", info.getImageSmallUrl());
		intent.putExtra("zan", info.getUseNumber());
		intent.putExtra("commentnumber", info.getCommentnumber());
		intent.putExtra("position", position);
		intent.putExtra("name", info.getImageTitle());
		startActivity(intent);
	}
}
