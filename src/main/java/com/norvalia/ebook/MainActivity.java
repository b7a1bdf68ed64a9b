/*
 * Runs the app's main screen: four bottom tabs, each backed by a fragment in R.id.id_content,
 * under a custom title bar whose widgets change with the tab. A tab tap reaches onClick, which
 * clears all four tab icons with resetImgs. It then calls setSelect to hide every tab fragment,
 * add or show the chosen one, and set that tab's checked icon and title. The title search box
 * feeds intentSearch both from its button and from the keyboard's search action. The title's left
 * and message buttons open the category screen and, for logged-in users, the message screen.
 */
package com.norvalia.ebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.mine.MsgManagerActivity;
import com.norvalia.search.SearchActivity;
import com.norvalia.tools.FormatUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

/**
 * 阅读主页面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText mTitleEdt;
    private  View mEdtView;
    private TextView mTitleName;
    private ImageButton mTitleMsgBtn,mTitleMenuBtn,mTitleSearchBtn;
    private LinearLayout mTabHome,mTabSearch,mTabBooks,mTabMine;
    private ImageButton mHomeBtn,mSearchBtn,mBooksBtn,mMineBtn;
    /**
     * Tab fragments in the order home, library, reviews and mine; each stays null until its tab is
     * first chosen and is tracked only here, as they are added without tags.
     */
    private  Fragment mTab0,mTab1,mTab2,mTab3;
    private  Intent mIntent;
    public static String mSearchTag=null;
    public static int mTag;
    private String mSearchInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);
        initView();
        initEvents();
        // Opens the home tab at start; resetImgs is not called first, so only the home icon is
        // switched to its checked image.
        setSelect(0);
    }


    private void initView() {
        mEdtView=findViewById(R.id.title_edt_view);
        mTitleName= (TextView) findViewById(R.id.title_name);
        mTitleEdt= (EditText) findViewById(R.id.title_search_edt);
        mTitleMsgBtn= (ImageButton) findViewById(R.id.title_msg_btn);
        mTitleMenuBtn= (ImageButton) findViewById(R.id.title_menu_btn);
        mTabHome= (LinearLayout) findViewById(R.id.tab_home);
        mTabSearch= (LinearLayout) findViewById(R.id.tab_search);
        mTabBooks= (LinearLayout) findViewById(R.id.tab_books);
        mTabMine= (LinearLayout) findViewById(R.id.tab_mine);
        mHomeBtn= (ImageButton) findViewById(R.id.tab_home_btn);
        mSearchBtn= (ImageButton) findViewById(R.id.tab_search_btn);
        mBooksBtn= (ImageButton) findViewById(R.id.tab_books_btn);
        mMineBtn= (ImageButton) findViewById(R.id.tab_mine_btn);
    }

    private void hideFragment(FragmentTransaction transaction) {
        if(mTab0!=null){
            transaction.hide(mTab0);
        }
        if(mTab1!=null){
            transaction.hide(mTab1);
        }
        if(mTab2!=null){
            transaction.hide(mTab2);
        }
        if(mTab3!=null){
            transaction.hide(mTab3);
        }
    }




    //分类标签
    public void titleLeft(View v){
        // The "from_where" key is the same one intentSearch fills with "home_fragment".
        mIntent=new Intent(MainActivity.this,HomeClassfiyActivity.class);
        mIntent.putExtra("from_where","main_activity");
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        // Clearing every icon first leaves only the one setSelect checks highlighted; without it
        // the previous tab would stay checked too.
        resetImgs();
        switch (v.getId()){
            case R.id.tab_home:
                setSelect(0);
                break;
            case R.id.tab_search:
                setSelect(1);
                break;
            case R.id.tab_books:
                setSelect(2);
                break;
            case R.id.tab_mine:
                setSelect(3);
                break;
        }
    }

    public  void titleSearchBooks(View view){
        intentSearch();
    }

    private void intentSearch() {
        // Reads the box at call time, so the button and the keyboard action both search for the
        // text currently typed.
        mSearchInfo=mTitleEdt.getText().toString();
        if(FormatUtil.isNull(mSearchInfo)){
            ToastUtil.shortToast(MainActivity.this,"内容不能为空");
        }else if(TextUtils.isEmpty(mSearchInfo)){
            ToastUtil.shortToast(MainActivity.this,"请填写要搜索的内容");
        }else {
            mIntent=new Intent(MainActivity.this,SearchActivity.class);
            mIntent.putExtra("search_info",mSearchInfo);
            mIntent.putExtra("from_where","home_fragment");
            startActivity(mIntent);
        }
    }

    //消息
    public void toMsgInfo(View v){
        mIntent=new Intent(this, MsgManagerActivity.class);
        // The message screen opens only when the stored "is_login" value equals "1"; any other
        // value shows a login prompt instead.
        if(SpUtil.getUserMsg(this, "is_login").equals("1")){
            startActivity(mIntent);
        }else {
            ToastUtil.shortToast(MainActivity.this, "请先登录");
        }


    }



    private void resetImgs() {
        mHomeBtn.setImageResource(R.mipmap.icon_home);
        mSearchBtn.setImageResource(R.mipmap.icon_search);
        mBooksBtn.setImageResource(R.mipmap.icon_books);
        mMineBtn.setImageResource(R.mipmap.icon_mine);
    }

    /**
     * Example: setSelect(1) hides every created tab, adds SearchFragment on first use or shows it,
     * checks the search icon, hides the search box and the message and menu buttons, and titles
     * the bar "书库". Only tab 0 shows the search box and those two buttons.
     */
    private void setSelect(int i){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        hideFragment(transaction);
        switch (i){
            case 0:
                if(mTab0==null){
                    mTab0=new HomeFragment();
                    transaction.add(R.id.id_content,mTab0);
                }else {
                    transaction.show(mTab0);
                }
                mHomeBtn.setImageResource(R.mipmap.icon_home_checked);
                mEdtView.setVisibility(View.VISIBLE);
                mTitleName.setVisibility(View.GONE);
                mTitleMsgBtn.setVisibility(View.VISIBLE);
                mTitleMenuBtn.setVisibility(View.VISIBLE);
                mTitleMenuBtn.setBackgroundResource(R.mipmap.icon_menu);
                break;
            case 1:
                if(mTab1==null){
                    mTab1=new SearchFragment();
                    transaction.add(R.id.id_content,mTab1);
                }else {
                    transaction.show(mTab1);
                }
                mSearchBtn.setImageResource(R.mipmap.icon_search_checked);
                mEdtView.setVisibility(View.GONE);
                mTitleName.setVisibility(View.VISIBLE);
                mTitleMsgBtn.setVisibility(View.GONE);
                mTitleMenuBtn.setVisibility(View.GONE);
                mTitleName.setText("书库");
                break;
            case 2:
                if(mTab2==null){
                    mTab2=new BooksFragment();
                    transaction.add(R.id.id_content,mTab2);
                }else {
                    transaction.show(mTab2);
                }
                mBooksBtn.setImageResource(R.mipmap.icon_books_checked);
                mEdtView.setVisibility(View.GONE);
                mTitleName.setVisibility(View.VISIBLE);
                mTitleMsgBtn.setVisibility(View.GONE);
                mTitleMenuBtn.setVisibility(View.GONE);
                mTitleName.setText("书评");
                break;
            case 3:
                if(mTab3==null){
                    mTab3=new MineFragment();
                    transaction.add(R.id.id_content,mTab3);
                }else {
                    transaction.show(mTab3);
                }
                mMineBtn.setImageResource(R.mipmap.icon_mine_checked);
                mEdtView.setVisibility(View.GONE);
                mTitleName.setVisibility(View.VISIBLE);
                mTitleMsgBtn.setVisibility(View.GONE);
                mTitleMenuBtn.setVisibility(View.GONE);
                mTitleName.setText("我的");
                break;
        }
        // One commit applies the hides and the add or show together.
        transaction.commit();
    }

    private void initEvents(){
        mTabHome.setOnClickListener(this);
        mTabSearch.setOnClickListener(this);
        mTabBooks.setOnClickListener(this);
        mTabMine.setOnClickListener(this);
        mTitleEdt.setOnEditorActionListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Does not call super, so nothing, including the fragment manager's state, is written to the
     * bundle; a recreated activity restores no tab fragments and setSelect(0) starts again from
     * empty fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts only to the keyboard's search key; other actions skip this block.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) mTitleEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before leaving for the search screen.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
 			//在这里写搜索的动作
            intentSearch();
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

}
