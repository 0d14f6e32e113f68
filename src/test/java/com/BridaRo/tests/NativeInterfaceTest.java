/*
 * Robolectric tests of the Java-side services that NativeInterface offers the engine: files,
 * locale codes, vibration, URL launch, device info, sound effects, music slots and in-app
 * purchases. A fresh AurasBaseActivity is set up before each test. Answers sent to the engine are
 * read from ShadowNativeInterface.calls. After each test the music players are released, the
 * registered purchase backend is cleared and the shadow is reset, because all of them are static
 * and would otherwise carry into the next test.
 */
package com.BridaRo.tests;

import static com.BridaRo.stubs.ShadowNativeInterface.calls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.BridaRo.engine.AurasBaseActivity;
import com.BridaRo.engine.NativeInterface;
import com.BridaRo.engine.iap.IAPAlwaysBought;
import com.BridaRo.engine.iap.IAPAlwaysNeedBought;
import com.BridaRo.engine.iap.IAPManeger;
import com.BridaRo.stubs.ShadowNativeInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceTest
{
	private Activity activity;

	@Before
	public void start()
	{
		// setup() takes the activity through create, start and resume before any service is
		// called.
		activity = Robolectric.setupActivity(AurasBaseActivity.class);
	}

	@After
	public void reset()
	{
		// The music pool is static, so players a test created would otherwise still hold slots in
		// the next test.
		NativeInterface.MediaPlayer_release();
		IAPManeger.regisitedIAP = null;
		ShadowNativeInterface.reset();
	}

	@Test
	public void filesLoadFromAssetsFirstThenSavedFiles()
	{
		byte[] saved = "saved".getBytes(StandardCharsets.UTF_8);
		NativeInterface.saveFile("save.dat", saved);
		assertArrayEquals(saved, NativeInterface.loadFile("save.dat"));
		// A leading "./" names the same saved file.
		assertArrayEquals(saved, NativeInterface.loadFile("./save.dat"));

		// "hello.txt" is also an asset. The asset's text still comes back, so assets are searched
		// before saved files.
		NativeInterface.saveFile("hello.txt", saved);
		assertEquals("hello asset\n", new String(NativeInterface.loadFile("hello.txt"), StandardCharsets.UTF_8));
		// A name found in neither place gives null rather than an exception.
		assertNull(NativeInterface.loadFile("missing.dat"));

		// 1,088,576 bytes, seeded with 1 so each run repeats, check that a file over a mebibyte
		// comes back whole and unchanged.
		byte[] big = new byte[1024 * 1024 + 40000];
		new Random(1).nextBytes(big);
		NativeInterface.saveFile("big.dat", big);
		assertArrayEquals(big, NativeInterface.loadFile("big.dat"));
	}

	@Test
	@Config(qualifiers = "fr-rFR")
	public void localeGivesIsoThreeLetterCodes()
	{
		// The language code is lower case and the country code upper case, as ISO 639-2 and 3166-1
		// alpha-3 write them.
		assertEquals("fra", NativeInterface.getLanguageTLA());
		assertEquals("FRA", NativeInterface.getCountryTLA());
	}

	@Test
	public void vibrateNeedsThePermission()
	{
		// s_vibrator already exists here, since shadowOf accepts it, but without VIBRATE it is
		// left off.
		NativeInterface.vibrateDevice(500);
		assertFalse(shadowOf(NativeInterface.s_vibrator).isVibrating());

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
		NativeInterface.vibrateDevice(500);
		assertTrue(shadowOf(NativeInterface.s_vibrator).isVibrating());
		assertEquals(500, shadowOf(NativeInterface.s_vibrator).getMilliseconds());
		// A duration of 0 stops the vibration.
		NativeInterface.vibrateDevice(0);
		assertFalse(shadowOf(NativeInterface.s_vibrator).isVibrating());
	}

	@Test
	public void navigateToURLStartsAView()
	{
		NativeInterface.navigateToURL("http://localhost/page", 0);
		// This is the intent the activity started, if any; the test expects a VIEW of the same
		// URI.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://localhost/page"), started.getData());
	}

	@Test
	public void deviceInfoCarriesModelPpiAndKeyboard()
	{
		// The info is '#'-separated names and values: the model first, Robolectric's default
		// density of 160, and hardwareInstalled 1, which matches setHardwareInfo(1).
		String info = new String(NativeInterface.getDeviceInfo(), StandardCharsets.UTF_8);
		assertTrue(info, info.startsWith("moduleName#robolectric#"));
		assertTrue(info, info.contains("#ppi#160#"));
		assertTrue(info, info.contains("#hardwareInstalled#1#"));
	}

	@Test
	public void soundEffectsLoadFromAssets()
	{
		// Ids above 0 come from ShadowAssetSoundPool, which counts each asset load. A missing
		// asset gives -1, and playing -1 also answers -1.
		int sound = NativeInterface.SoundPool_getSound("./beep.ogg");
		assertTrue(sound > 0);
		assertTrue(NativeInterface.SoundPool_playSound(sound, 1f, 0) > 0);
		assertEquals(-1, NativeInterface.SoundPool_getSound("missing.ogg"));
		assertEquals(-1, NativeInterface.SoundPool_playSound(-1, 1f, 0));
	}

	@Test
	public void musicSlotsPlayPauseAndLoop()
	{
		// There are 16 slots, handed out as 0 to 15 in order; a 17th request gets -1.
		for (int i = 0; i < 16; i++)
			assertEquals(i, NativeInterface.MediaPlayer_getSoundIndex());
		assertEquals(-1, NativeInterface.MediaPlayer_getSoundIndex());
		// Unloading slot 5 makes it the one free slot, so the next request returns 5.
		NativeInterface.MediaPlayer_unloadSound(5);
		assertEquals(5, NativeInterface.MediaPlayer_getSoundIndex());

		// A device knows the file's media; Robolectric is told it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A loop count of 3 leaves MediaPlayer looping off, while Integer.MAX_VALUE below turns it
		// on.
		NativeInterface.MediaPlayer_playSound(5, "music.ogg", 1f, 3);
		assertEquals(1, NativeInterface.MediaPlayer_isPlaying(5));
		// Slot 5's player is read from the private static pool to check its looping flag and
		// state.
		MediaPlayer player = ((MediaPlayer[]) ReflectionHelpers.getStaticField(NativeInterface.class, "sMediaPlayerPool"))[5];
		assertFalse(player.isLooping());
		NativeInterface.MediaPlayer_setLoop(5, Integer.MAX_VALUE);
		assertTrue(player.isLooping());
		NativeInterface.MediaPlayer_pauseSound(5);
		assertEquals(0, NativeInterface.MediaPlayer_isPlaying(5));
		NativeInterface.MediaPlayer_resumeSound(5);
		assertEquals(1, NativeInterface.MediaPlayer_isPlaying(5));
		// Played again after a stop; a device throws on a data source set outside the idle state.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		NativeInterface.MediaPlayer_stopSound(5);
		// With ASSERT set, playing after a stop passes only if the player is brought back to idle
		// before its data source is set.
		NativeInterface.MediaPlayer_playSound(5, "music.ogg", 1f, 0);
		assertEquals(1, NativeInterface.MediaPlayer_isPlaying(5));

		// 16 is past the last slot and -1 before the first. Neither call throws, and slot 16
		// reports not playing.
		NativeInterface.MediaPlayer_playSound(16, "music.ogg", 1f, 0);
		NativeInterface.MediaPlayer_pauseSound(-1);
		assertEquals(0, NativeInterface.MediaPlayer_isPlaying(16));
	}

	private static String awaitIAPInfo() throws InterruptedException
	{
		// The purchase answer comes from another thread, so this polls up to 100 times at 50 ms
		// (about 5 s). It returns the first call, or null on time-out.
		for (int i = 0; i < 100 && calls.isEmpty(); i++)
			Thread.sleep(50);
		return calls.isEmpty() ? null : calls.get(0);
	}

	@Test
	public void purchasesReachTheEngineThroughTheRegisteredBackend() throws InterruptedException
	{
		calls.clear();
		NativeInterface.loadIAPInfo("gold#gems");
		// With no backend registered, nothing reaches the engine.
		assertTrue(calls.isEmpty());

		IAPManeger.regisitedIAP = new IAPAlwaysNeedBought();
		NativeInterface.loadIAPInfo("gold#gems");
		// These are the exact bytes the engine must receive for the two ids asked for.
		assertEquals("onIAPInfoLoaded([2, 0, 0, 0, 6, 0, 0, 0, 103, 111, 108, 100, 1, 0, 6, 0, 0, 0, 103, 101, 109, 115, 1, 0])",
		             awaitIAPInfo());

		calls.clear();
		IAPManeger.regisitedIAP = new IAPAlwaysBought();
		// A purchase reports back through the same onIAPInfoLoaded, here with a single record.
		NativeInterface.buyIAP("gold");
		assertEquals("onIAPInfoLoaded([1, 0, 0, 0, 6, 0, 0, 0, 103, 111, 108, 100, 1, 1])", awaitIAPInfo());
	}
}
