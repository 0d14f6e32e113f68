/*
 * Static bridge between an Android activity and a native engine: the native methods pass
 * lifecycle, frame, viewport, touch, key and purchase events into native code, and the public
 * static methods offer platform services using plain argument and return types. Every Java helper
 * shares one activity, set through setContext, and many of them return early while it is null, so
 * setContext has to run before file, locale, vibration, URL or audio calls do anything. Files are
 * read from the APK assets first and from app-private storage second, and are written only to
 * app-private storage. Short sounds go through one lazily created SoundPool addressed by sound and
 * stream IDs, while longer tracks use a pool of sixteen MediaPlayer slots addressed by index.
 * getDeviceInfo gathers build and hardware facts into a '#'-separated key/value string returned as
 * UTF-8 bytes, and initHardwareInfo reports a hardware bitmask to native code.
 */
package com.BridaRo.engine;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;

import com.BridaRo.engine.iap.IAPManeger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * Holds only static members, so every field below is process-wide state shared by all callers.
 */
public class NativeInterface
{
    /**
     * The JVM binds each native method to a symbol in a loaded native library, so calling any of
     * these before that library is loaded throws UnsatisfiedLinkError.
     */
    public native static void initAuras();
    public native static void setLibraryLoaded();
    public native static void renderFrame();
    public native static void onResume();    
    public native static void onPause();   
    public native static void onExitApp();    
    public static native int setViewportSize(int width, int height, int safeAreaMode);
    
    public static native int getFrameRate();
    public native static int  getBackgroundColor();
    
    public native static void onMouseEventDown(int pointID, int x, int y);
    public native static void onMouseEventUp(int pointID, int x, int y);
    public native static void onMouseEventMove(int pointID, int x, int y);
    
    public native static int onKeyDown(int keyCode);
    public native static int onKeyUp(int keyCode);
    
    public native static int onIAPInfoLoaded(byte[] iapInfoString);
    
    public native static void setHardwareInfo(int appInfo);
    
    /**
     * Starts true and is set false only in exitApp.
     */
    public static boolean s_isRuning = true;
    /**
     * Filled by initHardwareInfo and left null when there is no activity or the device reports no
     * vibrator. vibrateDevice does nothing while it is null.
     */
    public static Vibrator s_vibrator = null;
    
    /**
     * Does nothing when no activity is set. Otherwise the running flag is cleared before finish(),
     * so it is already false while the activity shuts down.
     */
    public static void exitApp()
    {
    	if(s_context != null)
    	{
    		s_isRuning = false;
	    	s_context.finish();
    	}
    }
    
    public static void assertPause()
    {
    	Log.d("Auras", "assertPause");
    }
    
