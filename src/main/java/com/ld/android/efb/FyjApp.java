/*
 * Application subclass that, once started, sets up logging, crash capture, the HTTP stack and a
 * main-thread Handler that uses the app itself as its callback. checkUpdate runs a version check
 * on a worker thread and compares the server's version with the installed one. The result goes
 * back to that Handler as a message, which either shows a toast or starts UpdateManager. The class
 * also holds static state shared with other screens (flight list, airports, current activity,
 * handlers) and maps aircraft altitude to a trail colour. checkUpdate relies on INSTANCE and
 * mUpdateHandler, which onCreate sets.
 */
package com.ld.android.efb;

import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ld.android.efb.http.EncryptService;
import com.ld.android.efb.http.OkGoHelper;
import com.ld.android.efb.logger.CrashHandler;
import com.ld.android.efb.logger.Logger;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.efb.ui.BaseActivity;
import com.ld.android.efb.update.UpdateManager;
import com.ld.android.efb.util.AppUtil;
import com.ld.android.efb.util.FastJsonUtils;
import com.ld.android.efb.util.NetworkUtils;
import com.ld.android.efb.util.StringUtils;
import com.ld.android.efb.util.ToastUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

public class FyjApp extends Application implements Handler.Callback
{
	/**
	 * 飞行码 - 正在飞行航班
	 */
	public static ArrayList<JSONObject> showDatas;

	/**
	 * 当前正在显示的飞机id
	 */
	private static int showMapFlyId;

	/**
	 * Both accessors are static synchronized, so reads and writes of showMapFlyId go through the
	 * class lock.
	 */
	public static synchronized void setShowMapAirPlaneId(int value) {
		showMapFlyId = value;
	}

	public static synchronized int getMapAirplaneId() {
		return showMapFlyId;
	}

	/**
	 * Bounds of the altitude colour ramp: altitudes at or below 300 are drawn white, and those at
	 * or above 45000 are drawn red.
	 */
	static int aircraftMarkerAltitudeTrailLow = 300;
	static int aircraftMarkerAltitudeTrailHigh = 45000;

	public static FyjApp INSTANCE = null;
	public static BaseActivity mActivity = null;
	public static JSONArray airports;
	public static JSONObject dataJson;
	public static Handler updateDataHandler;
	public static Handler updateDetailDataHandler;
	private SharedStore appShareStore;
	public static boolean isUpdateing = false;
	public static Handler mUpdateHandler;
	private UpdateManager updateManager;

	@Override
	public void onCreate()
	{
		super.onCreate();

		INSTANCE = this;

		appShareStore = ShareStoreManager.getInstance(INSTANCE).getAppShareStore();

		Logger.setLogState(true, ParamConst.APP_TAG);
		CrashHandler.getInstance().init(INSTANCE, ParamConst.APP_TAG);
		Logger.i(ParamConst.APP_TAG, "EfbApp onCreate");
		//网络框架
		OkGoHelper.initOkGo(INSTANCE);

		// The Application is created on the main thread, so this Handler uses the main looper.
		// Messages posted from network callbacks are therefore handled on the UI thread.
		mUpdateHandler = new Handler(this);
	}

	/**
	 * 检查更新
	 * 
	 * @param fromAuto 是否为自动检查，自动检查时不提示结果
	 */
	public void checkUpdate(final boolean fromAuto)
	{
		if (!NetworkUtils.isNetworkAvailable(INSTANCE))
		{
			return;
		}

		// Manual checks are refused while another check is running. Automatic checks go ahead
		// anyway and never show a toast.
		if (isUpdateing && !fromAuto)
		{
			ToastUtil.centerToast(INSTANCE, "正在更新，请稍后再试");
			return;
		}

		// Set before the thread starts. It is cleared in onSuccess, in onError, or when the
		// request call throws.
		isUpdateing = true;

		new Thread(new Runnable(){

			@Override
			public void run()
			{
				doUpdate(fromAuto);
			}

		}).start();
	}

