/*
 * Lists the apps that the server's "apps" endpoint returns for from_id and game_id, and opens
 * AppDetailActivity for a tapped one. onCreateView restores the ids after recreation, inflates the
 * list and starts the request. onPostExecute keeps the array in apps and shows each entry's name
 * in the same order. openDetail copies the tapped app's fields and its image list into the intent.
 */
package com.draritro.webgame.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.draritro.webgame.activity.account.AppDetailActivity;
import com.draritro.webgame.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 更多: the server's apps; a pick opens its detail.
 */
public class BetterFragment extends Fragment {
	/**
	 * Each key is copied as an extra of the same name; a key missing from the app's JSON becomes
	 * an empty string.
	 */
	private static final String[] DETAIL_KEYS = { "id", "name", "icon", "version", "intro", "platform", "content",
			"type", "size", "gourl", "star" };

	private String fromId;
	private String gameId;
	private ListView listView;
	private JSONArray apps;

	/**
	 * Leaves both ids null; they are then set only from the saved state in onCreateView.
	 */
	public BetterFragment() {
	}

	public BetterFragment(String fromId, String gameId) {
		this.fromId = fromId;
		this.gameId = gameId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			fromId = savedInstanceState.getString("fromId");
			gameId = savedInstanceState.getString("gameId");
		}
		// The layout is found by name in the host app's package at run time rather than through a
		// generated resource id.
		listView = (ListView) inflater.inflate(getActivity().getResources().getIdentifier("kkk_fragment_better",
				"layout", getActivity().getPackageName()), null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes apps directly, which holds because the adapter lists the
				// names in apps's order.
				openDetail(apps.optJSONObject(position));
			}
		});
		new AsyncTask<Void, Void, JSONArray>() {
			@Override
			protected JSONArray doInBackground(Void... params) {
				try {
					return HttpUtil.post("apps", "from_id", fromId, "game_id", gameId).getJSONArray("data");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONArray result) {
				// A failed request, or a fragment no longer attached, leaves the list without an
				// adapter.
				if (result == null || getActivity() == null) {
					return;
				}
				apps = result;
				ArrayList<String> names = new ArrayList<String>();
				for (int i = 0; i < apps.length(); i++) {
					names.add(apps.optJSONObject(i).optString("name"));
				}
				listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
			}
		}.execute();
		return listView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fromId", fromId);
		outState.putString("gameId", gameId);
	}

	private void openDetail(JSONObject app) {
		Intent intent = new Intent(getActivity(), AppDetailActivity.class);
		for (String key : DETAIL_KEYS) {
			intent.putExtra(key, app.optString(key));
		}
		ArrayList<String> images = new ArrayList<String>();
		JSONArray list = app.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			images.add(list.optString(i));
		}
		intent.putStringArrayListExtra("list", images);
		intent.putExtra("from_id", fromId);
		intent.putExtra("game_id", gameId);
		startActivityForResult(intent, 1);
	}
}
