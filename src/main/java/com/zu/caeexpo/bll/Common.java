/*
 * Loads advert image lists from the server or from storage and feeds them to SlideShowView, and
 * wraps the shared Universal Image Loader instance for showing web, file and drawable images.
 * Advert state is static and shared by every caller: advertsMap caches each slot's AD array after
 * its first successful fetch, innerAdverts holds the array most recently loaded, and count limits
 * network retries. initializeInnerAdvert serves a cached slot at once and otherwise fetches it,
 * while initializeStartAdvert fetches slot 1 without caching. getStartAdverts works offline from
 * image files already saved on storage.
 */
package com.zu.caeexpo.bll;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zu.caeexpo.R;
import com.zu.caeexpo.Utils;
import com.zu.caeexpo.WebViewActivity;
import com.zu.caeexpo.bll.entity.AD;
import com.zu.caeexpo.bll.entity.ADResult;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.SlideShowView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class Common {

	private static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Slot id to its fetched AD array; filled only by a successful initializeInnerAdvert response
     * and read again when an item is clicked.
     */
    static Map<Integer, AD[]> advertsMap = new HashMap<Integer, AD[]>();
	/**
	 * The advert array most recently loaded for any slot; initializeAD renders from it, so it must
	 * be set before that call.
	 */
	static AD[] innerAdverts;

    // default
    private static DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true).build();

    // 初始化程序内广告
    static int count;

    public static void initializeInnerAdvert(final Context context, final SlideShowView slideShowView, final int slot) {
        count = 0;
        slideShowView.setOnSlideShowViewEventListener(new SlideShowView.OnSlideShowViewEventListener() {
            @Override
            public void onSlideItem(int position, String extra) {

            }

            @Override
            public void onClickItem(int position, String extra) {
                // Items with blank extra text are ignored; otherwise the URL is looked up in the
                // slot's cached array at the clicked position, so the slot must be in advertsMap
                // by then.
                if (extra != null && extra.trim().length() > 0) {
                    WebViewActivity.showActivity(null, Common.advertsMap.get(slot)[position].getUrl(), context);
                }
            }
        });

        final OkHttpClientManager.StringCallback adCallback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Re-requests the same slot with this same callback; starting from 0, at most
                // three retries follow the first failure, and later failures are dropped silently.
                if (count < 3) {
                    Http.ad(slot, this);
                    count++;
                }
            }

            @Override
            public void onResponse(String response) {
                ADResult adResult = Utils.fromJson(response, ADResult.class);
                // An unparsable body or missing data leaves both the view and the cache unchanged.
                if (adResult == null || adResult.getData() == null) {
                    return;
                }
                Common.innerAdverts = adResult.getData();
                Common.advertsMap.put(slot, adResult.getData());
                initializeAD(slideShowView);
            }
        };

        // A slot already cached skips the network and renders synchronously.
        if (Common.advertsMap.containsKey(slot)) {
            Common.innerAdverts = Common.advertsMap.get(slot);
            initializeAD(slideShowView);
        } else {
            Http.ad(slot, adCallback);
        }
    }

    /**
     * Copies each advert's image URL in order, so slide position i matches innerAdverts[i].
     */
    private static void initializeAD(SlideShowView slideShowView) {
        String[] adverts = new String[Common.innerAdverts.length];

        for (int i = 0; i < Common.innerAdverts.length; i++) {
            adverts[i] = Common.innerAdverts[i].getImage();
        }

        slideShowView.setImageUrls(adverts);
    }

	public static void initializeStartAdvert(final Context context, final SlideShowView slideShowView) {

		final OkHttpClientManager.StringCallback adCallback = new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// Failure only shows the exception message; no retry is made here.
				Utils.showShortToast(e.getMessage());
			}

			@Override
			public void onResponse(String response) {
				ADResult adResult = Utils.fromJson(response, ADResult.class);
				if (adResult == null || adResult.getData() == null) {
					return;
				}
				// Results replace innerAdverts but are not stored in advertsMap.
				Common.innerAdverts = adResult.getData();

				String[] adverts = new String[Common.innerAdverts.length];

				for (int i = 0; i < Common.innerAdverts.length; i++) {
					adverts[i] = Common.innerAdverts[i].getImage();
				}

				slideShowView.setImageUrls(adverts);
			}
		};

		// Start adverts are always requested from slot 1.
		Http.ad(1, adCallback);
	}

    /**
     * Builds options with the given placeholders for loading, empty URI and failed loads, caching
     * in memory and on disk and honouring EXIF orientation; the show*WebFace helpers pass one
     * drawable for all three.
     */
    public static DisplayImageOptions buildDisplayImageOptions(int showImageOnLoading, int showImageForEmptyUri, int showImageOnFail) {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(showImageOnLoading)
                .showImageForEmptyUri(showImageForEmptyUri).showImageOnFail(showImageOnFail).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();

        return displayImageOptions;
    }

    public static void showUserWebFace(String uri, ImageView imageView) {
        DisplayImageOptions displayImageOptions = buildDisplayImageOptions(R.drawable.default_user_head_m, R.drawable.default_user_head_m, R.drawable.default_user_head_m);
        showWebImage(uri, imageView, displayImageOptions);
    }

    public static void showActivityWebFace(String uri, ImageView imageView) {
        DisplayImageOptions displayImageOptions = buildDisplayImageOptions(R.drawable.default_activity, R.drawable.default_activity, R.drawable.default_activity);
        showWebImage(uri, imageView, displayImageOptions);
    }

    public static void showTeamWebFace(String uri, ImageView imageView) {
        DisplayImageOptions displayImageOptions = buildDisplayImageOptions(R.drawable.default_team_head, R.drawable.default_team_head, R.drawable.default_team_head);
        showWebImage(uri, imageView, displayImageOptions);
    }

    public static void showUserFace(String file, ImageView imageView) {
        showImage(file, imageView);
    }

    public static void showTeamFace(String file, ImageView imageView) {
        showImage(file, imageView);
    }

    public static void showActivityFace(String file, ImageView imageView) {
        showImage(file, imageView);
    }

    private static void showWebImage(String uri, ImageView imageView, DisplayImageOptions displayImageOptions) {
        imageLoader.displayImage(uri, imageView, displayImageOptions);
    }

    private static void showImage(String file, ImageView imageView) {
        // Wraps the local path in the loader's file scheme and uses the loader's default options,
        // so no placeholder is set.
        imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(file), imageView);
    }

	/**
	 * Collects file URIs of saved start adverts whose images exist in the advert folder, each
	 * named by Utils.getUrlFileName from its image URL; missing files are skipped.
	 */
	public static String[] getStartAdverts() {
		String[] startAdverts;

		try {
			ADResult adResult = Utils.readAdverts();
			if (adResult != null) {
				List<String> adverts = new ArrayList<String>(adResult.getData().length);

				for (AD ad : adResult.getData()) {
					File file = new File("/sdcard/CAEEXPO/advert/", Utils.getUrlFileName(ad.getImage()));
					if (file.exists()) {
						adverts.add(ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath()));
					}
				}

				// When no saved image exists, when nothing was read, or when anything throws
				// (absent data makes getData().length throw), the single default start drawable is
				// returned, so the result is never empty.
				if (adverts.size() > 0) {
					startAdverts = new String[adverts.size()];
					adverts.toArray(startAdverts);
				} else {
					startAdverts = getDefaultStartAdvert();
				}
			} else {
				startAdverts = getDefaultStartAdvert();
			}
		} catch (Throwable e) {
			startAdverts = getDefaultStartAdvert();
		}

		return startAdverts;
    }

    public static void showDrawable(String drawable, ImageView imageView) {
        // Wraps the given string in the drawable scheme; getDefaultStartAdvert builds such a
        // string from a resource id in decimal.
        imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(drawable), imageView);
    }

    private static String[] getDefaultStartAdvert() {
        return new String[] { ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.default_start)) };
    }
}
