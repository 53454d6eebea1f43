/*
 * Starts the app process: keeps the application object and its context in static fields for global
 * access, and turns the manifest meta-data entry "UMENG_CHANNEL" into a numeric channel id in
 * channelID. It then starts sharing, logging, business setup and push, in that order. channelID is
 * assigned before any of these initializers is called. getContext and getInstance return null
 * until onCreate has run.
 */
package com.zalnovel.dongdonglive;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.zalnovel.dongdonglive.presenter.InitBusinessHelper;
import com.zalnovel.dongdonglive.utils.DdLogImpl;
import com.zalnovel.dongdonglive.utils.StringUtil;

public class DdApplication extends MultiDexApplication{

	/**
	 * Filled in onCreate, so the static getters can hand out the application context to code that
	 * has no Context of its own.
	 */
	private static Context context;
	private static DdApplication app;
	/**
	 * Set to 92 when the meta-data value is null or empty, or when transChannel finds no match. It
	 * stays at the int default 0 only if the package lookup throws NameNotFoundException.
	 */
	public static int channelID;//获取当前渠道id

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		context = getApplicationContext();
		try {
			// GET_META_DATA is needed so that appInfo.metaData is filled from the manifest;
			// without the flag the bundle is not loaded.
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String channel = appInfo.metaData.getString("UMENG_CHANNEL");
			// 92 here is the same fallback transChannel returns for an unknown name, so a missing
			// channel and an unlisted channel end up with the same id.
			if (channel!=null&& !StringUtil.isEmpty(channel)) {
				channelID = transChannel(channel);
			}else {
				channelID = 92;
			}
			Log.e("看看channel是多少",String.valueOf(channel));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ShareSDK.initSDK(context);
		DdLogImpl.init(getApplicationContext());
		InitBusinessHelper.initApp(context);
		JPushInterface.init(this);
	}
	
	public static Context getContext() {
		return context;
	}

	public static DdApplication getInstance() {
		return app;
	}

	/**
	 * Matches with case-sensitive equals against a fixed table. The store names run from "c360"→51
	 * up to "zyz3"→76, one apart. "tgN" for N from 1 to 20 maps to 99+N, so "tg7" gives 106.
	 * Anything else, including "Xiaomi" with a capital letter, gives 92.
	 */
	private int transChannel(String channel){
		return channel.equals("c360") ?51:
				channel.equals("qqyyb") ?52:
						channel.equals("c91zhushou") ?53:
								channel.equals("anzhuo") ?54:
										channel.equals("baidu") ?55:
												channel.equals("xiaomi") ?56:
														channel.equals("wandoujia") ?57:
																channel.equals("lenovo") ?58:
																		channel.equals("vivo") ?59:
																				channel.equals("sougou") ?60:
																						channel.equals("oppo") ?61:
																								channel.equals("youyi") ?62:
																										channel.equals("mumayi") ?63:
																												channel.equals("anzhi") ?64:
																														channel.equals("ppzhushou") ?65:
																																channel.equals("meizu") ?66:
																																		channel.equals("yingyonghui") ?67:
																																				channel.equals("huawei") ?68:
																																						channel.equals("jinli") ?69:
																																								channel.equals("woshangdian") ?70:
																																										channel.equals("woqushichang") ?71:
																																												channel.equals("tianyi") ?72:
																																														channel.equals("zyz0") ?73:
																																																channel.equals("zyz1") ?74:
																																																		channel.equals("zyz2") ?75:
																																																				channel.equals("zyz3") ?76:
																																																						channel.equals("tg1") ?100:
																																																								channel.equals("tg2") ?101:
																																																										channel.equals("tg3") ?102:
																																																												channel.equals("tg4") ?103:
																																																														channel.equals("tg5") ?104:
																																																																channel.equals("tg6") ?105:
																																																																		channel.equals("tg7") ?106:
																																																																				channel.equals("tg8") ?107:
																																																																						channel.equals("tg9") ?108:
																																																																								channel.equals("tg10") ?109:
																																																																										channel.equals("tg11") ?110:
																																																																												channel.equals("tg12") ?111:
																																																																														channel.equals("tg13") ?112:
																																																																																channel.equals("tg14") ?113:
																																																																																		channel.equals("tg15") ?114:
																																																																																				channel.equals("tg16") ?115:
																																																																																						channel.equals("tg17") ?116:
																																																																																								channel.equals("tg18") ?117:
																																																																																										channel.equals("tg19") ?118:
																																																																																												channel.equals("tg20") ?119:92;
	}

}
