package com.solrenor.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrenor.Models.User;
import com.solrenor.utils.Utilities;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.reactivex.Observable;

import java.io.IOException;

/**
 * Pictures from the back end.
 */
public class ImageManager {

    private static final String PICTURE_URL = "https://api.example/mypicture.php";

    /**
     * Emits the user's picture once, on the main thread (the shared client answers on the thread
     * that subscribed), or an error when it can't be downloaded or decoded.
     */
    public static Observable<Bitmap> downloadUserPicture(User user) {
        return Observable.create(emitter -> {
            RequestParams params = new RequestParams();
            params.put("token", user.getToken());
            Utilities.getAsyncHttpClientInstance().get(PICTURE_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Bitmap picture = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                    if (picture == null) {
                        emitter.tryOnError(new IOException("The user picture is not an image"));
                    } else {
                        emitter.onNext(picture);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // tryOnError: the screen may have gone (and disposed) before the answer came.
                    emitter.tryOnError(error);
                }
            });
        });
    }
}
