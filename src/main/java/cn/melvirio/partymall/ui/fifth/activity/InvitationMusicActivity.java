/*
 * Loads the background music available for invitations and returns the track the user taps.
 * initData requests GetGreetingMusicList, replaces musics with the parsed list and shows each
 * entry's Titile in a plain list. The click listener set in initContent returns the tapped entry
 * as the "music" extra with RESULT_OK and finishes. Positions line up because the adapter titles
 * are built from musics in the same order.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.model.InvitationMusic;
import cn.melvirio.partymall.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

/** 邀请函的背景音乐列表，点击一首返回 music（InvitationMusic） */
public class InvitationMusicActivity extends BaseActivity {

	private ListView lv_invitation_music;
	/**
	 * The list starts empty and has no adapter until a response arrives, so no row can be clicked
	 * before it is filled. Each accepted response replaces it entirely.
	 */
	private List<InvitationMusic> musics = new ArrayList<>();

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("背景音乐").setBackImage(R.drawable.back_white).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_invitation_music);
		lv_invitation_music = (ListView) findViewById(R.id.lv_invitation_music);
		lv_invitation_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole InvitationMusic object is put into the intent, which putExtra only
				// accepts for a Serializable or Parcelable type.
				setResult(Activity.RESULT_OK, new Intent().putExtra("music", musics.get(position)));
				finish();
			}
		});
	}

	@Override
	public void initData() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmVolleyUtils.request(new ZmStringRequest(API.GetGreetingMusicList, API.getParams(), new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					AtyUtils.i("背景音乐", response);
					if (API.filterJson(response)) {
						// The list is reassigned before the adapter is set, so the list of titles
						// and the list used by the click listener always come from the same
						// response.
						musics = API.parseJson(response, InvitationMusic.class);
						List<String> titles = new ArrayList<>();
						for (InvitationMusic music : musics) {
							titles.add(music.Titile);
						}
						lv_invitation_music.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, titles));
					} else {
						API.showErrorMsg(mActivity, response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("背景音乐", error);
				}
			}));
		} else {
			// When offline, ZmNetUtils.setNetworkConnect is called instead of loading, and the
			// list stays empty.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
}
