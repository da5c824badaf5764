/*
 * An empty validateServiceIntent stands in for the context shadow's check, so test classes that
 * list this shadow in @Config can start services from intents that name no component.
 */
package com.garbevik.tuanxunHealth;

import android.content.Intent;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The platform lets an app of targetSdkVersion 16 (as the manifest declares) start a service by an
 * implicit intent, only logging a warning; Robolectric refuses it for every target. This shadow
 * gives the platform's behaviour back, for ConnectService.startService().
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class LegacyServiceIntents extends ShadowContextImpl {

	/**
	 * The empty body lets every intent through.
	 */
	@Override
	protected void validateServiceIntent(Intent service) {
	}
}