	private synchronized void doUpdate(boolean fromAuto)
	{
		Logger.d(ParamConst.APP_TAG, "fromAuto is " + fromAuto);
		String packageName = INSTANCE.getPackageName();
		AppUtil.getAppVersionCode(INSTANCE, packageName);
		String currentVerionStr = AppUtil.getAppVersionName(INSTANCE, packageName);

		try
		{
			// The check time is saved before the request is sent, so a failed check still counts
			// as a check.
			ShareStoreManager.getInstance(INSTANCE).getAppShareStore().putLong(ParamConst.LAST_CHECK_UPDATE_TIME, System.currentTimeMillis());

			EncryptService.getInstance().getData(ParamConst.UPDATE_URL, new StringCallback(){
				
						@Override
						public void onSuccess(Response<String> response)
						{
							isUpdateing = false;
							Logger.d(ParamConst.APP_TAG, "onSuccess is " + response.body());
							JSONObject result = FastJsonUtils.parseObject(response.body());
							// A response is accepted only when R is "1600" and M is present.
							// Anything else counts as an error, which only manual checks report.
							if (result != null && result.getJSONObject("M") != null && StringUtils.equals("1600", result.getString("R")))
							{
								JSONObject obj = result.getJSONObject("M");

								// A current version equal to or newer than the server's means no
								// update. For example, 1.2 against 1.2.0 compares as equal.
								if (compareVersion(currentVerionStr, obj.getString("version")) >= 0)
								{
									if (!fromAuto)
									{
										handleUpdateToast("恭喜你，您已经是最新版本了");
									}
									return;
								}
								try
								{
									if (compareVersion(currentVerionStr, obj.getString("version")) < 0)
									{
										// handler为空时弹不出更新弹窗
										if (mUpdateHandler == null)
										{
											return;
										}
										// The M object travels in the message, and handleMessage
										// reads url, description and version from it.
										Message message = new Message();
										message.obj = obj;
										message.what = ParamConst.MSG_WHAT_NEED_UPDATE;
										mUpdateHandler.sendMessage(message);
									}
								}
								catch (Exception e)
								{
									Logger.e(ParamConst.APP_TAG, e.toString());
									if (!fromAuto)
									{
										handleUpdateToast("更新出错了，请稍后再试");
									}
								}
							}
							else
							{
								if (!fromAuto)
								{
									handleUpdateToast("更新出错了，请稍后再试");
								}
							}
						}
					
						@Override
						public void onError(Response<String> response)
						{
							isUpdateing = false;
							super.onError(response);
							if (!fromAuto)
							{
								handleUpdateToast("更新出错了，请稍后再试");
							}
							Logger.e(ParamConst.APP_TAG, "onError is  " + response.body());
						}
					
					}
		
			);
		}
		catch (Exception ex)
		{
			isUpdateing = false;
			Logger.e(ParamConst.APP_TAG, ex.toString());
			if (!fromAuto)
			{
				handleUpdateToast("更新出错了，请稍后再试");
			}
		}
	}

