/*
 * Builds the user's personal page, shows the stored user name and avatar when logged in, and sends
 * each tapped row to its own activity. onCreateView inflates the layout, then calls initView to
 * bind the views, initData to create the image loader and fill the header, and initEvents to
 * attach this fragment as the click listener; the later two need the fields set by initView.
 * onClick opens the settings row at any time, but every other row needs the stored is_login flag
 * to equal "1" and otherwise opens LoginActivity instead. onActivityResult takes the results from
 * the login, settings and profile activities and refreshes the name and avatar in the header.
 */
package com.norvalia.ebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.ebook.wxapi.WXEntryActivity;
import com.norvalia.mine.ChangePasswordActivity;
import com.norvalia.mine.LivenessActivity;
import com.norvalia.mine.LoginActivity;
import com.norvalia.mine.MineAddressActivity;
import com.norvalia.mine.MineBookHouseActivity;
import com.norvalia.mine.MineCollectionActivity;
import com.norvalia.mine.MineInfoActivity;
import com.norvalia.mine.MineLiveCardActivity;
import com.norvalia.mine.MsgManagerActivity;
import com.norvalia.mine.MyApplyForActivity;
import com.norvalia.mine.MyAttentionActivity;
import com.norvalia.mine.PointActivity;
import com.norvalia.mine.SettingsActivity;
import com.norvalia.mine.ZhiFuBaoActivity;
import com.norvalia.search.SearchActivity;
import com.norvalia.tools.SpUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalBitmap;

