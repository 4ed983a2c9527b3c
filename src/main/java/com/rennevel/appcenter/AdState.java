/*
 * Keeps ad entries in static lists shared process-wide, filled by parsing JSON configuration
 * responses for entering and exiting. loadEnterConfig fills items, then posts a refresh to every
 * view registered on the singleton and messages the handler. loadExitConfig starts from a copy of
 * items and appends exit entries into activeItems, so it includes enter ads only if called after
 * loadEnterConfig. For each entry, both loaders look for an icon in bundled drawables, then in the
 * image cache, then over the network. Views step through items with firstItem and nextItem, each
 * view keeping its own index.
 */
package com.rennevel.appcenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：推广广告配置管理者
 */
public final class AdState {

	/**
	 * Set to true only at the end of loadEnterConfig, even when parsing failed, and cleared by
	 * reset.
	 */
	public static boolean loaded = false;
	public static ArrayList<AdItem> items = new ArrayList<AdItem>();
	public static ArrayList<AdItem> activeItems = new ArrayList<AdItem>();

	/**
	 * Taken from the JSON flags "adafterdialog", "showbeginadifnone" and "showwithdialog"; a value
	 * of 1 means true.
	 */
	public static boolean enterAdAfterDialog = false;
	public static boolean showBeginAdIfNone = false;
	public static boolean exitAdAfterDialog = false;
	public static boolean exitAdWithDialog = false;

	/**
	 * Lives on the singleton, not statically, so reset drops every registered view by discarding
	 * the instance.
	 */
	private ArrayList<FeatureView> views = new ArrayList<FeatureView>();

	private static AdState instance = null;

	public static void reset() {
		loaded = false;
		items.clear();
		activeItems.clear();
		instance = null;
	}

	/**
	 * 获取单例
	 */
	public static AdState getInstance() {

		if (instance == null)
			instance = new AdState();

		return instance;
	}

	/**
	 * 获取下一个推广项
	 */
	public static AdItem nextItem(FeatureView view) {

		AdItem result = null;

		if (items.size() > 0) {
			// Wraps around the list: with 3 items and currentIndex 2 the next index is 0. An empty
			// list leaves the index as it was and returns null.
			view.currentIndex = (view.currentIndex + 1) % items.size();
			result = items.get(view.currentIndex);
		}

		return result;
	}

	/**
	 * 第一次获取数据
	 */
	public static AdItem firstItem(FeatureView view) {
		AdItem result = null;

		if (items.size() > 0) {
			// Restarts at 0, so the view's next nextItem call returns index 1.
			view.currentIndex = 0;
			result = items.get(view.currentIndex);
		}
		return result;
	}

	public static void loadExitConfig(Activity activity, String response) {

		if (!AdResources.isAdEnabled(activity))
			return;

		// Cleared before the response is checked, so an empty response leaves no exit ads.
		activeItems.clear();

		// An empty string, an ASCII semicolon or a full-width semicolon all count as "no
		// configuration".
		if (response == null || response.equals("") || response.equals(";")
				|| response.equals("；"))
			return;

		ArrayList<AdItem> adItems = new ArrayList<AdItem>();
		// Enter ads come first, and any exit entry whose package is already among them is dropped.
		adItems.addAll(items);

		// 图片缓存
		ImageCache cache = ImageCache.getInstance(activity);

		try {

			JSONObject config = new JSONObject(response);

			// getInt throws if the key is absent, which skips every entry; activeItems then holds
			// only the copied enter ads.
			if (config.getInt("adafterdialog") == 1)
				AdState.exitAdAfterDialog = true;
			else
				AdState.exitAdAfterDialog = false;
			if (config.getInt("showwithdialog") == 1)
				AdState.exitAdWithDialog = true;
			else
				AdState.exitAdWithDialog = false;

			JSONObject dataObj;
			// Only keys data0 to data9 are read, and gaps are skipped. A missing name, des, pkg or
			// img key throws and ends the loop, but entries already collected are kept.
			for (int i = 0; i < 10; i++) {

				if (!config.has("data" + i))
					continue;

				dataObj = (JSONObject) config.get("data" + i);

				// 广告名称
				String name = (String) dataObj.get("name");

				// 广告描述
				String description = (String) dataObj.get("des");

				// 广告包名
				String adPkg = (String) dataObj.get("pkg");

				// 广告图标地址
				String image_url = (String) dataObj.get("img");

				Bitmap bmp = null;

				// 直接从本地图片解析
				for (String resPkg : AdConfig.bundledIconPackages) {

					if (resPkg.equals(adPkg)) {

						// A package like "com.example.app" is looked up as drawable
						// "com_example_app"; an id of 0 means no such drawable.
						String iconName = resPkg.replace(".", "_");// 转化成资源命名
						int iconId = activity.getResources()
								.getIdentifier(iconName, "drawable",
										activity.getPackageName());
						if (iconId != 0) {
							bmp = BitmapFactory.decodeResource(
									activity.getResources(), iconId);
						}
					}
				}

				if (bmp == null) {
					if (cache.contains(image_url)) {
						bmp = cache.getBitmap(image_url);
					} else {
						byte[] imgDatas = AdResources.fetchBytes(image_url);
						if (imgDatas != null && imgDatas.length != 0) {
							bmp = BitmapFactory.decodeByteArray(imgDatas, 0,
									imgDatas.length);
							// The raw downloaded bytes, not the decoded bitmap, are cached under
							// the image URL.
							cache.save(image_url, imgDatas);
						}
					}
				}

				// An entry with no usable icon, or whose package is excluded, is never shown.
				if (bmp == null || AdResources.isPackageExcluded(activity, adPkg))
					continue;

				boolean exist = false;
				for (AdItem item : adItems) {
					if (item.packageName.equals(adPkg)) {
						exist = true;
					}
				}

				if (!exist)
					adItems.add(new AdItem(description, name, adPkg, bmp, "",
							"", 0));
			}

		} catch (JSONException e) {
		}

		// Runs even after a JSONException, so partially parsed entries still reach activeItems.
		activeItems.addAll(adItems);
	}
	
