// Stand-in for the afinal library's FinalBitmap: shows a picture from a URL in an ImageView by
// handing it on to universal-image-loader (initialised here with a default setup if the app has not).
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {

    private final Context mContext;

    private FinalBitmap(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FinalBitmap create(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context));
        }
        return new FinalBitmap(context);
    }

    public void display(View imageView, String uri) {
        display(imageView, uri, null, null);
    }

    /** loadingBitmap shows while the picture loads, loadFailBitmap when it cannot be had. */
    public void display(View imageView, String uri, Bitmap loadingBitmap, Bitmap loadFailBitmap) {
        if (!(imageView instanceof ImageView)) {
            return;
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (loadingBitmap != null) {
            options.showImageOnLoading(new BitmapDrawable(mContext.getResources(), loadingBitmap));
        }
        if (loadFailBitmap != null) {
            BitmapDrawable failed = new BitmapDrawable(mContext.getResources(), loadFailBitmap);
            options.showImageOnFail(failed).showImageForEmptyUri(failed);
        }
        ImageLoader.getInstance().displayImage(uri, (ImageView) imageView, options.build());
    }
}
