/*
 * Shows a three-column grid of video entries for one channel, filled from a remote JSON list and
 * paged on scroll. initData emits the channel's last saved list from preferences first, then a
 * fresh load. initListener advances page and loads the next page when the adapter asks for more.
 * loadVideoList chooses loadSeriesList or loadFilmList by channelId. Both loaders check DataCache
 * before fetching, map entries into BajieBean, then store the raw response and the mapped list.
 * channelId and adapter are set in initView, so it must run before initData, initListener or the
 * loaders.
 */
package com.cyrovia.md5.app.video.frag;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import app.common.DensityUtil;
import utils.DataCache;
import shared.app.core.Decryptor;
import core.app.main.util.ApiConfig;
import app.util.HttpUtils;
import modules.video.app.ui.video.frag.CachedListType;
import modules.video.app.ui.video.frag.FilmListType;
import modules.video.app.ui.video.frag.InitSubscriber;
import modules.video.app.ui.video.frag.MoreSubscriber;
import modules.video.app.ui.video.frag.SeriesListType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.google.gson.Gson;
import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.GridItemDecoration;
import app.common.PrefsHelper;
import app.App;
import com.cyrovia.md5.app.video.adapter.VideoHomeAdapter;
import com.cyrovia.md5.R;
import com.cyrovia.video.model.entity.BajieBean;
import com.cyrovia.video.model.entity.IqiyiFilmListEntity;
import com.cyrovia.video.model.entity.IqiyiSeriesListEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QySeriesFragment extends BaseFragment{
	public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});
	public RecyclerView listView;
	/**
	 * The same list instance is handed to VideoHomeAdapter in initView.
	 */
	public List<BajieBean> beans = new LinkedList<>();
	public VideoHomeAdapter adapter;
	/**
	 * Read from the arguments in initView. It picks the branch in loadVideoList, decides how
	 * vod_continu is built for each entry, and prefixes the preferences key of the saved list.
	 */
	public int channelId;
	/**
	 * Page number placed in the series URL, starting at 1. Only the load-more callback changes it,
	 * and loadFilmList does not use it.
	 */
	public int page = 1;

	/**
	 * initView reads channelId back using the same decrypted key, so the two keys must stay equal.
	 */
	public static QySeriesFragment newInstance(int channelId) {
		Bundle args = new Bundle();
		args.putInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), channelId);
		QySeriesFragment fragment = new QySeriesFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initView() {
		// A missing argument yields channel 1.
		channelId = this.getArguments().getInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), 1);
		listView = mRootView.findViewById(R.id.recyclerView);
		GridLayoutManager gridlm = new GridLayoutManager(getActivity(), 3);
		listView.setLayoutManager(gridlm);
		adapter = new VideoHomeAdapter(R.layout.item_res_list_home, beans);
		listView.setAdapter(adapter);
		// The top divider depends on headers already present right after the adapter is built.
		addGridDecoration(listView, adapter.getHeaderLayoutCount() > 0);
	}

	@Override
	public boolean useEventBus() {
		return false;
	}

	@Override
	public BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void showMsg(String title, String msg) {

	}

	public void addGridDecoration(RecyclerView recyclerView, boolean isDrawHeadFooterDivider) {
		// Returns early if any decoration exists, so repeated calls never stack spacing.
		if (recyclerView.getItemDecorationCount() > 0) return;
		// The same 4dp value sets both the outer margin and the gap between items, for example
		// about 8px at density 2.
		int space = DensityUtil.dp2px(App.context, 4.0F);
		GridItemDecoration.Builder builder = new GridItemDecoration.Builder(App.context);

		builder.color(android.R.color.transparent);
		builder.margin(space, space);
		builder.spacing(space);
		builder.showFirstLine(isDrawHeadFooterDivider);
		builder.showLastLine(true);
		recyclerView.addItemDecoration(builder.build());
	}

	@Override
	public void initData() {
		// Emits the cached list first (if any), then the freshly loaded one
		Observable.create(new ObservableOnSubscribe<List<BajieBean>>() {
			@Override
			public void subscribe(ObservableEmitter<List<BajieBean>> observer) throws Exception {
				try {
					// The key is channelId plus a decrypted suffix, the same key both loaders
					// write, so each channel has its own saved list. An empty result means nothing
					// is saved, and the cached emission is skipped.
					String str = (String) PrefsHelper.get(channelId + Decryptor.decrypt(new byte[]{}, new byte[]{}), "");
					if (!TextUtils.isEmpty(str)) {
						List<BajieBean> beans = new Gson().fromJson(str, new CachedListType(QySeriesFragment.this).getType());
						observer.onNext(beans);
					}
					// The fresh load runs even after a cached list was emitted, so the subscriber
					// can get two onNext calls. An exception from parsing or loading reaches
					// onError, possibly after the cached list.
					List<BajieBean> beans = loadVideoList();
					observer.onNext(beans);
					observer.onComplete();
				} catch (Exception e) {
					e.printStackTrace();
					observer.onError(e);
				}
			}
		}).compose(RxLifecycleUtils.bindToLifecycle(this))
				.subscribe(new InitSubscriber(this, null));
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_home_rec;
	}

	@Override
	public void initListener() {
		adapter.setOnLoadMoreListener(() -> {
			// page advances before the request is built, so the first load-more asks
			// loadSeriesList for page 2.
			page++;
			Observable.create(new ObservableOnSubscribe<List<BajieBean>>() {
				@Override
				public void subscribe(ObservableEmitter<List<BajieBean>> observer) throws Exception {
					try {
						List<BajieBean> beans = loadVideoList();
						observer.onNext(beans);
						observer.onComplete();
					} catch (Exception e) {
						e.printStackTrace();
						observer.onError(e);
					}
				}
			}).compose(RxLifecycleUtils.bindToLifecycle(QySeriesFragment.this))
					.subscribe(new MoreSubscriber(QySeriesFragment.this, null));
		}, listView);
	}

	/**
	 * Reads a saved video-type preference, which has a decrypted default. For ApiConfig.BK,
	 * ApiConfig.GK and literal 6 it turns that into a type filter for loadSeriesList. Every other
	 * channel goes to loadFilmList, which takes no page or filter.
	 */
	public final List<BajieBean> loadVideoList() throws JSONException {
		List<BajieBean> beans;
		String videoType = (String) PrefsHelper.get(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
		if (channelId == ApiConfig.BK) {
			String bk = Decryptor.decrypt(new byte[]{}, new byte[]{});
			String type = "";
			// The filter is either another decrypted value or bk, depending on how the preference
			// compares with decrypted values. If neither branch assigns, it stays empty, and
			// loadSeriesList then adds no filter.
			if (Decryptor.decrypt(new byte[]{}, new byte[]{}).equals(videoType))
				type = Decryptor.decrypt(new byte[]{}, new byte[]{});
			else if (!Decryptor.decrypt(new byte[]{}, new byte[]{}).equals(videoType))
				type = bk;
			beans = loadSeriesList(channelId, type);
		} else if (channelId == ApiConfig.GK) {
			// Same selection as the BK branch, with gk as the default filter.
			String gk = Decryptor.decrypt(new byte[]{}, new byte[]{});
			String type = "";
			if (Decryptor.decrypt(new byte[]{}, new byte[]{}).equals(videoType))
				type = Decryptor.decrypt(new byte[]{}, new byte[]{});
			else if (!Decryptor.decrypt(new byte[]{}, new byte[]{}).equals(videoType))
				type = gk;

			beans = loadSeriesList(channelId, type);
		} else if (channelId == 6) {
			// Same selection again, with series as the default filter.
			String series = Decryptor.decrypt(new byte[]{}, new byte[]{});
			String type = "";
			if (Decryptor.decrypt(new byte[]{}, new byte[]{}).equals(videoType))
				type = Decryptor.decrypt(new byte[]{}, new byte[]{});
			else if (!Decryptor.decrypt(new byte[]{}, new byte[]{}).equals(videoType))
				type = series;

			beans = loadSeriesList(channelId, type);
		} else {
			beans = loadFilmList();
		}
		return beans;
	}

	/**
	 * Builds the URL from decrypted pieces, the channel and the current page. The filter is
	 * appended only when type is non-empty.
	 */
	public final List<BajieBean> loadSeriesList(int channel, String type) throws JSONException {
		String url = Decryptor.decrypt(new byte[]{}, new byte[]{}) + channel + Decryptor.decrypt(new byte[]{}, new byte[]{}) + page + Decryptor.decrypt(new byte[]{}, new byte[]{});
		if (!TextUtils.isEmpty(type))
			url = url.concat(Decryptor.decrypt(new byte[]{}, new byte[]{}) + type);
		String result = DataCache.getInstance(App.context).get(url);
		// A cached body under 10 characters counts as missing. For example, a 9-character entry
		// triggers HttpUtils.fetchString.
		if (TextUtils.isEmpty(result) || result.length() < 10) {
			result = HttpUtils.fetchString(url, false);
		}
		JSONObject jsonObject = new JSONObject(result);
		// optJSONObject and optJSONArray return null for an absent key. A response without this
		// nesting therefore fails with NullPointerException on the next dereference, not
		// JSONException.
		jsonObject = jsonObject.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}));
		JSONArray listObject = jsonObject.optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
		Gson gson = new Gson();
		List<IqiyiSeriesListEntity> iqiyiSeriesListEntities = gson.fromJson(listObject.toString(), new SeriesListType(this).getType());
		List<BajieBean> iqList = new ArrayList<>();
		// Cache and preferences are written only when at least one entry parsed. An empty page
		// returns an empty list and leaves the earlier saved data as it was.
		if (iqiyiSeriesListEntities != null && iqiyiSeriesListEntities.size() > 0) {
			for (int a = 0; a < iqiyiSeriesListEntities.size(); a++) {
				IqiyiSeriesListEntity entity = iqiyiSeriesListEntities.get(a);
				BajieBean bean = new BajieBean();
				// This uses the channelId field, not the channel parameter. Every caller passes
				// channelId, so the two agree.
				bean.setVod_cid(channelId + "");
				bean.setVod_id(entity.getAlbumId() + "");
				bean.setVod_name(entity.getTitle());
				bean.setVod_title(entity.getFocus());
				bean.setVod_stars(entity.getScore() + "");
				bean.setVod_url(entity.getPlayUrl());
				// Channels 4 and 2 show episode progress. If latestOrder differs from videoCount,
				// or is at most 0, latestOrder is wrapped in decrypted text: 12 of 40 shows 12.
				// Otherwise videoCount is shown with a suffix: 40 of 40 shows 40.
				if (channelId == 4 || channelId == 2) {
					int end = entity.getLatestOrder();
					int total = entity.getVideoCount();
					if (total != end || end <= 0)
						bean.setVod_continu(Decryptor.decrypt(new byte[]{}, new byte[]{}) + end + Decryptor.decrypt(new byte[]{}, new byte[]{}));
					else
						bean.setVod_continu(total + Decryptor.decrypt(new byte[]{}, new byte[]{}));
				} else if (channelId == 6) {
					// For channel 6, the text after one character past the first decrypted marker,
					// plus a suffix, becomes the progress, and the first four characters of period
					// become the year. A period shorter than four characters throws
					// StringIndexOutOfBoundsException. The id switches to sourceId even when
					// period is empty.
					String date = entity.getPeriod();
					if (!TextUtils.isEmpty(date) && date.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
						date = date.substring(date.indexOf(Decryptor.decrypt(new byte[]{}, new byte[]{})) + 1);
						date += Decryptor.decrypt(new byte[]{}, new byte[]{});
						bean.setVod_continu(date);
						date = entity.getPeriod().substring(0, 4);
						bean.setVod_year(date);
					}
					bean.setVod_id(entity.getSourceId() + "");
				} else {
					bean.setVod_continu(entity.getFocus());
				}
				bean.setVod_content(entity.getDescription());
				IqiyiSeriesListEntity.PeopleBean people = entity.getPeople();
				if (people != null) {
					List<IqiyiSeriesListEntity.PeopleBean.MainCharactorBean> mainCharactorBeans = people.getMain_charactor();
					if (mainCharactorBeans != null) {
						StringBuilder sb = new StringBuilder();
						// The separator is added only once the builder is non-empty. So if the
						// first name is empty, the second name follows with no separator.
						for (IqiyiSeriesListEntity.PeopleBean.MainCharactorBean mainCharactorBean : mainCharactorBeans) {
							if (!sb.toString().isEmpty()) {
								sb.append(Decryptor.decrypt(new byte[]{}, new byte[]{}));
							}
							sb.append(mainCharactorBean.getName());
						}
						bean.setVod_actor(sb.toString());
					}
				}
				// A null categories value throws NullPointerException here.
				bean.setVod_hits(entity.getCategories().toString());
				List<String> imageSizes = entity.getImageSize();
				String pic = entity.getImageUrl();
				// Only with more than three sizes is a decrypted token in the image URL replaced
				// by the third-from-last size wrapped in decrypted text. With sizes [a,b,c,d,e]
				// that is c.
				if (imageSizes != null && imageSizes.size() > 3) {
					pic = pic.replace(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}) + imageSizes.get(imageSizes.size() - 3) + Decryptor.decrypt(new byte[]{}, new byte[]{}));
				}
				bean.setVod_pic(pic);
				iqList.add(bean);
			}
			// The raw response is cached under the URL with a 60 * 60 lifetime. The mapped list
			// replaces the channel's saved list, so after paging, initData next shows the latest
			// page loaded, not page 1.
			DataCache.getInstance(App.context).put(url, result, 60 * 60);
			PrefsHelper.put(channelId + Decryptor.decrypt(new byte[]{}, new byte[]{}), new Gson().toJson(iqList));
		}
		return iqList;
	}

	/**
	 * Same flow as loadSeriesList, but the URL is fixed with no page or filter, so each load-more
	 * requests the same list.
	 */
	public final List<BajieBean> loadFilmList() throws JSONException {
		String url = Decryptor.decrypt(new byte[]{}, new byte[]{});
		String jsonData = DataCache.getInstance(App.context).get(url);
		if (TextUtils.isEmpty(jsonData) || jsonData.length() < 10) {
			jsonData = HttpUtils.fetchString(url, false);
		}

		JSONObject jsonObject = new JSONObject(jsonData);
		jsonObject = jsonObject.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}));
		JSONArray listObject = jsonObject.optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
		Gson gson = new Gson();
		List<IqiyiFilmListEntity> iqiyiFilmListEntities = gson.fromJson(listObject.toString(), new FilmListType(this).getType());
		List<BajieBean> iqList = new ArrayList<>();
		if (iqiyiFilmListEntities != null && iqiyiFilmListEntities.size() > 0) {
			for (int a = 0; a < iqiyiFilmListEntities.size(); a++) {
				IqiyiFilmListEntity entity = iqiyiFilmListEntities.get(a);
				BajieBean bean = new BajieBean();
				bean.setVod_cid(channelId + "");
				bean.setVod_name(entity.getName());
				bean.setVod_title(entity.getFocus());
				bean.setVod_url(entity.getPlayUrl());
				// Film entries put the score in vod_continu and set no vod_id, vod_stars or
				// vod_year.
				bean.setVod_continu(entity.getScore() + "");
				bean.setVod_content(entity.getDescription());
				IqiyiFilmListEntity.PeopleBean people = entity.getPeople();
				if (people != null) {
					List<IqiyiFilmListEntity.PeopleBean.MainCharactorBean> mainCharactorBeans = people.getMain_charactor();
					if (mainCharactorBeans != null) {
						StringBuilder sb = new StringBuilder();
						for (IqiyiFilmListEntity.PeopleBean.MainCharactorBean mainCharactorBean : mainCharactorBeans) {
							if (!sb.toString().isEmpty()) {
								sb.append(Decryptor.decrypt(new byte[]{}, new byte[]{}));
							}
							sb.append(mainCharactorBean.getName());
						}
						bean.setVod_actor(sb.toString());
					}
				}
				bean.setVod_hits(entity.getCategories().toString());
				List<String> imageSizes = entity.getImageSize();
				String pic = entity.getImageUrl();
				if (imageSizes != null && imageSizes.size() > 3) {
					pic = pic.replace(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}) + imageSizes.get(imageSizes.size() - 3) + Decryptor.decrypt(new byte[]{}, new byte[]{}));
				}
				bean.setVod_pic(pic);
				iqList.add(bean);
			}
			DataCache.getInstance(App.context).put(url, jsonData, 60 * 60);
			// Uses the same per-channel preferences key as the series path, which initData reads.
			PrefsHelper.put(channelId + Decryptor.decrypt(new byte[]{}, new byte[]{}), new Gson().toJson(iqList));
		}
		return iqList;
	}

}
