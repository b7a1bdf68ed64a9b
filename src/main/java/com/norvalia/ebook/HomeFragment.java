/*
 * Builds the home screen: two image sliders, an activity cover image and three book grids, all
 * filled from a chain of POST requests to the server. onCreateView looks up the views, wires the
 * clicks, and then calls initData, which builds the shared request parameters and starts the chain
 * with the banner request. Each successful response is passed through handler, rendered, and then
 * starts the next request, in the order banner, activity, classical, recommend, salable. mTag
 * records which stage is in flight so the single set of RequestListener callbacks can tell
 * responses apart, and this holds because each request starts only after the previous one has been
 * handled. Buttons open the announcement, activity, alliance, search and per-category "more"
 * screens, and borrow and return first check the stored login flag.
 */
package com.norvalia.ebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dravilix.SliderLayout;
import com.dravilix.animations.DescriptionAnimation;
import com.dravilix.types.BaseSliderView;
import com.dravilix.types.TextSliderView;
import com.norvalia.adapter.HomeAdsAdapter1;
import com.norvalia.adapter.HomeGridViewAdapter;
import com.norvalia.bean.ActivityBean;
import com.norvalia.bean.AuthBean1;
import com.norvalia.bean.HomeBooksBean;
import com.norvalia.bean.UserInfo;
import com.norvalia.db.CollectionDBHelper;
import com.norvalia.db.DBHelper;
import com.norvalia.network.AsyncRequstInfo;
import com.norvalia.network.RequestListener;
import com.norvalia.search.SearchActivity;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.NetStatusUtil;
import com.norvalia.tools.ScreenUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;
import com.norvalia.view.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 主页：滚动图片，公告，活动，书籍，联盟基地类型选择等
 */
public class HomeFragment extends Fragment implements RequestListener, View.OnClickListener,BaseSliderView.OnSliderClickListener {

