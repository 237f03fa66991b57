/*
 * Exposes Android device, memory, CPU, notch, clipboard and asset-file helpers to a Unity game
 * through public methods on its main activity. onCreate stores system services in fields that the
 * getters share. Most getters return a value directly and map failures to fallbacks such as
 * "Unknown", 0, -1 or false. getNotchSetting, getStatusBarHeight and getTextFromClipboard return
 * nothing and reply through UnitySendMessage instead. CPU usage comes from a background sampler
 * that getCpuUsage starts on first use and onDestroy interrupts.
 */
package com.fendatro.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WMActivity extends UnityPlayerActivity {
	/**
	 * Log tag for the notch lookups and the manufacturer checks.
	 */
	private static String TAG = "Notch";

	/**
	 * Flag passed to FtFeature.isFeatureSupport by hasNotchAtVivo.
	 */
	public static int VIVO_NOTCH = 32; //是否有刘海
	public static int VIVO_FILLET = 8;//是否有圆角

	/**
	 * Filled once in onCreate. copyTextToClipboard also reassigns clipboard.
	 */
	private ClipboardManager clipboard = null;
	private TelephonyManager telManager = null;
    private ActivityManager activeManager = null;
	private AssetManager assetManager = null;
	private WifiManager wifiManager = null;

	/**
	 * Background CPU sampler. It stays null until the first getCpuUsage call.
	 */
	private Thread thread = null;
	/**
	 * Latest CPU sample as a busy fraction from 0 to 1, or -1 when the two readings could not be
	 * compared. It is 0 until the first sample finishes.
	 */
	private double cpuUsage = 0;

	/*******************************************************************************************
	 *                                   Override
	 *******************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// All lookups share one try block, so a throw part way leaves the later fields null.
		// Getters then fall back either through a null check or through their own catch.
		try{
            // 获取系统服务管理器
			this.telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            this.activeManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			this.assetManager = getAssets();
			this.wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			this.clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		}
		catch (Exception e){
            e.printStackTrace();
        }
    } 

	/*******************************************************************************************
	 *                                    interface
	 *******************************************************************************************/
    public String getPhoneModel(){
		return Build.MODEL;
	}

	/**
	 * The MCC+MNC digit string of the SIM operator. A null telManager or any platform exception
	 * leaves "unknown".
	 */
	public String getPhoneSIM(){
		String result = "unknown";

		try{
			result = this.telManager.getSimOperator();
		}
		catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Available system memory in bytes from ActivityManager.MemoryInfo.availMem, or 0 on failure.
	 */
	public long getFreeMemory(){
        long result = 0;

        try{
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activeManager.getMemoryInfo(mi);
            result = mi.availMem;
        }
        catch (Exception e){
            e.printStackTrace();
        }

		return result;
    }

    /**
     * Returns the cached value without measuring. The first call only starts the sampler, so it
     * returns 0, and later values can be up to one 30-second cycle old.
     */
    public double getCpuUsage(){
    	if (thread == null){
    		threadTask();
    	}

    	return this.cpuUsage;
	}

    private void threadTask(){
    	// The loop ends when onDestroy interrupts the thread. It is only created while thread is
    	// null.
    	thread = new Thread(new Runnable(){
			public void run(){
				while (true)
				{
					getCPURateDesc();
					try { 
						// One sample per 30 seconds. An interrupt during this sleep is the only
						// path out of the loop.
						Thread.sleep(30 * 1000);
					}
					catch (InterruptedException e){
						return;
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});

    	thread.start();
	}

    /**
     * Reads /proc/stat twice and stores the share of non-idle jiffies that elapsed between the two
     * readings in cpuUsage.
     */
    public void getCPURateDesc(){
		String path = "/proc/stat";
		long[] totalJiffs = new long[2];
		long[] totalIdle = new long[2];
        int firstCpuNum = 0;
        BufferedReader bufferedReader = null; 
        // The leading space makes only whitespace-separated numeric columns match. The core index
        // in a name like "cpu0" has no space before it, so it is not summed.
        Pattern pattern = Pattern.compile(" [0-9]+");

        for (int i = 0; i < 2; i++){
        	totalJiffs[i] = 0;
			totalIdle[i] = 0;

			try
			{
				FileReader fileReader = new FileReader(path);
				bufferedReader = new BufferedReader(fileReader, 8192);
				String str;
				int currentCpuNum = 0;
				
				// The first pass reads every line. The second pass stops once it has counted as
				// many cpu lines as the first, so both totals cover the same rows.
				while ((str = bufferedReader.readLine()) != null && (i == 0 || currentCpuNum < firstCpuNum)){
					// The aggregate "cpu" line and each per-core line are all added into the same
					// totals.
					if (str.toLowerCase().startsWith("cpu")){
						// 按列匹配
                        currentCpuNum++;
						Matcher matcher = pattern.matcher(str);
						int j = 0;

						while (matcher.find()){
							try{
								long l = Long.parseLong(matcher.group(0).trim());
								totalJiffs[i] += l;

								// The fourth numeric column is the idle time in the /proc/stat
								// layout.
								if (j == 3)
									totalIdle[i] += l;

								j++;
							}
							catch (NumberFormatException e){
								e.printStackTrace();
							}
						}
					}

					// This runs after every line of the first pass, cpu line or not, so the two
					// readings are 50 ms times the file's line count apart.
					if (i == 0){
						firstCpuNum = currentCpuNum;

						try
						{
							Thread.sleep(50);
						}
						catch (InterruptedException e){
							e.printStackTrace();
							// Restores the interrupt flag so the caller's 30-second sleep throws
							// at once and ends the sampler.
							Thread.currentThread().interrupt();
						}
					}			
				}
			}
			catch (IOException e){
				e.printStackTrace();
			}
			finally{
				if (bufferedReader != null){
					try{
						bufferedReader.close();
					}
					catch (IOException e){
						e.printStackTrace();
					}
				}
			}
		}

        double usage = -1.0D;

        try
        {
			// Leaves -1 when either reading is empty or no time passed between them, which avoids
			// a zero divisor.
			if ((totalJiffs[0] > 0) && (totalJiffs[1] > 0) && totalJiffs[0] != totalJiffs[1]){
				// Example: first pass total 1000 and idle 600, second pass total 1100 and idle
				// 650. Busy goes from 400 to 450, so the usage is 50 / 100 = 0.5.
				double val = 1.0D * (totalJiffs[1] - totalIdle[1] - (totalJiffs[0] - totalIdle[0]));
				usage = val / (totalJiffs[1] - totalJiffs[0]);
			}
        }
        catch (Exception e){
            e.printStackTrace();
        }

        this.cpuUsage = usage;
	}

	/**
	 * Schedules a relaunch, then ends the process. If the launch intent lookup throws, no alarm is
	 * set but the process is still killed.
	 */
	public void restartApp(){
		try{
			//创建一个新的Intent作为重启入口
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			//PendingIntent activity(Context context, int requestCode, Intent intent, int flags)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_CANCEL_CURRENT replaces any pending intent left from an earlier call with
			// request code 0.
			PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

			//设置闹钟重启应用
			AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			// Fires 5 seconds from now, after the process is killed at 4.5 seconds.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 5000, restartIntent);
		}
		catch (Exception e){
			e.printStackTrace();
		}

		// The delay runs on a separate thread so that the caller returns before the process ends.
		Thread thread = new Thread(){
			@Override
			public void run(){
				try
				{
					Thread.sleep(4500);
				}
				catch (InterruptedException e){
					e.printStackTrace();
				}
				//退出进程
				finish();
                android.os.Process.killProcess(android.os.Process.myPid());
			}
		};

		thread.start();
	}

	/** 读assets文件夹里的文件 */
	public byte[] readFileDataFromAssets(String filePath) throws IOException{			
		// Returns null when the asset cannot be opened. Only an IOException from close reaches the
		// caller.
		byte[] result = null;
		InputStream in = null;

		try
		{
			in = assetManager.open(filePath);
			// The array size comes from available(), and it is filled by a single read call.
			int length = in.available();
			//创建byte数组  
			result = new byte[length];
			//将文件中的数据读到byte数组中  
			in.read(result);
		}
		catch (Exception e){
		}
		finally{
			if (in != null) {
                in.close();
            }
		}
		
		return result;
	}

    public String getDeviceId_2(){
        String result = "Unknown";

        try{
            if (telManager != null){
                result = telManager.getDeviceId();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * args is parsed as the slot index. A non-numeric value throws NumberFormatException, which is
     * caught, so the result is "Unknown".
     */
    public String getDeviceId1(String args){
        String result = "Unknown";

        try{
            if (telManager != null){
                int slot = Integer.parseInt(args);
                result = telManager.getDeviceId(slot);
            }
		}
		catch (Exception e){
			e.printStackTrace();
		}

        return result;
    }

    /**
     * args is ignored. A missing connection or any exception yields "Unknown", and nothing is
     * logged.
     */
    public String getWlanId(String args)
    {
    	String result = "Unknown";

    	try
    	{
        	if (wifiManager != null)
        		result = wifiManager.getConnectionInfo().getMacAddress();
    	}
    	catch (Exception e)
    	{}

        return result;
    }

    /**
     * "0" selects the no-argument getImei(), and any other number is passed on as the slot. Parse
     * failures and other exceptions silently return "Unknown".
     */
    public String getImeiId(String args){
		String result = "Unknown";

		try{
			if (telManager != null){
				if (Integer.parseInt(args) == 0)
					result = telManager.getImei();
				else {
					int slot = Integer.parseInt(args);
					result = telManager.getImei(slot);
				}
			}
		}
		catch (Exception e){ }

        return result;
    }

    public String getBrandName(){
        String result = "Unknown";

        try{
            result = Build.BRAND;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
	
	public String getSimOperatorName(String args){
		String result = "unknown";

		try{
			if (telManager != null)
				result = telManager.getSimOperatorName();
		}
		catch(Exception e){ }

		return result;	
	}

	/**
	 * The TelephonyManager network-type constant as a decimal string, or "-1" when there is no
	 * manager or the call fails.
	 */
	public String getNetworkType(String args){
		int result = -1;

		try{
			if (telManager != null)
				result = telManager.getNetworkType();
		}
		catch(Exception e){ }

		return String.valueOf(result);
	}

	public String getManuFacturerName(){
        String result = "Unknown";

        try{
            result = Build.MANUFACTURER;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return result;
	}

	/**
	 * "Unknown" appears only when the lookup throws. A missing setting comes back as whatever
	 * getString returns.
	 */
	public String getAndroidId(){
		String result = "Unknown";

		try {
			result = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		}
		catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}

	public String getSysVersion(){
		return Build.VERSION.RELEASE;
	}

    /**
     * Only checks whether a file exists at these two fixed paths.
     */
    public boolean isRootDevice() {
        boolean result = false;

        try {
            if ((new File("/system/bin/su").exists())
                    || (new File("/system/xbin/su").exists()))
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

	//  该函数用来将 Assets 中的文件复制到指定路径，srcPath 为 Assets 的路径，dstPath 为目标路径
	public boolean copyFile(String srcPath, String dstPath) throws IOException {		
		// Returns false and logs a warning when the copy fails. An IOException from either close
		// call propagates to the caller instead.
		InputStream in = null;
		FileOutputStream fs = null;
		boolean result = false;
		
		try{
            in = assetManager.open(srcPath);
			fs = new FileOutputStream(dstPath);
			byte[] buffer = new byte[1024];
			int byteread = 0;
			
			// Copies in 1 KB chunks until read reports end of stream with -1.
			while ((byteread = in.read(buffer)) != -1){
				fs.write(buffer, 0, byteread);
			}
			
			result = true;
		}
		catch (Exception e){
			Log.w("Unity", "Copy file " + srcPath + " to " + dstPath + " failed: " + e.getMessage());
		}
		finally {
			if (in != null)
				in.close();

			if (fs != null)
				fs.close();
		}
		
		return result;
	}

	/**
	 * Opening the asset is the test. Any failure to open counts as absent.
	 */
	public boolean isExistAssetFile(String filePath) {
		boolean result = false;

		try{
			InputStream in = assetManager.open(filePath);
			result = true;
			in.close();
		}
		catch (Exception e){ }

		return result;
	}

	/**
	 * The checks are joined with ||, so they run in this order and stop at the first true. The
	 * first check counts as a notch only when the property value is exactly 1.
	 */
	public boolean isNotchScreen(){
		return ((hasNotchAtXiaoMi("ro.miui.notch", this) == 1)) ||
				hasNotchAtHuawei(this) ||
				hasNotchAtOPPO(this) ||
                hasNotchAtVivo(this);
	}

	/**
	 * Reads an integer system property through reflection on
	 * android.os.SystemProperties.getInt(key, 0). It returns 0 when the manufacturer does not
	 * match or reflection fails.
	 */
	public static int hasNotchAtXiaoMi(String key,Activity context){
		int result = 0;

		if (isXiaomi()){
			try{
				ClassLoader cl = context.getClassLoader();
				Class SystemProperties = cl.loadClass("android.os.SystemProperties");

				//参数类型
				Class[] typeArgs = new Class[2];
				typeArgs[0] = String.class;
				typeArgs[1] = int.class;
				Method get = SystemProperties.getMethod("getInt", typeArgs);

				//参数
				Object[] valueArgs = new Object[2];
				valueArgs[0] = key;
				valueArgs[1] = 0;

				// getInt is static, so the receiver argument is ignored.
				result = (Integer) get.invoke(SystemProperties, valueArgs);
			}
			catch (ClassNotFoundException e){ // class not found
				e.printStackTrace();
			}
			catch (NoSuchMethodException e){ // method not found
				e.printStackTrace();
			}
			catch (IllegalAccessException e){ // illegal access
				e.printStackTrace();
			}
			catch (IllegalArgumentException e){ // illegal argument
				e.printStackTrace();
			}
			catch (InvocationTargetException e){ // invocation target
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Returns false unless the manufacturer matches and the reflected
	 * FtFeature.isFeatureSupport(VIVO_NOTCH) call returns true. Every exception is logged and
	 * treated as no notch.
	 */
	public static boolean hasNotchAtVivo(Context context){
        boolean result = false;

        if (isVivo()) {
            try {
                ClassLoader classLoader = context.getClassLoader();
                Class FtFeature = classLoader.loadClass("android.util.FtFeature");
                Method method = FtFeature.getMethod("isFeatureSupport", int.class);
                result = (boolean) method.invoke(FtFeature, VIVO_NOTCH);
            }
            catch (ClassNotFoundException e) {
                Log.e(TAG, "hasNotchAtVivo ClassNotFoundException");
            }
            catch (NoSuchMethodException e) {
                Log.e(TAG, "hasNotchAtVivo NoSuchMethodException");
            }
            catch (Exception e) {
                Log.e(TAG, "hasNotchAtVivo Exception");
            }
        }

        return result;
    }


    /**
     * Calls the static hasNotchInScreen through reflection. Reflection failures are logged and
     * treated as no notch.
     */
    public static boolean hasNotchAtHuawei(Context context){
		boolean result = false;

		if(isHuawei()){
			try {
				ClassLoader classLoader = context.getClassLoader();
				Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
				if (get != null){
					result = (boolean) get.invoke(HwNotchSizeUtil);
				}
			}
			catch (ClassNotFoundException e) { //class not found
				Log.e(TAG, "hasNotchAtHuawei ClassNotFoundException");
			}
			catch (NoSuchMethodException e) { //method not found
				Log.e(TAG, "hasNotchAtHuawei NoSuchMethodException");
			}
			catch (Exception e) { // exception
				Log.e(TAG, "hasNotchAtHuawei Exception");
			}
		}

		return result;
    }

	/**
	 * Asks the package manager for a system feature instead of using reflection.
	 */
	public static boolean hasNotchAtOPPO(Context context){
		boolean result = false;

		if (isOppo()){
			try {
				result = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
			}
			catch (Exception e) {
				Log.e(TAG, "hasNotchAtOPPO Exception:" + e.getMessage());
			}
		}

		return result;
	}

    /**
     * An exact, case-insensitive match on Build.MANUFACTURER. The other three manufacturer checks
     * follow the same pattern.
     */
    public static boolean isXiaomi(){
        boolean result = false;

        try{
            result = "xiaomi".equals(Build.MANUFACTURER.toLowerCase());
        }
        catch (Exception e){
            Log.e(TAG, e.getMessage());
        }

        return result;
    }

	public static boolean isHuawei(){
		boolean result = false;

		try{
			result = "huawei".equals(Build.MANUFACTURER.toLowerCase());
		}
		catch (Exception e){
			Log.e(TAG, e.getMessage());
		}

		return result;
	}

	public static boolean isOppo(){
		boolean result = false;

		try {
			result = "oppo".equals(Build.MANUFACTURER.toLowerCase());
		}
		catch (Exception e){
			Log.e(TAG, e.getMessage());
		}

		return result;
	}

    public static boolean isVivo(){
		boolean result = false;

        try {
			result = "vivo".equals(Build.MANUFACTURER.toLowerCase());
		}
        catch (Exception e){
            Log.e(TAG, e.getMessage());
        }

		return result;
    }

	/**
	 * str is only logged. The result goes to Unity as JSON with funName "GetNotchSettingResult"
	 * rather than being returned.
	 */
	public void getNotchSetting(String str){
		Log.i("Android", "getNotchSetting==" + str);
		try{
			int state = 0;

			if (isXiaomi()){ // 小米设置值
				state = Settings.Global.getInt(getContentResolver(), "force_black", 0);
			} else if (isHuawei()){
				state = Settings.Secure.getInt(getContentResolver(), "display_notch_status", 0);
			} else if(isOppo()){
				// These fixed codes only mark which branch ran. No setting is read for these
				// manufacturers.
				state = 5;
			} else if (isVivo()){
				state = 6;
			} else {
                state = 7;
            }

			JSONObject json = new JSONObject();
			json.put("state", state);
			json.put("desc", "Get Phone NotchSetting");
			json.put("funName", "GetNotchSettingResult");

            String jsonStr = json.toString();
			CallBackUnityInterface(jsonStr);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends the status bar height in pixels, or 0 if the dimension resource is not found, as JSON
	 * with funName "GetBarHeightResult".
	 */
	public void getStatusBarHeight(String str){
		Log.i("Android", "getStatusBarHeight==" + str);
		int barHeight = 0;

		try {
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0){
				// 获取bar的高度
				barHeight = this.getResources().getDimensionPixelSize(resourceId);
			}

			JSONObject json = new JSONObject();
			json.put("barHeight", barHeight);
			json.put("desc", "Get Phone Bar Height");
			json.put("funName", "GetBarHeightResult");

			String result = json.toString();
			CallBackUnityInterface(result);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Returns false both when the feature is absent and when the lookup throws.
     */
    public boolean isHaveSysFeature(String sysModelName){
        boolean isHaveSysModel = false;

        try{
            isHaveSysModel = getPackageManager().hasSystemFeature(sysModelName);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return isHaveSysModel;
    }

    /**
     * Stores str as a plain-text clip labelled "data", replacing the current primary clip.
     */
    public void copyTextToClipboard(String str){
    	try {
    		clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
    		ClipData textCd = ClipData.newPlainText("data", str);
    		clipboard.setPrimaryClip(textCd);
    	}
    	catch (Exception e){
			e.printStackTrace();
		}
    }

    public void getTextFromClipboard(String str){
    	String result = "unknown";

        try {
            // clipboard is taken in onCreate. The result is "unknown" when the clipboard holds no
            // plain text.
            if ((clipboard != null) && clipboard.hasPrimaryClip()
                    && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                result = item.getText().toString();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // Because this is in finally, Unity always gets a reply, even after an exception. The
            // text is sent raw, not wrapped in JSON like the other callbacks.
            CallBackUnityInterface(result);
        }
	}

    /*******************************************************************************************
     *                                    help
     *******************************************************************************************/
    private void CallBackUnityInterface(String result){
        // Every asynchronous reply goes to the OnExternCall method of the GameApp object. JSON
        // replies tell the calls apart by funName.
        try {
            final String gameObjectName = "GameApp";
            final String funcName = "OnExternCall";
            UnityPlayer.UnitySendMessage(gameObjectName, funcName, result);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This and the following lifecycle overrides only call the superclass.
     */
    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // If the interrupt arrives during one of getCPURateDesc's 50 ms pauses, that method
        // re-sets the flag, so the sampler still exits at its next 30-second sleep.
        if (thread != null){
            thread.interrupt();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

    @Override
    public void finish(){
        super.finish();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