public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Row views bound in initView; each gets this fragment as its click listener in initEvents,
     * and onClick tells them apart by their layout ids.
     */
    private View view, mAvatarView, mBookHoseView, mMineInfoView, mPwdView,
            mSettingsView, mCollectionView, mAddrView, mrechargeView,
            mAttentionView, mMoneyView, mPointView, mLivenessView,
            mApplyView, mWxPayView, mMsgView, mBorrowOrderView, mReturnView;
    private ImageView mAvatarImg;
    private TextView mUserNameTv;
    private Intent mIntent;
    /**
     * isLogin caches the stored is_login flag for initData, while onClick reads the flag again on
     * each tap so it reflects a login made after the view was built.
     */
    private String isLogin, isQuit;
    /**
     * Request codes matched in onActivityResult; the personal-info row uses the literal 0X1ef
     * instead, which is routed to changeInfo just like REQUEST_MINE_CODE.
     */
    private static final int REQUEST_LOGIN_CODE = 0X100;
    private static final int REQUEST_MINE_CODE = 0X120;
    private static final int REQUEST_SETTINGS_CODE = 0X110;
    /**
     * Created in initData; it loads each avatar from BuildConfig.SERVER plus a stored path,
     * showing loadingBitmap while loading and loadfailBitmap if loading fails.
     */
    private FinalBitmap finalBitmap;
    //加载中显示的图片
    public Bitmap loadingBitmap;
    //加载失败显示的图片
    public Bitmap loadfailBitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isLogin = SpUtil.getUserMsg(getActivity(), "is_login");
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // initView must run first, because initData writes to the name and avatar views and
        // initEvents registers listeners on the row views.
        initView();
        initData();
        initEvents();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Settings is the only row that opens without checking the login flag, and its result
        // comes back under REQUEST_SETTINGS_CODE.
        if (view.getId() == R.id.mine_settings_view) {
            mIntent = new Intent(getActivity(), SettingsActivity.class);
            startActivityForResult(mIntent, REQUEST_SETTINGS_CODE);
        } else {
            // Only the exact string "1" counts as logged in. Any other value sends the user to
            // login, and the row they tapped is not opened afterwards.
            if (SpUtil.getUserMsg(getActivity(), "is_login").equals("1")) {
                switch (view.getId()) {
                    // The avatar header and the personal-info row both open MineInfoActivity but
                    // with different request codes; both results end up in changeInfo.
                    case R.id.mine_avatar_view:
                        mIntent = new Intent(getActivity(), MineInfoActivity.class);
                        startActivityForResult(mIntent, REQUEST_MINE_CODE);
                        break;
                    // The order and return rows share SearchActivity and differ only in the
                    // from_where extra, "mine_fragment" or "mine_fragment_return".
                    case R.id.mine_order_view:
                        mIntent = new Intent(getActivity(), SearchActivity.class);
                        mIntent.putExtra("from_where", "mine_fragment");
                        startActivity(mIntent);
                        break;
                    case R.id.mine_book_city_view:
                        mIntent = new Intent(getActivity(), MineBookHouseActivity.class);
                        startActivity(mIntent);
                        break;
                    case R.id.mine_return_order_view:
                        mIntent = new Intent(getActivity(), SearchActivity.class);
                        mIntent.putExtra("from_where", "mine_fragment_return");
                        startActivity(mIntent);
                        break;
                    case R.id.mine_collection_view:
                        mIntent = new Intent(getActivity(), MineCollectionActivity.class);
                        startActivity(mIntent);
                        break;
                    case R.id.mine_liveness_view:
                        mIntent = new Intent(getActivity(), LivenessActivity.class);
                        startActivity(mIntent);
                        break;
                    case R.id.mine_point_view:
                        mIntent = new Intent(getActivity(), PointActivity.class);
                        startActivity(mIntent);
                        break;
                    case R.id.mine_attention_view:
                        mIntent = new Intent(getActivity(), MyAttentionActivity.class);
                        startActivity(mIntent);
                        break;
                    case R.id.mine_wx_pay_view:
                        mIntent = new Intent(getActivity(), WXEntryActivity.class);
                        startActivity(mIntent);
                        break;
                    case R.id.mine_personal_info_view:
                        mIntent = new Intent(getActivity(), MineInfoActivity.class);
                        startActivityForResult(mIntent, 0X1ef);
                        break;
                    case R.id.mine_password_view:
                        mIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                        startActivity(mIntent);
                        break;
                    case R.id.mine_apply_view:
                        mIntent = new Intent(getActivity(), MyApplyForActivity.class);
                        startActivity(mIntent);
                        break;

                    case R.id.mine_addr_view:
                        mIntent = new Intent(getActivity(), MineAddressActivity.class);
                        mIntent.putExtra("tag", "0");
                        startActivity(mIntent);
                        break;
                    case R.id.mine_msg_view:
                        mIntent = new Intent(getActivity(), MsgManagerActivity.class);
                        startActivity(mIntent);
                        break;
                    case R.id.mine_recharge_view:
                        mIntent = new Intent(getActivity(), MineLiveCardActivity.class);
                        startActivity(mIntent);
                        break;
                    case R.id.mine_money_view:
                        mIntent = new Intent(getActivity(), ZhiFuBaoActivity.class);
                        startActivity(mIntent);
                        break;
                }

            } else {
                // After login, onActivityResult handles REQUEST_LOGIN_CODE and fills the header
                // from the returned extras.
                mIntent = new Intent(getActivity(), LoginActivity.class);
                mIntent.putExtra("to_login", "from_mine");
                startActivityForResult(mIntent, REQUEST_LOGIN_CODE);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result with no data Intent is ignored, so the header stays as it was whatever the
        // result code.
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 0X1ef:
                    System.out.println("更改资料1");
                    changeInfo(resultCode, bundle);
                    break;
                case REQUEST_LOGIN_CODE:
                    // Only result code 0X6f updates the header. The avatar URL is the server
                    // prefix plus the returned path, so a path "/a.png" becomes BuildConfig.SERVER
                    // + "/a.png".
                    if (resultCode == 0X6f) {
                        mUserNameTv.setText(bundle.getString("login_user_name"));
                        Log.d("mine登录结果", bundle.getString("login_user_avatar"));
                        finalBitmap.display(mAvatarImg, BuildConfig.SERVER + bundle.getString("login_user_avatar"), loadingBitmap, loadfailBitmap);
                    }
                    break;
                case REQUEST_SETTINGS_CODE:
                    // Result code 0X71 puts the quit_user extra in the name field and resets the
                    // avatar to the bundled default icon.
                    if (resultCode == 0X71) {
                        System.out.println("12212112212121----113");
                        mUserNameTv.setText(bundle.getString("quit_user"));
                        mAvatarImg.setImageResource(R.mipmap.icon_personal_img);
                    }
                    break;
                case REQUEST_MINE_CODE:
                    changeInfo(resultCode, bundle);
                    break;
            }
        }
    }

    /**
     * Result 0X56 updates the name and, when user_pic is present, the avatar; 0X58 updates only
     * the avatar from change_avatar; any other code leaves the header unchanged.
     */
    private void changeInfo(int resultCode, Bundle bundle) {
        switch (resultCode) {
            case 0X56:
                System.out.println("更改资料4");
                mUserNameTv.setText(bundle.getString("user_name"));
                // Without this check a missing path would be concatenated as the text "null" onto
                // the server prefix and requested as a URL.
                if (bundle.getString("user_pic") != null) {
                    finalBitmap.display(mAvatarImg, BuildConfig.SERVER + bundle.getString("user_pic"), loadingBitmap, loadfailBitmap);
                }
                break;
            case 0X58:
                System.out.println("更改资料5" + bundle.getString("change_avatar"));
                finalBitmap.display(mAvatarImg, BuildConfig.SERVER + bundle.getString("change_avatar"), loadingBitmap, loadfailBitmap);
                break;
        }
    }


    /**
     * 读取本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Registers the row views bound in initView; the name text and avatar image get no listeners
     * of their own, so taps on the header go through mAvatarView.
     */
    private void initEvents() {
        mAvatarView.setOnClickListener(this);
        mBookHoseView.setOnClickListener(this);
        mMineInfoView.setOnClickListener(this);
        mPwdView.setOnClickListener(this);
        mSettingsView.setOnClickListener(this);
        mCollectionView.setOnClickListener(this);
        mBorrowOrderView.setOnClickListener(this);
        mAddrView.setOnClickListener(this);
        mMsgView.setOnClickListener(this);
        mrechargeView.setOnClickListener(this);
        mReturnView.setOnClickListener(this);
        mAttentionView.setOnClickListener(this);
        mMoneyView.setOnClickListener(this);
        mPointView.setOnClickListener(this);
        mLivenessView.setOnClickListener(this);
        mApplyView.setOnClickListener(this);
        mWxPayView.setOnClickListener(this);
    }


    private void initData() {
        // The placeholder bitmaps are decoded again each time the view is created, because
        // initData runs from onCreateView.
        finalBitmap = FinalBitmap.create(getActivity());
        loadfailBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.fail_load);
        loadingBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.a1);
        isLogin = SpUtil.getUserMsg(getActivity(), "is_login");
        // When the user is not logged in, the name and avatar keep the defaults from the layout.
        if (isLogin.equals("1")) {
            String name = SpUtil.getUserMsg(getActivity(), "user_name");
            // The stored user_avatar is a path relative to BuildConfig.SERVER and is joined to it
            // as plain strings.
            String avatar = BuildConfig.SERVER + SpUtil.getUserMsg(getActivity(), "user_avatar");
            System.out.println("mine-name-" + name + "==avatar=" + avatar);
            mUserNameTv.setText(name);  //显示用户名
            finalBitmap.display(mAvatarImg, avatar, loadingBitmap, loadfailBitmap);

        }
    }

    /**
     * Reads every id from the inflated view, so it must be called after the inflate in
     * onCreateView has set view.
     */
    private void initView() {
        mAvatarView = view.findViewById(R.id.mine_avatar_view);
        mMsgView = view.findViewById(R.id.mine_msg_view);
        mBorrowOrderView = view.findViewById(R.id.mine_order_view);
        mSettingsView = view.findViewById(R.id.mine_settings_view);
        mUserNameTv = (TextView) view.findViewById(R.id.mine_user_name_tv);
        mAvatarImg = (ImageView) view.findViewById(R.id.mine_avatar_img);
        mBookHoseView = view.findViewById(R.id.mine_book_city_view);
        mMineInfoView = view.findViewById(R.id.mine_personal_info_view);
        mPwdView = view.findViewById(R.id.mine_password_view);
        mCollectionView = view.findViewById(R.id.mine_collection_view);
        mAddrView = view.findViewById(R.id.mine_addr_view);
        mrechargeView = view.findViewById(R.id.mine_recharge_view);
        mReturnView = view.findViewById(R.id.mine_return_order_view);
        mAttentionView = view.findViewById(R.id.mine_attention_view);
        mMoneyView = view.findViewById(R.id.mine_money_view);
        mPointView = view.findViewById(R.id.mine_point_view);
        mLivenessView = view.findViewById(R.id.mine_liveness_view);
        mApplyView = view.findViewById(R.id.mine_apply_view);
        mWxPayView = view.findViewById(R.id.mine_wx_pay_view);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
