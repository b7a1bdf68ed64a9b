/*
 * Base screen that sends a tagged POST through AsyncRequstInfo and hands the JSON response back to
 * subclasses on the activity's thread. request records the tag and starts the post with this
 * activity as the listener. onComplete picks a Bundle key for that tag, and initMessage wraps the
 * JSON in a Message whose what is the tag. The handler then passes that Message to handMessage,
 * which subclasses override.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvalia.network.AsyncRequstInfo;
import com.norvalia.network.RequestListener;

import java.util.List;

import org.apache.http.NameValuePair;

public class BaseActivity extends Activity implements RequestListener
{
	public static final int REGISTER_CODE = 0x120;
	public static final int AUTH_CODE = 0x121;
	public static final int LOGIN_CODE = 0x122;
	/**
	 * Holds only the latest request's tag, so a response is filed under whichever tag was set
	 * last.
	 */
	private int mTag;

	@Override
	public void onComplete(String json)
	{
		// A tag outside the three codes sends no Message, so the response never reaches
		// handMessage.
		switch (mTag)
		{
			case REGISTER_CODE:
				initMessage(REGISTER_CODE, "register_confirm", json);

				break;
			case AUTH_CODE:
				initMessage(AUTH_CODE, "register_auth_code", json);

				break;
			case LOGIN_CODE:
				initMessage(LOGIN_CODE,"longin_confirm",json);
				System.out.println("request result=login="+json);
		default:
			break;
		}
	}

	@Override
	public void onError(String error)
	{
		System.out.println("请求错误-->" + error);
	}

	@Override
	public void onDownload(Bitmap bitmap)
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public synchronized void request(int tag, String url, List<NameValuePair> pairs)
	{
		this.mTag = tag;
		AsyncRequstInfo.requstPost(url, pairs, this);
	}

	public void requestAuthCode(List<NameValuePair> pairs)
	{
		// The result comes back with what set to AUTH_CODE and the JSON under the
		// "register_auth_code" key.
		String url = BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?";
		request(AUTH_CODE, url, pairs);
	}

	/**
	 * Built without a Looper argument, so it is bound to the thread that creates the activity, and
	 * handMessage runs on that thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			handMessage(msg);
		}
	};

	public synchronized void initMessage(final  int tag, String key, String json)
	{
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(key, json);
		msg.setData(bundle);
		msg.what = tag;
		handler.sendMessage(msg);
	}
	public void handMessage(Message msg){

	}
}
