/*
 * Shows a three-column grid of titles filtered by channel, area and type, with the three filter
 * rows in a list header. Each row is a horizontal list whose FilterAdapter remembers the chosen
 * position. loadData reads those positions with the page number, builds the request through
 * FilterUrlBuilder and passes the result to FilterObserver, which reaches the page, items, adapter
 * and grid through the static accessors. Choosing a channel rebuilds the area and type rows from
 * that channel's entry in filterJson; any filter change restarts at page 1, and load-more
 * increments page. initView must run before loadData or initListener, since both use the views and
 * adapters it creates.
 */
package com.cyrovia.video.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import app.common.DensityUtil;
import lib.video.app.R;
import lib.video.app.data.FilterUrlBuilder;
import lib.video.app.observer.FilterObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.GridItemDecoration;
import com.cyrovia.rr.BajieListAdapter;
import com.cyrovia.rr.FilterAdapter;
import com.cyrovia.video.model.entity.BajieBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QyFilterFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public int page = 1;
    public BajieListAdapter adapter;
    /**
     * Header rows: recyclerView1 holds channels, recyclerView3 areas and recyclerView4 types.
     * loadData casts each adapter to FilterAdapter, so all three must be set up before it runs.
     */
    public RecyclerView recyclerView1, recyclerView3, recyclerView4;

    /**
     * Starting labels, overwritten by updateFilterOptions during initView before any row shows
     * them; being static, they are shared by every instance.
     */
    public static String[] areaNames = {"全部", "美剧", "韩剧", "日剧", "英剧", "国产剧"};
    public static String[] typeNames = {"全部", "剧情", "喜剧", "动作", "爱情", "犯罪", "战争", "恐怖"};

    /**
     * Per-channel filter table read by position: entry i belongs to channelNames[i], and its area
     * and type arrays supply the row labels. The whole string is also passed to FilterUrlBuilder.
     */
    public String filterJson = "[{'name':'电影','id':'1','area':[{'name':'全部','id':''},{'name':'华语','id':'1'},{'name':'香港','id':'28997'},{'name':'美国','id':'2'},{'name':'欧洲','id':'3'},{'name':'韩国','id':'4'},{'name':'日本','id':'308'},{'name':'泰国','id':'1115'},{'name':'印度','id':'28999'}],'type':[{'name':'全部','id':''},{'name':'喜剧','id':'8'},{'name':'爱情','id':'6'},{'name':'动作','id':'11'},{'name':'枪战','id':'131'},{'name':'犯罪','id':'291'},{'name':'惊悚','id':'128'},{'name':'恐怖','id':'10'},{'name':'动画','id':'12'},{'name':'家庭','id':'27356'},{'name':'奇幻','id':'1284'},{'name':'魔幻','id':'129'},{'name':'科幻','id':'9'},{'name':'战争','id':'7'},{'name':'青春','id':'130'},{'name':'悬疑','id':'289'}]},{'name':'剧集','id':'2','area':[{'name':'全部','id':''},{'name':'内地','id':'15'},{'name':'港剧','id':'16'},{'name':'韩剧','id':'17'},{'name':'美剧','id':'18'},{'name':'日剧','id':'309'},{'name':'泰剧','id':'1114'},{'name':'台湾地区','id':'1117'},{'name':'英剧','id':'28916'}],'type':[{'name':'全部','id':''},{'name':'古装','id':'24'},{'name':'喜剧','id':'135'},{'name':'言情','id':'20'},{'name':'武侠','id':'23'},{'name':'偶像','id':'30'},{'name':'家庭','id':'1654'},{'name':'青春','id':1653},{'name':'都市','id':24064},{'name':'喜剧','id':135},{'name':'战争','id':27916},{'name':'军旅','id':1655},{'name':'谍战','id':290},{'name':'悬疑','id':32},{'name':'罪案','id':149},{'name':'穿越','id':148},{'name':'宫廷','id':139},{'name':'历史','id':21},{'name':'神话','id':145},{'name':'科幻','id':34},{'name':'年代','id':27},{'name':'农村','id':29},{'name':'商战','id':140},{'name':'剧情','id':24063},{'name':'奇幻','id':27881},{'name':'网剧','id':24065}]},{'name':'动漫','id':'4','area':[{'name':'全部','id':''},{'name':'日本','id':38},{'name':'中国大陆','id':37},{'name':'韩国','id':1106},{'name':'欧美','id':30218},{'name':'其它','id':40}],'type':[{'name':'全部','id':''},{'name':'搞笑','id':30230},{'name':'热血','id':30232},{'name':'催泪','id':30233},{'name':'治愈','id':30234},{'name':'励志','id':30237},{'name':'机战','id':30241},{'name':'恋爱','id':30243},{'name':'科幻','id':30245},{'name':'奇幻','id':30247},{'name':'推理','id':30248},{'name':'校园','id':30249},{'name':'日常','id':30252},{'name':'历史','id':30254},{'name':'美食','id':30255},{'name':'职场','id':30256},{'name':'偶像','id':30258},{'name':'泡面','id':30265},{'name':'冒险','id':30267},{'name':'竞技','id':30268},{'name':'合家欢','id':30270},{'name':'武侠','id':32792},{'name':'玄幻','id':32793}]},{'name':'综艺','id':'6','area':[{'name':'全部','id':''},{'name':'内地','id':151},{'name':'港台','id':152},{'name':'韩国','id':33306},{'name':'欧美','id':154}],'type':[{'name':'全部','id':''},{'name':'音乐','id':33163},{'name':'舞蹈','id':33172},{'name':'文化','id':33173},{'name':'美食','id':33182},{'name':'伦理','id':33184},{'name':'相亲','id':33193},{'name':'纪实','id':33195},{'name':'生活','id':33196},{'name':'亲子','id':33197},{'name':'少儿','id':33198},{'name':'财经','id':33199},{'name':'健康','id':33200},{'name':'时尚','id':33203},{'name':'旅游','id':33205},{'name':'教育','id':33206},{'name':'其它','id':33220},{'name':'爱情','id':33316},{'name':'搞笑','id':33317},{'name':'益智','id':33318},{'name':'职场','id':33319},{'name':'语言','id':33530},{'name':'辩论','id':33531}]}]";

    public List<BajieBean> items = new ArrayList<>();
    public String[] channelNames = new String[]{"电影", "电视剧", "动漫", "综艺"};
    /**
     * Index into both channelNames and the filterJson array; it starts at 0 and changes only on a
     * channel click.
     */
    public int selectedChannel = 0;

    // Accessors used by the filter observer.
    public static int getPage(QyFilterFragment fragment) {
        return fragment.page;
    }

    public static List<BajieBean> getItems(QyFilterFragment fragment) {
        return fragment.items;
    }

    public static BajieListAdapter getAdapter(QyFilterFragment fragment) {
        return fragment.adapter;
    }

    public static RecyclerView getRecyclerView(QyFilterFragment fragment) {
        return fragment.recyclerView;
    }

    public final void loadData() {
        // Positions are read before the Observable is built, so the request uses the selection at
        // the time of the call.
        int position2 = ((FilterAdapter) recyclerView1.getAdapter()).getSelectedPosition();
        int position3 = ((FilterAdapter) recyclerView3.getAdapter()).getSelectedPosition();
        int position4 = ((FilterAdapter) recyclerView4.getAdapter()).getSelectedPosition();
        // No scheduler is applied, so build runs synchronously on whichever thread calls loadData,
        // including the click and load-more callbacks.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            // The selected positions, not ids, are passed along with page and the filterJson text.
            emitter.onNext(new FilterUrlBuilder().build(position2, position3, position4, page, filterJson));
            emitter.onComplete();
        }).compose(RxLifecycleUtils.bindToLifecycle(QyFilterFragment.this))
                .subscribe(new FilterObserver(this, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_channel_filter;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void showMsg(String strMsg, String typeId) {

    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void initData() {
        loadData();

    }

    @Override
    public void initListener() {
        // Load-more advances page and reloads with the current selections, leaving every filter
        // unchanged.
        adapter.setOnLoadMoreListener(() -> {
            page++;
            loadData();
        }, recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            BajieBean bajieBean = this.adapter.getItem(position);
            // Uses the same action, package restriction and "entity" extra as the search fragment,
            // carrying the tapped BajieBean.
            Intent intent = new Intent("com.cyrovia.video.iqiyi.detail");
            intent.setPackage(getActivity().getPackageName());
            intent.putExtra("entity", bajieBean);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        });
    }

    /**
     * Each call puts a fresh FilterAdapter on the row, so any previous selection is replaced by
     * defaultValue. A click marks the new position, redraws the row, resets page to 1 and reloads.
     */
    public final void setupFilter(RecyclerView recyclerView, String[] names, final int defaultValue) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        List<String> data = Arrays.asList(names);
        FilterAdapter filterAdapter = new FilterAdapter(data);
        filterAdapter.setSelectedPosition(defaultValue);
        recyclerView.setAdapter(filterAdapter);
        filterAdapter.setOnItemClickListener((adapter, view, position) -> {
            filterAdapter.setSelectedPosition(position);
            filterAdapter.notifyDataSetChanged();
            page = 1;
            loadData();
        });
    }

    /**
     * No starting selection is set, so the channel row begins at FilterAdapter's own default while
     * selectedChannel starts at 0.
     */
    public final void setupChannelFilter(RecyclerView rv, String[] names) {
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        List<String> data = Arrays.asList(names);
        FilterAdapter filterAdapter = new FilterAdapter(data);
        rv.setAdapter(filterAdapter);
        filterAdapter.setOnItemClickListener((adapter, view, position) -> {
            filterAdapter.setSelectedPosition(position);
            filterAdapter.notifyDataSetChanged();
            // Order matters: selectedChannel must change before updateFilterOptions so the area
            // and type rows come from the new channel. Those rows, reset to position 0, are in
            // place before loadData reads them.
            selectedChannel = position;
            updateFilterOptions();
            page = 1;
            loadData();
        });
    }

    public final void updateFilterOptions() {
        try {
            // The table is reparsed on each channel change; for selectedChannel 2, the third
            // entry's area list gives six labels starting with 全部.
            JSONArray filterDatas = new JSONArray(filterJson);
            JSONObject filter = filterDatas.getJSONObject(selectedChannel);
            JSONArray areas = filter.optJSONArray("area");
            areaNames = new String[areas.length()];
            for (int i = 0; i < areas.length(); i++) {
                areaNames[i] = areas.getJSONObject(i).optString("name");
            }
            JSONArray types = filter.optJSONArray("type");
            typeNames = new String[types.length()];
            for (int i = 0; i < types.length(); i++) {
                typeNames[i] = types.getJSONObject(i).optString("name");
            }
            setupFilter(recyclerView3, areaNames, 0);
            setupFilter(recyclerView4, typeNames, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        // Three columns with 4dp transparent spacing and margins, including the first row and the
        // vertical edges.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        int space = DensityUtil.dp2px(getActivity(), 4);
        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(getActivity());
        builder.color(android.R.color.transparent);
        builder.margin(space, space);
        builder.spacing(space);
        builder.showFirstLine(true);
        builder.setShowVerticalEdge(true);

        GridItemDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        adapter = new BajieListAdapter(items);
        // The header stays visible even while the list is empty, so the filters remain usable when
        // a combination returns nothing.
        adapter.setHeaderFooterEmpty(true, false);
        recyclerView.setAdapter(adapter);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_channel_filter_header, null);
        recyclerView1 = header.findViewById(R.id.recyclerView1);
        recyclerView3 = header.findViewById(R.id.recyclerView3);
        recyclerView4 = header.findViewById(R.id.recyclerView4);
        // Area and type rows are built from channel 0's entry before the channel row gets its
        // adapter.
        updateFilterOptions();

        setupChannelFilter(recyclerView1, channelNames);

        adapter.addHeaderView(header);
    }


}
