package com.BridaRo.stubs;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the platform's sound decoder: Robolectric's SoundPool answers 0 to a load from an
 * AssetFileDescriptor. This shadow gives each such load a new sound id above 0 and keeps
 * Robolectric's play and the rest.
 */
@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool
{
	private final AtomicInteger assetSoundIds = new AtomicInteger();

	@Implementation
	protected int load(AssetFileDescriptor afd, int priority)
	{
		return afd.getLength() > 0 ? assetSoundIds.incrementAndGet() : 0;
	}
}