	/**
	 * Compares two dotted version names part by part, numbers as numbers, so that 1.0.10 is newer
	 * than 1.0.9.
	 */
	private static int compareVersion(String current, String other)
	{
		// Missing parts count as "0". Parts that are all digits compare as longs, and other parts
		// compare as strings. Only the sign of the result matters. For example, "1.0.10" against
		// "1.0.9" gives 1 and 0 as equal, then 10 > 9, so the result is positive.
		String[] a = current.split("\\."), b = other.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++)
		{
			String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
			int diff = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
			if (diff != 0)
			{
				return diff;
			}
		}
		return 0;
	}

	private void handleUpdateToast(String toastStr)
	{
		// With no handler, the toast text is dropped without notice.
		if (mUpdateHandler == null)
		{
			return;
		}

		Message message = new Message();
		message.what = ParamConst.MSG_WHAT_UPDATE_TOAST;
		message.obj = toastStr;

		mUpdateHandler.sendMessage(message);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		if (msg == null)
		{
			return true;
		}
		switch (msg.what)
		{
			case ParamConst.MSG_WHAT_UPDATE_TOAST:
				// The toast is shown only while an activity is registered. After showing it, false
				// is returned, which lets the Handler's own handleMessage run as well.
				if (msg.obj != null && mActivity != null)
				{
					String obj = String.valueOf(msg.obj);
					if (StringUtils.isBlank(obj))
					{
						return true;
					}
					ToastUtil.centerToast(INSTANCE, obj);
					return false;
				}
				break;
			case ParamConst.MSG_WHAT_NEED_UPDATE:
			{
				// The cast relies on doUpdate always posting the M JSONObject with this message
				// code.
				JSONObject obj = (JSONObject) msg.obj;
				String downLoadUrl = obj.getString("url");
				String updateVersion = obj.getString("description");
				String version = obj.getString("version");
				if (mActivity != null)
				{
					try
					{
						if (updateManager == null)
						{
							// The UpdateManager is created on first use and reused for later
							// prompts.
							updateManager = new UpdateManager(INSTANCE);
						}
						updateManager.checkUpdateInfo(INSTANCE, version, downLoadUrl, updateVersion, version, false, false, false);
					}
					catch (Exception ex)
					{
						Logger.e(ParamConst.APP_TAG, ex.toString());
					}
				}
			}
			break;
			default:
				return false;
		}
		return true;
	}

	public static int color4altitude(int altitude)
	{
		if (altitude <= aircraftMarkerAltitudeTrailLow)
		{
			return Color.WHITE;
		}
		if (altitude >= aircraftMarkerAltitudeTrailHigh)
		{
			return Color.RED;
		}
		// Work in an offset from the low bound. Here range is 44700 and each of the five colour
		// bands spans 8940.
		altitude -= aircraftMarkerAltitudeTrailLow;
		int range = aircraftMarkerAltitudeTrailHigh
				- aircraftMarkerAltitudeTrailLow;
		float section = range / 5.f;
		// Stops a zero band width if both bounds are ever made equal.
		if (0 == section)
		{
			return Color.WHITE;
		}
		// The lowest fifth of the range is stretched over two bands (yellow→green, green→cyan),
		// and the rest is squeezed into the last three. For example, altitude 4770 gives an offset
		// of 4470, doubled to 8940, which is band 1 at its start: pure green. Altitude 9240 gives
		// an offset of 8940, which maps to 17880, the start of band 2: cyan.
		if (altitude < section)
		{
			altitude *= 2;
		} else
		{
			int off = ((int) section) * 2;
			altitude = Math.round(((altitude - section) / (range - section) * (range - off))
					+ off);
		}
		// ww is the 0–1 position within the band. Each case moves one channel between 0 and 255:
		// yellow→green, green→cyan, cyan→blue, blue→magenta, magenta→red.
		int sectionIndex = (int) Math.floor(altitude / section);
		float ww = (altitude - (sectionIndex * section)) / section;
		int r = 0;
		int g = 0;
		int b = 0;
		switch (sectionIndex)
		{
			case 0:
				g = 255;
				r = (int) (255 - Math.floor(255.f * ww));
				b = 0;
				break;
			case 1:
				g = 255;
				r = 0;
				b = (int) Math.floor(255.f * ww);
				break;
			case 2:
				r = 0;
				g = (int) (255 - Math.floor(255.f * ww));
				b = 255;
				break;
			case 3:
				r = (int) Math.floor(255.f * ww);
				g = 0;
				b = 255;
				break;
			case 4:
				r = 255;
				g = 0;
				b = (int) (255 - Math.floor(255.f * ww));
				break;
		}
		return Color.argb(255, r, g, b);
	}
}
