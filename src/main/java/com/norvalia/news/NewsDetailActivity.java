/*
 * Shows one book review whose title, date and view count arrive as intent extras, then posts to
 * the server for the HTML body and renders it, images included, in a text view. onCreate runs
 * initView, initData and initEvent in that order, because the later two use the views and the
 * FinalHttp client set up before them. When from_where is "book_fragment", the writer row and a
 * follow checkbox are shown. For a logged-in user the page then fetches every followed id to set
 * the checkbox label, and toggling the box posts a follow or unfollow request. Any other source
 * hides those rows and uses a different detail endpoint.
 */
package com.norvalia.news;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;
import com.norvalia.tools.uploadurlimg.URLImageParser;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 书评详情
 */
public class NewsDetailActivity extends Activity {
    private final String TAG = "NewsDetailActivity";
    private String mAnnounceContent;
    private FinalHttp mHttp;
    private AjaxParams mParams;
    private TextView mTitleName;
    private TextView mTitleTv;
    private TextView mDateTv;
    private TextView mWriterTv;
    private TextView mWriterLabelTv;
    private TextView mBrowseTv;
    private TextView mContentTv;
    private WebView webs;
    private String mNewsTitle;
    private String mNewsDate;
    private String mNewsBrowse;
    private String mFromWhere;
    private CheckBox mFocusTv;
    private String mNewsWriter;
    private String mUserId;
    private String isLogin;
    private AjaxParams mIdParams;
    private AjaxParams mAddParams;
    private AjaxParams mCancelParams;
    private String mLx;
    private String mPwd;
    private String mNewsId;
    /**
     * Set only inside getAllAttentionID, when an id in the server's list equals mNewsId, and read
     * only there.
     */
    private boolean isCollected;//判断是否在等于一个收藏的书籍id，如果相等，就表明已经收藏