    /**
     * Returns the whole file as a byte array. Returns null when there is no activity or no name,
     * when the file is in neither assets nor private storage, or when any read fails.
     */
    public static byte[] loadFile(String filename)
    {
    	byte[] result = null;
    	if(s_context == null) 
    	{
    		return result;
    	}
    	
    	if(filename == null)
    	{
    		return result;
    	}
    	
    	// A leading './' is dropped, so './data/a.bin' is looked up as 'data/a.bin'.
    	if(filename.startsWith("./"))
		{
    		filename = filename.substring(2);
		}
    	
		AssetManager assets = s_context.getAssets(); 
    	InputStream is = null;
    	try
    	{
    		
    		//try to open from assets first
    		boolean isAssetsFile = true;
    		// Only a FileNotFoundException from the asset lookup falls through to private storage.
    		// Any other error goes to the outer catch and yields null, and a file missing from
    		// both places throws from openFileInput and also yields null.
    		try 
    		{
    			is = assets.open(filename, AssetManager.ACCESS_BUFFER); 
    		}
    		catch(FileNotFoundException e)
    		{
    			//not in assets
    			//try to open it as user file
    			is = s_context.openFileInput(filename);
    			isAssetsFile = false;
    		}
    		
    		// Reads 32 KB chunks into a buffer that starts at 1 MB and doubles whenever the next
    		// chunk would not fit, carrying over the bytes already copied.
    		int currentLen = 0;
    		int buffSize =  1024 * 1024;
    		byte[] fileBuff =  new byte[buffSize];
    		byte[] tmpBuff =  new byte[32768];
    		int readLen = is.read(tmpBuff);
    		while(readLen > 0)
    		{
    			// Example: with 1,048,576 bytes held, a 32,768-byte chunk does not fit, so the
    			// buffer grows to 2,097,152 bytes and the old bytes are copied across first. One
    			// doubling is always enough because a chunk is never larger than 32,768 bytes.
    			if(currentLen + readLen > buffSize)
    			{
    				buffSize *= 2;
    				byte[] newBuff = new byte[buffSize];
    				System.arraycopy(fileBuff, 0, newBuff, 0, currentLen);
    				fileBuff = newBuff;
    			}
    			
    			System.arraycopy(tmpBuff, 0, fileBuff, currentLen, readLen);
    			currentLen += readLen;
    			
    			readLen = is.read(tmpBuff);
    		}
    		// Trimmed to exactly the bytes read, so an empty file gives a zero-length array rather
    		// than null.
    		result = new byte[currentLen];
    		System.arraycopy(fileBuff, 0, result, 0, currentLen);
    		Log.d("Auras", "Java: " + filename +  ": loaded from " + 
    				( isAssetsFile? "assets" : s_context.getFilesDir() +"/PKG_NAME/files" )+
    				" length=" + currentLen );
    	}
    	catch(Exception e)
    	{
    		result = null;
    		e.printStackTrace();
    	}
    	finally
    	{
    		// The stream is closed on every path, including after a failed read. A close failure
    		// is only printed.
    		if(is != null)
    		{
    			try 
    			{
					is.close();
				} 
    			catch (IOException e) 
    			{
					e.printStackTrace();
				}
    		}
    	}
    	
    	return result;
    	
    }
    
    /**
     * Does nothing without an activity, a name or a buffer. Errors are printed and not reported
     * back, since the method returns nothing.
     */
    public static void saveFile(String filename, byte[] buffer)
    {
    	if(s_context == null) 
    	{
    		return;
    	}
    	
    	if(filename == null ||
    			buffer == null)
    	{
    		return;
    	}
    	
    	OutputStream os =null;
    	try
    	{
    		// MODE_PRIVATE replaces any existing file of that name. Because loadFile checks assets
    		// first, a saved file whose name matches an asset is never the one loadFile returns.
    		os = s_context.openFileOutput(filename, Context.MODE_PRIVATE);
    		os.write(buffer);
    		os.flush();
    		Log.d("Auras", "Java: " + filename + " saved, length= " + buffer.length );
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		if(os != null)
    		{
    			try 
    			{
    				os.close();
    			} 
    			catch (IOException e)
    			{
    				e.printStackTrace();
				}
    		}
    	}
    }
    
    /**
     * Returns the three-letter ISO 639-2 language code of the current locale, such as 'eng'.
     * Returns null when the activity, its resources or its configuration is missing.
     */
    public static String getLanguageTLA()
    {
    	if(s_context != null)
    	{
    		if( (s_context.getResources() != null) &&
    			(s_context.getResources().getConfiguration() != null ))
    		{
    			return s_context.getResources().getConfiguration().locale.getISO3Language();
    		}
    	}
    	return null;
    }

    /**
     * Same checks as getLanguageTLA, but returns the ISO 3166 alpha-3 country code, such as 'USA'.
     */
    public static String getCountryTLA()
    { 
    	if(s_context != null)
    	{
    		if( (s_context.getResources() != null) &&
    			(s_context.getResources().getConfiguration() != null ))
    		{
    			return  s_context.getResources().getConfiguration().locale.getISO3Country();
    		}
    	}
    	return null;
    }
	