	/**
	 * 读取进入广告配置
	 * 
	 * @param activity
	 * @param response
	 * @param handler
	 */
	final public void loadEnterConfig(final Activity activity, final String response,
			final Handler handler) {

		if (!AdResources.isAdEnabled(activity))
			return;

		// Cleared before the response is checked; an empty response still refreshes the views,
		// sets loaded and sends the message.
		items.clear();

		if (response != null && !response.equals("") && !response.equals(";")
				&& !response.equals("；")) {

			ArrayList<AdItem> adItems = new ArrayList<AdItem>();

			// 图片缓存
			ImageCache cache = ImageCache.getInstance(activity);

			try {

				JSONObject dataObj;

				JSONObject config = new JSONObject(response);

				if (config.getInt("adafterdialog") == 1)
					enterAdAfterDialog = true;
				else
					enterAdAfterDialog = false;
				if (config.getInt("showbeginadifnone") == 1)
					showBeginAdIfNone = true;
				else
					showBeginAdIfNone = false;

				for (int i = 0; i < 10; i++) {

					if (!config.has("data" + i))
						continue;

					dataObj = (JSONObject) config.get("data" + i);

					// 广告名称
					String name = (String) dataObj.get("name");

					// 广告描述
					String description = (String) dataObj.get("des");

					// 广告包名
					String adPkg = (String) dataObj.get("pkg");

					// 广告图标地址
					String image_url = (String) dataObj.get("img");
					String okText = (String) dataObj.get("ok");
					String cancelText = (String) dataObj.get("cancel");

					// "st" is the only optional key here and defaults to 0.
					int appLoad = 0;
					if (dataObj.has("st"))
						appLoad = dataObj.getInt("st");

					Bitmap bmp = null;

					// 直接从本地图片解析
					for (String resPkg : AdConfig.bundledIconPackages) {

						if (resPkg.equals(adPkg)) {

							String iconName = resPkg.replace(".", "_");// 转化成资源命名
							int iconId = activity.getResources()
									.getIdentifier(iconName, "drawable",
											activity.getPackageName());
							if (iconId != 0) {
								bmp = BitmapFactory.decodeResource(activity.getResources(), iconId);
							}
						}
					}

					if (bmp == null) {
						if (cache.contains(image_url)) {
							bmp = cache.getBitmap(image_url);
						} else {
							byte[] imgDatas = AdResources.fetchBytes(image_url);
							if (imgDatas != null && imgDatas.length != 0) {
								bmp = BitmapFactory.decodeByteArray(imgDatas, 0,
										imgDatas.length);
								cache.save(image_url, imgDatas);
							}
						}
					}

					if (bmp == null || AdResources.isPackageExcluded(activity, adPkg))
						continue;

					boolean exist = false;
					for (AdItem item : adItems) {
						if (item.packageName.equals(adPkg)) {
							exist = true;
						}
					}

					if (!exist)
						adItems.add(new AdItem(description, name, adPkg, bmp,
								okText, cancelText, appLoad));
				}

			} catch (JSONException e) {
			}

			items.addAll(adItems);
		}

		// Runs on the handler's thread; the views read the static items when refreshing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (FeatureView view : views) {
					view.refresh();
				}
			}
		});

		// Set before the message is sent, so whoever handles it sees loaded as true.
		loaded = true;

		handler.sendEmptyMessage(103);
	}

	/**
	 * 注册view到管理器
	 * 
	 * @param view
	 */
	public final void registerView(FeatureView view) {

		try {

			// Removes a view with the same id, so a recreated view replaces the old one instead of
			// being refreshed twice.
			for (int i = 0; i < views.size(); i++) {
				if (views.get(i).getId() == view.getId())
					views.remove(i);

			}

			views.add(view);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