    /**
     * Stage codes. Each value is used both as mTag while its request runs and as Message.what when
     * the response goes to handler, so the values must stay distinct.
     */
    private static final int GET_BANNER_CODE = 0x700;
    private static final int GET_ACTIVITY_CODE = 0x701;
    private static final int GET_CLASSICAL_CODE = 0x702;
    private static final int GET_RECOMMEND_CODE = 0x703;
    private static final int GET_SALABLE_CODE = 0x704;
    private View view;
    private ImageView[] mPoints;
    private LinearLayout mAdsLayout;
    private CustomViewPager mAdsViewPager;
    private HomeAdsAdapter1 mAdsAdapter1;
    private List<ImageView> imgList = new ArrayList<>();
    private View mVPView;
    private GridView mClassicalGV,mRecommendGV,mSalableGridView;
    private HomeGridViewAdapter mClassicalAdapter;
    private List<HomeBooksBean> mBooksBeans = new ArrayList<>();
    /**
     * Decoded in initData and passed to FinalBitmap as the image shown while a download runs and
     * the image shown when it fails.
     */
    public Bitmap loadfailBitmap;
    public Bitmap loadingBitmap;
    private FinalHttp mFinalHttp;
    private AjaxParams mAjaxParams;
    private boolean isContinue = true;
    private Button mAnnounceBtn, mActivitiesBtn, mAllianceBtn, mReturnBtn,mBorrowBtn;
    private ImageView mActivityImg;
    /**
     * Form parameters sent with every request. They are filled once in initData before the first
     * request, so no request may start before initData.
     */
    private List<NameValuePair> pairs = new ArrayList<>();
    private FinalBitmap finalBitmap;
    private List<AuthBean1> mBanners = new ArrayList<>();
    private String mData;
    private Gson mGson;
    private Button mRecommendMoreBtn, mSalableMoreBtn;
    private TextView mClassifyMoreBtn;
    /**
     * Stage of the request in flight. requestInfo sets it, and onComplete and onError read it;
     * starting a new request overwrites it.
     */
    private int mTag;
    private UserInfo mBooksIds;
    private List<UserInfo> mQueryBooks = new ArrayList<>();
    private String isLogin,mUnreadedMsg;
    private DBHelper mDBHelper ;
    private Message msg;
    private Bundle bundle;
    private Handler mReHandler;
    private Intent mIntent;
    private SliderLayout mLongSlider,mAdsSlider;
    private LinearLayout.LayoutParams mBannerParams;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // initView must run first, because initEvents and initData (through initGallery) use the
        // views it looks up.
        initView();
        initEvents();
        List<Fragment> mFragments = new ArrayList<>();
        //初始化数据
        if (!NetStatusUtil.isNetworkConnected(getActivity())) {
            ToastUtil.shortToast(getActivity(),"请检查网络...");
            // When offline at creation, polling starts 50 s later. initData still runs below, so
            // the requests are attempted anyway.
            mReHandler = new Handler();
            mReHandler.postDelayed(runnable,50000);
        }
        initData();
        return view;
    }

    /**
     * Checks connectivity. Once connected, it removes any pending copy of itself and does not
     * repost; otherwise it reposts every 5 s. Example: offline at start and back after 62 s gives
     * checks at 50, 55 and 60 s (false), then 65 s (true), and polling stops. It only logs the
     * state and does not resend any request.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            boolean flag = NetStatusUtil.isNetworkConnected(getActivity());
            if (flag) {
                mReHandler.removeCallbacks(runnable);
                System.out.println("已连接");
            }
            System.out.println("已连接--"+flag);
            // 未连接时继续轮询
            if (!flag) {
                mReHandler.postDelayed(this, 5000);
            }
        }
    };

    /**
     * Each request helper builds a URL on BuildConfig.SERVER with a type query and sends the
     * shared pairs. The stage code chooses how the response is handled.
     */
    private void requestBannerInfo() {
        System.out.println("请求--1");
        final String url = BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Hdp";
        requestInfo(GET_BANNER_CODE, url, pairs);
    }

    private void requestActivityInfo() {
        final String url = BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Hd";
        requestInfo(GET_ACTIVITY_CODE, url, pairs);
    }

    private void requestClassicalInfo() {
        // The lx values 21, 22 and 23 in these three URLs match the home_more extras that onClick
        // sends for the matching "more" screens.
        final String url = BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Lx&strWhere=&filedOrder=&lx=21&price=";
        requestInfo(GET_CLASSICAL_CODE, url, pairs);
    }

    private void requestRecommendInfo() {
        final String url = BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Lx&Top=2&strWhere=&filedOrder=&page=1&lx=22&price=";
        requestInfo(GET_RECOMMEND_CODE, url, pairs);
    }

    private void requestSalableInfo() {
        final String url = BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Lx&Top=2&strWhere=&filedOrder=&page=1&lx=23&price=";
        requestInfo(GET_SALABLE_CODE, url, pairs);
    }

    /**
     * pairs must be filled before requestBannerInfo, because requestInfo sends that list. The
     * placeholders are decoded before any display call in handler uses them.
     */
    private void initData() {
        mDBHelper = new CollectionDBHelper(getActivity());
        finalBitmap = FinalBitmap.create(getActivity());
        loadfailBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.fail_load);
        loadingBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.a1);
        mGson = new Gson();
        // These three pairs go with every request, in addition to the parameters in each URL's
        // query string.
        pairs.add(new BasicNameValuePair("ve","a1d"));
        pairs.add(new BasicNameValuePair("Top","2"));
        pairs.add(new BasicNameValuePair("page","1"));
        requestBannerInfo();
        initGallery();
    }


    /**
     * Puts two fixed server images into the short slider. HashMap iteration order is unspecified,
     * so the slide order may not follow the order of the put calls.
     */
    private void initGallery() {
        HashMap<String,String> file_maps = new HashMap<String, String>();
        file_maps.put("gallery_1",BuildConfig.SERVER + "/img/fl_jie.jpg");
        file_maps.put("gallery_2",BuildConfig.SERVER + "/img/fl_huan.jpg");

        for(String name : file_maps.keySet()){
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView.image(file_maps.get(name));

            textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
            mLongSlider.addSlider(textSliderView);
        }
        mLongSlider.setPresetTransformer(SliderLayout.Transformer.Background2Foreground);
        mLongSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mLongSlider.setCustomAnimation(new DescriptionAnimation());
        // Milliseconds between automatic slide changes; the banner slider uses 4000.
        mLongSlider.setDuration(5000);
    }

    /**
     * Stores the code in mTag before posting, so the callbacks this fragment receives as
     * RequestListener can route the response.
     */
    private void requestInfo(int code, String url, List<NameValuePair> pairs) {
        mTag = code;
        AsyncRequstInfo.requstPost(url, pairs, this);
    }

    private AtomicInteger what = new AtomicInteger(0);//Banner页码

    private void initView() {
        mAdsLayout = (LinearLayout) view.findViewById(R.id.ads_points_layout);
        mClassicalGV = (GridView) view.findViewById(R.id.home_classical_gv);
        mRecommendGV = (GridView) view.findViewById(R.id.home_recommend_gv);
        mSalableGridView = (GridView) view.findViewById(R.id.home_salable_gv);
        mAdsViewPager = (CustomViewPager) view.findViewById(R.id.home_vp);
        mActivityImg = (ImageView) view.findViewById(R.id.home_activity_img);
        mClassifyMoreBtn = (TextView) view.findViewById(R.id.home_classical_more_btn);
        mRecommendMoreBtn = (Button) view.findViewById(R.id.home_recommend_more_btn);
        mSalableMoreBtn = (Button) view.findViewById(R.id.home_salable_more_btn);
        mAnnounceBtn = (Button) view.findViewById(R.id.home_announcement_btn);
        mActivitiesBtn = (Button) view.findViewById(R.id.home_activities_btn);
        mAllianceBtn = (Button) view.findViewById(R.id.home_alliance_btn);
        mBorrowBtn = (Button)view.findViewById(R.id.home_borrow_btn);
        mReturnBtn = (Button) view.findViewById(R.id.home_return_btn);

        mLongSlider = (SliderLayout)view.findViewById(R.id.home_long_slider);
        mAdsSlider = (SliderLayout)view.findViewById(R.id.home_ads_slider);

        mClassicalGV.setOnItemClickListener(listener);
        mRecommendGV.setOnItemClickListener(listener);
        mSalableGridView.setOnItemClickListener(listener);

        mFinalHttp = new FinalHttp();
        mAjaxParams = new AjaxParams();
        mBannerParams = ScreenUtil.getLinearParams();
        // The banner takes 3/11 of the screen height and the long slider takes 1/11, using integer
        // division. Example: 1920 px gives 5760/11 = 523 and 1920/11 = 174.
        mBannerParams.height = ScreenUtil.getScreenHeight(getActivity()) * 3 / 11;
        mAdsSlider.setLayoutParams(mBannerParams);

        LinearLayout.LayoutParams p = ScreenUtil.getLinearParams();
        p.height = ScreenUtil.getScreenHeight(getActivity()) / 11;
        mLongSlider.setLayoutParams(p);

        // Read once when the view is created. onClick reads the flag again on each click instead
        // of using this field.
        isLogin = SpUtil.getUserMsg(getActivity(),"is_login");
    }

    private void initEvents() {
        mClassifyMoreBtn.setOnClickListener(this);
        mRecommendMoreBtn.setOnClickListener(this);
        mSalableMoreBtn.setOnClickListener(this);
        mAnnounceBtn.setOnClickListener(this);
        mActivitiesBtn.setOnClickListener(this);
        mAllianceBtn.setOnClickListener(this);
        mBorrowBtn.setOnClickListener(this);
        mReturnBtn.setOnClickListener(this);
    }

    /**
     * Shared by all three grids. The item comes from the adapter of whichever grid was tapped, so
     * each grid's adapter must return HomeBooksBean items.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), EbookDetailActivity.class);
            HomeBooksBean booksBean = (HomeBooksBean)parent.getAdapter().getItem(position);
            intent.putExtra("book_id",booksBean.getBook_id());
            getActivity().startActivity(intent);
        }
    };


    //ViewPager中显示的组件
    private void initViewPager(List<AuthBean1> goodsDetailBeans) {
        // Creates one FIT_XY ImageView per bean. FinalBitmap loads each one from the server plus
        // its relative path, with the placeholders. The views are appended to imgList, which then
        // backs a new adapter.
        int size = goodsDetailBeans.size();
        Log.i("bb","num"+size);
        for (int i = 0; i < size; i++) {
            AuthBean1 bean = goodsDetailBeans.get(i);
            ImageView img = new ImageView(getActivity());
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            finalBitmap.display(img, BuildConfig.SERVER + bean.getAuth_imgUrl(), loadingBitmap, loadfailBitmap);
            Log.i("bb","-url="+bean.getAuth_imgUrl());
            imgList.add(img);
        }

        mAdsAdapter1 = new HomeAdsAdapter1(imgList);
        mAdsViewPager.setAdapter(mAdsAdapter1);
    }

    //轮播图中显示的图片
    private void initBanner(List<AuthBean1> goodsDetailBeans) {
        // Adds one slide per bean to mAdsSlider, with the URL built as the server plus the bean's
        // image path. Slides are appended, so any existing slides stay. An empty list adds
        // nothing, but the slider is still configured.
        int size = goodsDetailBeans.size();

        HashMap<String,String> file_maps = new HashMap<String, String>();
        for (int i = 0; i < size; i++) {
            AuthBean1 bean = goodsDetailBeans.get(i);
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView.image(BuildConfig.SERVER + bean.getAuth_imgUrl());

            textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
            mAdsSlider.addSlider(textSliderView);
        }
        mAdsSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mAdsSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mAdsSlider.setCustomAnimation(new DescriptionAnimation());
        mAdsSlider.setDuration(4000);
    }


    /**
     * 自动循环ViewPager
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAdsViewPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };

    @Override
    public void onComplete(String json) {
        // Routes by mTag, not by the content of the response. Each key string must match the one
        // handler reads for that stage.
        switch (mTag) {
            case GET_BANNER_CODE:
                initMsg(GET_BANNER_CODE, "bannerInfo", json);
                break;
            case GET_ACTIVITY_CODE:
                initMsg(GET_ACTIVITY_CODE, "activityInfo", json);
                break;
            case GET_CLASSICAL_CODE:
                initMsg(GET_CLASSICAL_CODE, "classifyInfo", json);
                break;
            case GET_RECOMMEND_CODE:
                initMsg(GET_RECOMMEND_CODE, "recommendInfo", json);
                break;
            case GET_SALABLE_CODE:
                initMsg(GET_SALABLE_CODE, "salableInfo", json);
                break;
        }
    }

    /**
     * Packs the JSON into a Bundle under the given key, with what set to the code, and sends it to
     * handler. Parsing and view updates then run on the handler's thread, which is the thread that
     * created the fragment.
     */
    private void initMsg(int code, String key, String json) {
        msg = handler.obtainMessage();
        bundle = new Bundle();
        bundle.putString(key, json);
        msg.setData(bundle);
        msg.what = code;
        handler.sendMessage(msg);
    }

    /**
     * Each case parses its JSON, fills its view, and then starts the next stage. Salable is the
     * last stage, so the chain ends there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_BANNER_CODE:
                    mData = msg.getData().getString("bannerInfo");
                    System.out.println("bannersllkk---"+mData);
                    mBanners = JsonUtil.parserBannerInfo(mData);
                    System.out.println("banner--" + mBanners.size());
                    initBanner(mBanners);
                    requestActivityInfo();
                    break;
                case GET_ACTIVITY_CODE:
                    mData = msg.getData().getString("activityInfo");

                    System.out.println("acitvity--" + mData);
                    // The cover URL shown comes from getFengmian on the result of
                    // JsonUtil.parserActivitiesInfo, prefixed with the server address.
                    ActivityBean activityBean = mGson.fromJson(mData,ActivityBean.class);
                    System.out.println("activitys=="+activityBean);
                    activityBean.getActivities();
                    ActivityBean bean = JsonUtil.parserActivitiesInfo(mData);
                    String imgUrl = bean.getFengmian();
                    System.out.println("activitys=="+imgUrl);
                    finalBitmap.display(mActivityImg, BuildConfig.SERVER+imgUrl,
                            loadingBitmap, loadfailBitmap);
                    requestClassicalInfo();
                    break;

                case GET_CLASSICAL_CODE:
                    mData = msg.getData().getString("classifyInfo");
                    mBooksBeans = JsonUtil.parserHomeBooksInfo(mData);
                    // A null result from the parser is replaced by an empty list, so the adapter
                    // shows an empty grid.
                    if (mBooksBeans == null) mBooksBeans = new ArrayList<HomeBooksBean>();
                    System.out.println("classify--" + mBooksBeans.size());

                    // All three grid cases reuse mBooksBeans and mClassicalAdapter. Each grid
                    // keeps the list and adapter it was given, and the fields hold only the most
                    // recent ones.
                    mClassicalAdapter = new HomeGridViewAdapter(getActivity(),
                            mBooksBeans, getActivity());
                    mClassicalGV.setAdapter(mClassicalAdapter);
                    requestRecommendInfo();
                    break;
                case GET_RECOMMEND_CODE:
                    mData = msg.getData().getString("recommendInfo");

                    System.out.println("recommend--" + mData);
                    mBooksBeans = JsonUtil.parserHomeBooksInfo(mData);
                    if (mBooksBeans == null) mBooksBeans = new ArrayList<HomeBooksBean>();

                    mClassicalAdapter = new HomeGridViewAdapter(getActivity(),
                            mBooksBeans, getActivity());
                    mRecommendGV.setAdapter(mClassicalAdapter);
                    requestSalableInfo();
                    break;
                case GET_SALABLE_CODE:
                    mData = msg.getData().getString("salableInfo");
                    System.out.println("salable--" + mData);
                    mBooksBeans = JsonUtil.parserHomeBooksInfo(mData);
                    if (mBooksBeans == null) mBooksBeans = new ArrayList<HomeBooksBean>();

                    mClassicalAdapter = new HomeGridViewAdapter(getActivity(),
                            mBooksBeans, getActivity());
                    mSalableGridView.setAdapter(mClassicalAdapter);
                    break;
            }
        }
    };

    @Override
    public void onError(String error) {
        // The failed section stays empty; the chain goes on with the next one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortToast(getActivity(), "请求失败");
                // Salable has no case here, so a failure at that stage ends with only the toast.
                switch (mTag) {
                    case GET_BANNER_CODE: requestActivityInfo(); break;
                    case GET_ACTIVITY_CODE: requestClassicalInfo(); break;
                    case GET_CLASSICAL_CODE: requestRecommendInfo(); break;
                    case GET_RECOMMEND_CODE: requestSalableInfo(); break;
                }
            }
        });
    }

    @Override
    public void onDownload(Bitmap bitmap) {
    }

    @Override
    public void setMenuVisibility(boolean menuVisibile) {
        super.setMenuVisibility(menuVisibile);
        // getView is null before onCreateView, so this check is needed. The root view is set to
        // GONE whenever the menu is marked not visible.
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisibile ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //停止循环.
    @Override
    public void onStop() {
        // Stops the automatic slide cycling of both sliders when the fragment stops.
        mLongSlider.stopAutoCycle();
        mAdsSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
                //借阅图书
            case R.id.home_borrow_btn:
                // The stored "is_login" flag must equal "1"; otherwise a toast is shown and the
                // method returns before startActivity. Borrow and return open the same
                // SearchActivity and differ only by the from_where extra.
                if (SpUtil.getUserMsg(MyApplication.getContext(), "is_login").equals("1")) {
                    mIntent = new Intent(getActivity(),
                            SearchActivity.class);
                    mIntent.putExtra("from_where", "mine_fragment");
                } else {
                    ToastUtil.shortToast(getActivity(), "请先登录");
                    return;
                }
                break;

            case R.id.home_announcement_btn: //公告
                mIntent = new Intent(getActivity(), AnnouncementActivity.class);
                break;
            case R.id.home_activities_btn: //活动
                mIntent = new Intent(getActivity(), ActivitiesActivity.class);
                break;
            case R.id.home_alliance_btn: //联盟
                mIntent = new Intent(getActivity(), AllianceActivity.class);
                break;

                //还书
            case R.id.home_return_btn:
                if (SpUtil.getUserMsg(MyApplication.getContext(), "is_login").equals("1")) {
                    mIntent = new Intent(getActivity(),
                            SearchActivity.class);
                    mIntent.putExtra("from_where", "mine_fragment_return");
                } else {
                    ToastUtil.shortToast(getActivity(), "请先登录");
                    return;
                }
                break;

            case R.id.home_classical_more_btn: //经典书籍
                mIntent = new Intent(getActivity(), HomeMoreActivity.class);
                mIntent.putExtra("home_more","21");//21-经典书目，22-书友推荐，23-畅销书目
                mIntent.putExtra("home_title_name", "经典书籍");
                break;
            case R.id.home_recommend_more_btn: //书友推荐
                mIntent = new Intent(getActivity(), HomeMoreActivity.class);
                mIntent.putExtra("home_more","22");
                mIntent.putExtra("home_title_name", "书友推荐");
                break;
            case R.id.home_salable_more_btn: //畅销书籍
                mIntent = new Intent(getActivity(), HomeMoreActivity.class);
                mIntent.putExtra("home_title_name", "畅销书籍");
                mIntent.putExtra("home_more","23");
                break;
        }
        // Each listed case either assigns mIntent or returns, so the intent started is the one
        // built for this click.
        startActivity(mIntent);
    }


    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {

    }
}