    /**
     * Flag values passed to changeAttention and switched on in its callback: 0 for unfollow, 1 for
     * follow.
     */
    private final int CANCEL_COLLECT = 0;
    private final int ADD_COLLECT = CANCEL_COLLECT + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_news_detail);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        initView();

        initData();
        initEvent();
    }

    private void initEvent() {//初始化监听事件
        // The login flag is read from stored user data once, at setup. Only the string "1" wires
        // up the follow requests; any other value makes a tap just show a login-prompt toast.
        if (SpUtil.getUserMsg(NewsDetailActivity.this, "is_login").equals("1")) {

            mFocusTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Follow or unfollow is chosen from the current label text, not from
                    // isChecked. The labels set by getAllAttentionID and by changeAttention's
                    // callback therefore decide which request the next toggle sends.
                    boolean isAttend = mFocusTv.getText().toString().equals("已关注");
                    if (isAttend) {
                        mCancelParams = new AjaxParams();
                        // The unfollow request carries no lx value; only the follow request adds
                        // the one taken from the news_lx extra.
                        changeAttention(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=CANGZ", mCancelParams, CANCEL_COLLECT);
                    } else {
                        mAddParams = new AjaxParams();
                        mAddParams.put("lx", mLx);
                        changeAttention(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SGZ", mAddParams, ADD_COLLECT);
                    }
                }
            });
        } else {
            mFocusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.shortToast(NewsDetailActivity.this, "请先登录");
                }
            });
        }
    }

    /**
     * @param url     访问地址
     * @param p       参数
     * @param flag    0表示取消收藏，1表示添加收藏
     */
    private void changeAttention(String url, AjaxParams p, final int flag) {
        // Adds the version, news id and stored credentials to whichever params the caller built,
        // so follow and unfollow send the same identity fields.
        p.put("ve", "a1d");
        p.put("newid", mNewsId);
        p.put("userid", mUserId);
        p.put("pwd", mPwd);
        Log.d(TAG, "add___p: newid=" + mNewsId + " userid=" + mUserId);
        mHttp.post(url, p, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d(TAG, "add_result:" + s);
                // The parsed server message drives the label. A successful unfollow resets it to
                // the "want to follow" text, and a successful follow sets the followed text. For a
                // follow, any reply other than the success or failure message is shown as already
                // saved.
                String result = JsonUtil.parserResult(s);

                switch (flag) {
                    case CANCEL_COLLECT://取消收藏
                        if (result.equals("操作成功")) {
                            mFocusTv.setText("我要关注");
                        } else if (result.equals("操作失败")) {
                            ToastUtil.shortToast(NewsDetailActivity.this, "操作失败");
                        }
                        break;
                    case ADD_COLLECT://添加收藏
                        if (result.equals("收藏成功")) {
                            mFocusTv.setText("已关注");
                        } else if (result.equals("收藏失败")) {
                            ToastUtil.shortToast(NewsDetailActivity.this, "收藏失败");
                        } else {
                            ToastUtil.shortToast(NewsDetailActivity.this, "已收藏");
                        }
                        break;
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 获取所有关注的id，与这个id相同，就表示已经关注
     */
    private void getAllAttentionID() {
        // Builds fresh params on each call and reads the credentials straight from stored user
        // data rather than from mUserId and mPwd.
        mIdParams = new AjaxParams();
        mIdParams.put("ve", "a1d");
        mIdParams.put("userid", SpUtil.getUserMsg(NewsDetailActivity.this, "user_id"));
        mIdParams.put("pwd", SpUtil.getUserMsg(NewsDetailActivity.this, "user_password"));
        Log.d(TAG, "all_id_p: userid=" + SpUtil.getUserMsg(NewsDetailActivity.this, "user_id"));
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GGZIDS", mIdParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                String result = JsonUtil.parserResult(s);//关注
                Log.d(TAG, "all_result:" + result);
                // A comma means several followed ids. Example: with result "12,34" and mNewsId
                // "34", the first pass sets the "want to follow" label, then the second pass
                // matches, sets the followed label and breaks.
                if (result != null) {//当result为1233,2233,3344之类的数据时，ids的长度就是>1,则输出ids每个值,看与收藏的id相比较，若相同，说明已经收藏了,否则反之
                    if (result.contains(",")) {
                        String[] ids = result.split(",");
                        for (int i = 0; i < ids.length; i++) {
                            Log.d(TAG, "all_ids_part:" + ids[i]);
                            isCollected = mNewsId.equals(ids[i]);
                            Log.d(TAG, "shibushishoucang:" + isCollected);

                            if (isCollected == true) {
                                mFocusTv.setText("已关注");
                                break;
                            } else {
                                mFocusTv.setText("我要关注");
                            }
                        }
                    }
                    else {//说明收藏的id只有一个
                        isCollected = mNewsId.equals(result);//若不包括“，”,说明只收藏了一本书，这时，直接比较收藏的id与所有id是否相同即可
                        if (isCollected == true) {
                            mFocusTv.setText("已关注");
                        }else {
                            mFocusTv.setText("我要关注");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Binds the views that initData, initEvent and the request callbacks use, so it must run
     * before them.
     */
    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleTv = (TextView) findViewById(R.id.news_detail_title_tv);
        mDateTv = (TextView) findViewById(R.id.news_detail_date_tv);
        mWriterLabelTv = (TextView) findViewById(R.id.news_detail_writer);
        mWriterTv = (TextView) findViewById(R.id.news_detail_writer_tv);
        mBrowseTv = (TextView) findViewById(R.id.news_detail_browse_times_tv);
        mContentTv = (TextView) findViewById(R.id.news_detail_content_tv);
        mFocusTv = (CheckBox) findViewById(R.id.news_detail_focus_tv);
    }

    /**
     * Reads the intent extras, creates the HTTP client and the base params that requestDetail
     * posts, then picks the detail endpoint by the from_where extra.
     */
    private void initData() {
        mTitleName.setText("书评");
        mHttp = new FinalHttp();
        mParams = new AjaxParams();
        mParams.put("ve", "a1d");

        mFromWhere = getIntent().getStringExtra("from_where");

        mNewsTitle = getIntent().getStringExtra("news_title");
        mNewsDate = getIntent().getStringExtra("news_date");
        mNewsBrowse = getIntent().getStringExtra("news_browse_times");
        mNewsId = getIntent().getStringExtra("news_id");

        mTitleTv.getPaint().setFakeBoldText(true);
        mTitleTv.setText(mNewsTitle);
        mDateTv.setText(mNewsDate);
        mBrowseTv.setText(mNewsBrowse);
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // A text view keeps only the last movement method set, so this call leaves links in the
        // rendered HTML clickable.
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());


        // Only this branch loads the user id, password and lx that changeAttention sends. The
        // follow-state lookup runs only when the stored login flag is "1", and the detail is keyed
        // by "newsid" here but by "id" in the other branch.
        if (mFromWhere.equals("book_fragment")) {//来自新书发布
            mNewsWriter = getIntent().getStringExtra("news_writer");
            mLx = getIntent().getStringExtra("news_lx");//该lx只是用于新书的加入收藏
            mUserId = SpUtil.getUserMsg(NewsDetailActivity.this, "user_id");
            mPwd = SpUtil.getUserMsg(NewsDetailActivity.this, "user_password");
            isLogin = SpUtil.getUserMsg(NewsDetailActivity.this, "is_login");
            System.out.println("lllllljslkdjfas--ls-="+mLx+" newsid=="+mNewsId+" uid="+mUserId);
            mWriterTv.setText(mNewsWriter);
            if (isLogin.equals("1")) {
                getAllAttentionID();//先获取所有关注的id信息，与mNewsId比较，相等就已经关注
            }
            mParams.put("newsid", mNewsId);
            requestDetail(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=READCU");
        } else {
            mFocusTv.setVisibility(View.GONE);
            mWriterTv.setVisibility(View.GONE);
            mWriterLabelTv.setVisibility(View.GONE);


            mParams.put("id", mNewsId);
            requestDetail(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=WZGGCUR");
        }

    }

    /**
     * Posts mParams, as filled by initData, to the given endpoint and renders the reply as HTML.
     * URLImageParser, bound to the content view, supplies the drawables for img tags. A failure
     * only reaches the superclass handler, so the body stays empty.
     */
    private void requestDetail(String readUrl) {
        mHttp.post(readUrl, mParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d(TAG, s);
                mContentTv.setText(Html.fromHtml(s, new URLImageParser(mContentTv), null));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * Closes the screen; it takes a View so it can act as a click handler.
     */
    public void titleLeft(View v) {
        finish();
    }
}
