/*
 * Supplies images to Html.fromHtml in a TextView. Each img tag gets an empty placeholder at once,
 * and Universal Image Loader fetches the image in the background. When it arrives, the placeholder
 * takes the real drawable and bounds. Setting the text again then lays the spans out at the new
 * size. Sources that are not absolute are resolved against BuildConfig.SERVER.
 */
package com.norvalia.tools.uploadurlimg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norvalia.ebook.BuildConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Html.fromHtml的图片加载：先返回占位图，图片异步加载完成后换上并刷新TextView
 */
public class URLImageParser implements Html.ImageGetter {

    private TextView mTextView;

    public URLImageParser(TextView textView) {
        this.mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final URLDrawable urlDrawable = new URLDrawable();
        ImageLoader.getInstance().loadImage(getUrl(source), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap leaves the placeholder empty with zero bounds, so the image takes
                // no space.
                if (loadedImage == null) {
                    return;
                }
                int width = loadedImage.getWidth();
                int height = loadedImage.getHeight();
                // 比TextView宽时按宽度等比缩小
                int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                // maxWidth is 0 or less before the TextView is laid out, and then the image keeps
                // its own size. Example: 1200x800 in a 600-pixel content width becomes 600 by
                // 800*600/1200 = 400. Multiplying first keeps integer precision.
                if (maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                Drawable drawable = new BitmapDrawable(mTextView.getResources(), loadedImage);
                drawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                // Both need the bounds: the span measures the placeholder, while draw delegates to
                // the inner drawable.
                urlDrawable.setBounds(0, 0, width, height);
                // 重新设置文本，使图片按新尺寸排版
                mTextView.setText(mTextView.getText());
            }
        });
        return urlDrawable;
    }

    /**
     * 相对地址加上服务器地址，"~/x"按"/x"处理
     */
    private String getUrl(String source) {
        // Absolute http and https addresses pass through unchanged. "img/a.png" also gets a
        // leading slash, giving SERVER + "/img/a.png".
        if (source.startsWith("http://") || source.startsWith("https://")) {
            return source;
        }
        if (source.startsWith("~")) {
            source = source.substring(1);
        }
        if (!source.startsWith("/")) {
            source = "/" + source;
        }
        return BuildConfig.SERVER + source;
    }

    /**
     * 占位图，加载完成前不绘制任何内容
     */
    private static class URLDrawable extends BitmapDrawable {
        /**
         * Written by the loader callback and read in draw.
         */
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