    /**
     * Looks up the vibrator service and drops it when the device says it has none. It then passes
     * native code a bitmask in which only bit 0 (value 1) is ever set, meaning a vibrator is
     * usable.
     */
    public static void initHardwareInfo()
    {
    	int appInfo = 0;

    	s_vibrator = null;

    	if(s_context != null)
    	{
    		s_vibrator = (Vibrator) s_context.getSystemService(Context.VIBRATOR_SERVICE);
    	}

    	// hasVibrator is called by reflection only on Honeycomb and later; on earlier releases the
    	// service is kept as found. If the call throws, for example because invoking on a null
    	// service raises NullPointerException, the exception is printed and the reference is left
    	// unchanged.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) 
    	{
    		try 
    		{
    			Method methodHasVib = Vibrator.class.getMethod("hasVibrator");
    			boolean ret = ((Boolean) methodHasVib.invoke(s_vibrator)).booleanValue();
    			Log.d("Auras", "Vibrator.class.getMethod(\"hasVibrator\") OK");
    			if(!ret)
    			{
    				s_vibrator = null;
    			}
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}

    	if(s_vibrator != null)
    	{
    		appInfo |= 1;
    	}
		// A native call, so the native library must already be loaded.
		setHardwareInfo(appInfo);
    }

	/**
	 * A positive time vibrates for that many milliseconds, and zero or a negative time cancels any
	 * running vibration. Nothing happens without an activity or a vibrator, and without the
	 * VIBRATE permission only a log line is written.
	 */
	public static void vibrateDevice(int time) 
	{		
		Log.d("Auras", "Java: vibrateDevice " + time );
		if(s_context == null)
		{
			return;
		}
		
		if(s_vibrator == null )
		{
			return;
		}
		
		if( s_context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED )
		{
			if(time > 0)
			{
				s_vibrator.vibrate(time);
			}
			else
			{
				s_vibrator.cancel();
			}
		}
		else
		{
			Log.d("Auras", "plz add android.permission.VIBRATE in ur AndroidManifest.xml" );
		}
	}
	
	/**
	 * Opens the URL with an ACTION_VIEW intent so the system picks a handler. Does nothing without
	 * an activity, and any exception from startActivity reaches the caller.
	 */
	public static void navigateToURL(String url, int option)
	{
		Log.d("Auras", "navigateToURL " + url );
		if(s_context == null)
		{
			return;
		}
		Uri uri = Uri.parse(url);  
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		s_context.startActivity(it);
	}
	
	/**
	 * Builds one string of keys and values joined by '#', for example
	 * 'moduleName#X#moduleManufacturer#Y#...', and returns it as UTF-8 bytes. The two MAC entries,
	 * cpuVersion, cpuCore and cpuMaxFreq are left out when their lookup fails, so a reader must
	 * parse by key rather than by position.
	 */
	public static byte[] getDeviceInfo()
	{
		String deviceInfo = "";
		
		//moduleName
		deviceInfo += "moduleName#";
		deviceInfo += Build.MODEL;
		
		deviceInfo += "#moduleManufacturer#";
		deviceInfo += Build.BRAND;
		
		//osVersion
		deviceInfo += "#osVersionMajor#";
		// The API level as a string, for example '19'.
		deviceInfo += Build.VERSION.SDK;
		
		deviceInfo += "#osVersionOther#";
		deviceInfo += (Build.VERSION.RELEASE + "/" +Build.VERSION.CODENAME + "[" + Build.VERSION.INCREMENTAL + "]");
		
		//fingerprint
		deviceInfo += "#buildFingerprint#";
		deviceInfo += Build.FINGERPRINT;
		
		//ppi
		DisplayMetrics tmpDisplayMetrics = new DisplayMetrics();
		// Uses the activity's window manager directly, so setContext must have run before this
		// call.
		s_context.getWindowManager().getDefaultDisplay().getMetrics(tmpDisplayMetrics);
		deviceInfo += "#ppi#";
		// density is a scale relative to 160 dpi, so a density of 2.0 gives ppi 320.
		deviceInfo += (int)(tmpDisplayMetrics.density * 160);
		
		//mac
		try 
		{
			// Added only when Wi-Fi info and its MAC are available. Any exception, such as one
			// from a missing permission, skips this entry and is logged.
			WifiManager wifiManager = (WifiManager) s_context.getSystemService(Context.WIFI_SERVICE);
			if(wifiManager != null)
			{
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if( (wifiInfo != null) && (wifiInfo.getMacAddress() != null) )
				{
					deviceInfo += "#mac0#";
					deviceInfo += (wifiInfo.getMacAddress() + "WIFI[" + "" +"]");
				}
			}
		}
		catch(Exception e)
		{
			Log.e("Auras", "plz add uses-permission android.permission.ACCESS_WIFI_STATE");
			Log.e("Auras", "get mac error " +	e.toString());
		}
		
		//bt mac
		try
		{
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(bluetoothAdapter != null)
			{
				// The adapter address is followed by its name in brackets. Like the Wi-Fi entry,
				// this is skipped and logged if the lookup throws.
				String infoBTMac = "#mac1#" + bluetoothAdapter.getAddress()  +
						"Bluetooth[" + bluetoothAdapter.getName()+ "]";
				deviceInfo += infoBTMac;
			}
		}
		catch(Exception e)
		{
			Log.e("Auras", "plz add uses-permission android.permission.BLUETOOTH(must has) and " +
					"android.permission.BLUETOOTH_ADMIN(only for enable disable)");
			Log.e("Auras", "get bt mac error " +	e.toString());
		}
		
		//hardwareInstalled
		deviceInfo += "#hardwareInstalled#";
		// The value is 1 when there is no hardware keyboard or the configuration is unavailable,
		// and 65 otherwise. 65 is 1 with bit 6 (value 64) also set.
		deviceInfo += ( ( (s_context.getResources() == null) ||
						  (s_context.getResources().getConfiguration() == null) ||
						  (s_context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS))? 1 : 65 );
		
		//CPUInfo
		deviceInfo += "#cpuType#";
		deviceInfo += Build.CPU_ABI;
		
		//Version
		try 
		{
		    // Only the first line of /proc/cpuinfo is read. The text after its first colon and the
		    // whitespace that follows becomes cpuVersion, so 'Processor\t: ARMv7 rev 2' gives
		    // 'ARMv7 rev 2'. A line without that separator makes strArray[1] throw, and the entry
		    // is skipped.
		    FileReader fr = new FileReader("/proc/cpuinfo");
		    BufferedReader br = new BufferedReader(fr);
		    String tmpInfo = br.readLine();
		    br.close();
		    Log.i("Auras", "/proc/cpuinfo" + tmpInfo);
		    String[] strArray = tmpInfo.split(":\\s+", 2);
		    deviceInfo += "#cpuVersion#";
		    deviceInfo += strArray[1];
		} 
		catch(Exception e)
		{
			Log.e("Auras", "get cpuType error " +	e.toString());
		}
		
		//CPUCore
		try 
		{
	        // Counts entries whose whole name is 'cpu' followed by digits, so cpu0 to cpu3 give 4,
	        // while 'cpufreq' and 'cpuidle' are not counted.
	        File dir = new File("/sys/devices/system/cpu/"); 
	        File[] files = dir.listFiles();
	        int cpuNum = 0;
	        for (int i=0; i<files.length; i++)
	        {
	            if(Pattern.matches("cpu[0-9]+", files[i].getName())) 
	            {
	            	cpuNum++;  
	            }
	        }
		    deviceInfo += "#cpuCore#";
		    deviceInfo += cpuNum;
		} 
		catch(Exception e)
		{
			Log.e("Auras", "get cpuCore error " +	e.toString());
		}
		
		//Hz
		try
		{
			// Runs cat on the cpu0 maximum-frequency file, which the kernel writes in kilohertz.
			// The output is gathered in 24-byte reads and trimmed of surrounding whitespace.
			String[] args = {"/system/bin/cat","/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            String result = "";
            while(in.read(re) != -1)
            {
            	result += new String(re);
            }
            in.close();
            deviceInfo += "#cpuMaxFreq#";
            deviceInfo += result.trim();
		}		
		catch(Exception e)
		{
			Log.e("Auras", "get cpuMaxFreq error " +	e.toString());
		}
		Log.i("Auras", "getDeviceInfo:" + deviceInfo);
		byte[] deviceInfoUTF8 = null;
		try 
		{
			// UTF-8 is always supported on the platform, so this catch should not run. If it did,
			// null would be returned.
			deviceInfoUTF8 = deviceInfo.getBytes("UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		return deviceInfoUTF8;
	}	

	/**
	 * The one activity every helper uses, set only through setContext.
	 */
	private static Activity s_context = null; 
	/**
	 * Created on first use and dropped by SoundPool_release, after which the next sound call
	 * builds a fresh pool.
	 */
	private static SoundPool sSoundPool = null;
	/**
	 * Sixteen slots, where a null slot is free and a non-null one belongs to the index handed out
	 * by MediaPlayer_getSoundIndex.
	 */
	private static MediaPlayer sMediaPlayerPool[] = null;
	
	public static void setContext(Activity activity)
	{
		s_context = activity;
	}
	
	private static void SoundPool_initSoundPool()
	{
		if(sSoundPool == null)
		{
			// Allows up to 256 simultaneous streams on the music stream. The last argument is the
			// sample-rate quality.
			sSoundPool = new SoundPool(256, AudioManager.STREAM_MUSIC, 0);	
		}
	}
	
	//return soundId
	public static int SoundPool_getSound(String songName) 
	{  
		if(sSoundPool == null)
		{
			SoundPool_initSoundPool();
		}
		
		int _soundId = -1;
		if(songName == null)
		{
			return _soundId;
		}
		
		try
		{
			// Uses the same './' handling as loadFile, but only assets are searched here, and
			// openFd needs the asset stored uncompressed.
			if(songName.startsWith("./"))
			{
				songName = songName.substring(2);
			}

			AssetManager am = s_context.getAssets(); 
			AssetFileDescriptor afd = am.openFd(songName);
			// SoundPool loads asynchronously, so the returned ID may not be playable at once. Any
			// failure returns -1.
			_soundId = sSoundPool.load(afd, 1);
			afd.close();
			Log.i("Auras", "getSound id " + _soundId + " for " + songName );
		}
		catch(Exception e)
		{
			_soundId = -1;
			Log.w("Auras", "load sound failed " + songName +  " Exception e " + e.toString());
			e.printStackTrace();
		}
		return _soundId;
	} 
	
	//return streamID
	public static int SoundPool_playSound(int aSoundId, float _vol, int _loop)
	{
		Log.i("Auras", "SoundPool_playSound SoundId: " + aSoundId );
		if(sSoundPool == null)
		{
			SoundPool_initSoundPool();
		}
		int streamID = -1;
		// SoundPool sound IDs are positive, so 0 and the -1 failure value are ignored and -1 is
		// returned.
		if(aSoundId > 0)
		{
			// Plays at priority 0 and rate 1 without looping, then applies the loop count through
			// SoundPool_setLoop, where 0 plays once and -1 loops forever. A failed play returns 0,
			// which SoundPool_setLoop ignores.
			streamID = sSoundPool.play(aSoundId, _vol, _vol, 0, 0, 1);
			SoundPool_setLoop(streamID, _loop);
			Log.i("Auras", "SoundPool_playSound streamID: " + streamID );
		}
		return streamID;
	}
	
	public static void SoundPool_pauseSound(int streamID)
	{
		Log.i("Auras", "SoundPool_pauseSound streamID: " + streamID );
		// Stream IDs of 0 or less are ignored here and in the stream calls below, as are calls
		// made before the pool exists.
		if(sSoundPool != null && streamID > 0)
		{
			sSoundPool.pause(streamID);
		}
	}
	
	public static void SoundPool_resumeSound(int streamID)
	{	
		Log.i("Auras", "SoundPool_resumeSound streamID: " + streamID );
		if(sSoundPool != null && streamID > 0)
		{
			sSoundPool.resume(streamID);
		}
	}
	
	public static void SoundPool_stopSound(int streamID)
	{
		Log.i("Auras", "SoundPool_stopSound streamID: " + streamID );
		if(sSoundPool != null && streamID > 0)
		{
			sSoundPool.stop(streamID);
		}
	}
	
	public static void SoundPool_setLoop(int streamID, int loop)
	{
		Log.i("Auras", "SoundPool_setLoop streamID: " + streamID + " loop: " + loop );
		if(sSoundPool != null && streamID > 0)
		{
			sSoundPool.setLoop(streamID , loop);
		}
	}
	
	public static void SoundPool_setVolume(int streamID, float _vol)
	{
		Log.i("Auras", "SoundPool_setVolume streamID: " + streamID + " volume: " +_vol );
		if(sSoundPool != null && streamID > 0)
		{
			sSoundPool.setVolume(streamID, _vol, _vol);
		}
	}
	
	public static void SoundPool_unloadSound(int aSoundId)
	{
		if(sSoundPool != null && aSoundId > 0)
		{
			sSoundPool.unload(aSoundId);
		}
	}
	
	/**
	 * Frees every loaded sound, so all earlier sound and stream IDs become invalid.
	 */
	public static void SoundPool_release()
	{
		if(sSoundPool != null)
		{
			sSoundPool.release();
			sSoundPool = null;
		}
	}
	
	private static void MediaPlayer_initMediaPlayer()
	{
		if(sMediaPlayerPool == null)
		{
			sMediaPlayerPool = new MediaPlayer[16];
		}
	}
	
	//return player index, or -1 if the pool is full
	public static int MediaPlayer_getSoundIndex() 
	{  
		if(sMediaPlayerPool == null)
		{
			MediaPlayer_initMediaPlayer();
		}
		
		// Takes the first free slot, so indexes freed by MediaPlayer_unloadSound are reused lowest
		// first. Returns -1 when all 16 slots are taken.
		for(int i = 0; i < sMediaPlayerPool.length; i++)
		{
			if(sMediaPlayerPool[i] == null)
			{
				sMediaPlayerPool[i] = new MediaPlayer();
				sMediaPlayerPool[i].reset();
				
				Log.i("Auras", "MediaPlayer_getSoundIndex index: " + i );
				return i;
			}
		}
		
		return -1;
	} 
	
	/**
	 * The index must come from MediaPlayer_getSoundIndex; a bad index or an empty slot is ignored.
	 * songName is opened from assets without the './' stripping done elsewhere.
	 */
	public static void MediaPlayer_playSound(int index, String songName, float _vol, int _loop)
	{
		Log.i("Auras", "MediaPlayer_playSound index: " + index + " fileName " + songName );
		if(sMediaPlayerPool == null)
		{
			return;
		}
		
		if(index < 0 || index >= sMediaPlayerPool.length)
		{
			return;
		}
		
		if(sMediaPlayerPool[index] == null)
		{
			return;
		}
		
		//stop first
		if(sMediaPlayerPool[index].isPlaying())
		{
			MediaPlayer_stopSound(index);
		}
		try
		{
			// A player that has played or stopped takes a new data source only after a reset.
			sMediaPlayerPool[index].reset();
			AssetManager am = s_context.getAssets(); 
			AssetFileDescriptor afd = am.openFd(songName);
			Log.i("Auras", "MediaPlayer_playSound getAssetFileDescriptor : " + afd.toString() 
					+ " FileDescriptor " + afd.getFileDescriptor().toString()
					+ "afd.getStartOffset " + afd.getStartOffset() + "afd.getLength() " + afd.getLength()
					);
			sMediaPlayerPool[index].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			// prepare() is synchronous, so setup finishes on the calling thread before start().
			sMediaPlayerPool[index].prepare();
			sMediaPlayerPool[index].start();
			sMediaPlayerPool[index].setVolume(_vol , _vol);

			// MediaPlayer can only loop or not, so looping is turned on only for a loop count of
			// Integer.MAX_VALUE. Any finite count plays once.
			sMediaPlayerPool[index].setLooping( _loop >= Integer.MAX_VALUE);
		}
		catch(Exception e)
		{
			Log.w("Auras", "load sound failed " + songName +  " Exception e " + e.toString());
			e.printStackTrace();
		}
	}
	
	public static void MediaPlayer_pauseSound(int index)
	{
		if(sMediaPlayerPool == null)
		{
			return;
		}
		
		if(index < 0 || index >= sMediaPlayerPool.length)
		{
			return;
		}
		
		if(sMediaPlayerPool[index] == null)
		{
			return;
		}
		
		if(sMediaPlayerPool[index].isPlaying())
		{
			sMediaPlayerPool[index].pause();
		}
	}
	
	public static void MediaPlayer_resumeSound(int index)
	{	
		if(sMediaPlayerPool == null)
		{
			return;
		}
		
		if(index < 0 || index >= sMediaPlayerPool.length)
		{
			return;
		}
		
		if(sMediaPlayerPool[index] == null)
		{
			return;
		}
		// start() resumes a paused player from the position where it stopped.
		if(!sMediaPlayerPool[index].isPlaying())
		{
			sMediaPlayerPool[index].start();
		}
	}
	
	public static void MediaPlayer_stopSound(int index)
	{
		Log.i("Auras", "MediaPlayer_stopSound index: " + index );
		if(sMediaPlayerPool == null)
		{
			return;
		}
		
		if(index < 0 || index >= sMediaPlayerPool.length)
		{
			return;
		}
		
		if(sMediaPlayerPool[index] == null)
		{
			return;
		}
		
		try
		{
			// A stop failure is only printed, so callers see no error.
			if(sMediaPlayerPool[index].isPlaying())
			{
				sMediaPlayerPool[index].stop();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static int   MediaPlayer_isPlaying(int index)
	{
		if(sMediaPlayerPool == null)
		{
			return 0;
		}
		
		if(index < 0 || index >= sMediaPlayerPool.length)
		{
			return 0;
		}
		
		if(sMediaPlayerPool[index] == null)
		{
			return 0;
		}
		Log.i("Auras", "MediaPlayer_isPlaying index " + index + " isPlaying " + sMediaPlayerPool[index].isPlaying());
		// Returns 1 or 0 rather than a boolean, and 0 also for an invalid index or an empty slot.
		return sMediaPlayerPool[index].isPlaying()?1:0;
	}
	
	public static void MediaPlayer_setVolume(int index, float _vol)
	{
		if(sMediaPlayerPool == null)
		{
			return;
		}
		
		if(index < 0 || index >= sMediaPlayerPool.length)
		{
			return;
		}
		
		if(sMediaPlayerPool[index] == null)
		{
			return;
		}
		
		sMediaPlayerPool[index].setVolume(_vol , _vol);
	}
	
	public static void MediaPlayer_setLoop(int index, int _loop)
	{
		Log.i("Auras", "MediaPlayer_setLoop streamID: " + index + " loop: " + _loop );
		if(sMediaPlayerPool == null)
		{
			return;
		}
		
		if(index < 0 || index >= sMediaPlayerPool.length)
		{
			return;
		}
		
		if(sMediaPlayerPool[index] == null)
		{
			return;
		}
		// Uses the same rule as MediaPlayer_playSound: only Integer.MAX_VALUE turns looping on.
		sMediaPlayerPool[index].setLooping( _loop >= Integer.MAX_VALUE);
	}
	
	/**
	 * Stops and releases the player, then always clears the slot even if release threw, so the
	 * index is free for MediaPlayer_getSoundIndex.
	 */
	public static void MediaPlayer_unloadSound(int index)
	{
		if(sMediaPlayerPool == null)
		{
			return;
		}
		
		if(index < 0 || index >= sMediaPlayerPool.length)
		{
			return;
		}
		
		if(sMediaPlayerPool[index] == null)
		{
			return;
		}
		
		try
		{
			if(sMediaPlayerPool[index].isPlaying())
			{
				sMediaPlayerPool[index].stop();
			}
			sMediaPlayerPool[index].release();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
		sMediaPlayerPool[index] = null;
		
	}
	
	/**
	 * Releases every occupied slot and then drops the array, so the next MediaPlayer_getSoundIndex
	 * builds a new 16-slot pool.
	 */
	public static void MediaPlayer_release()
	{
		if(sMediaPlayerPool != null)
		{
			for(int i = 0; i < sMediaPlayerPool.length; i++)
			{
				if(sMediaPlayerPool[i] != null)
				{
					try
					{
						if(sMediaPlayerPool[i].isPlaying())
						{
							sMediaPlayerPool[i].stop();
						}
						sMediaPlayerPool[i].release();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					sMediaPlayerPool[i] = null;
				}
			}
			sMediaPlayerPool = null;
		}
	}	
	
	/**
	 * iapInfo must not be null. 'a#b#c' becomes three entries, and String.split drops trailing
	 * empty entries before they reach IAPManeger.loadIAPs.
	 */
	public static void loadIAPInfo(String iapInfo)
	{
		Log.d("Auras", "Java: loadIAPInfo " + iapInfo );
		String[] iapInfoList = iapInfo.split("#");
		IAPManeger.loadIAPs(iapInfoList);
		
	}
	
	/**
	 * Passes the product ID unchanged to IAPManeger.buyIAP after logging it.
	 */
	public static void buyIAP(String productID)
	{
		Log.d("Auras", "Java: buyIAP " + productID );
		IAPManeger.buyIAP(productID);
	}
}
