/*
 * Tests the permission helpers in NSDKAdMob.Util against Robolectric's shadow Activity and package
 * manager. askPermission and askAllPermission request phone state and storage together under
 * request code 125. onRequestPermissionsResult then hands a Boolean to the callback, collected in
 * answers. Two NSDKApplication flags change the flow: toShowFeaturingPermissionDialog puts an
 * explaining alert before the request, and toShowPermissionDialog set to "false" answers without
 * asking.
 */
package com.nordedex.admobnsdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionsTest extends LibraryTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private final List<Boolean> answers = new ArrayList<>();

    @Test
    public void askRequestsTheMissingPermissionsAndHearsTheGrant() {
        Activity game = startGame();
        NSDKAdMob.Util.askAllPermission(game, answers::add);
        // The shadow records the request instead of showing a system dialog, so no answer arrives
        // until the test calls onRequestPermissionsResult itself.
        assertEquals(125, shadowOf(game).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{PHONE, STORAGE}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // Still false, because nothing is granted until grantPermissions below.
        assertFalse(NSDKAdMob.Util.hasAllPermissionGranted(game));

        // Grants in the shadow app so that hasPermissionGranted and hasAllPermissionGranted, which
        // take no Activity in their short forms, see the permissions as held.
        shadowOf(game.getApplication()).grantPermissions(PHONE, STORAGE);
        NSDKAdMob.onRequestPermissionsResult(125, new String[]{PHONE, STORAGE}, new int[]{GRANTED, GRANTED}, game);
        assertEquals(asList(true), answers);
        assertTrue(NSDKAdMob.Util.hasPermissionGranted(PHONE) && NSDKAdMob.Util.hasAllPermissionGranted());
    }

    @Test
    public void denialWithNoRationaleIsNotAskedAgain() {
        Activity game = startGame();
        NSDKAdMob.Util.askPermission(game, answers::add);
        // Only storage is given a rationale. After both are denied, phone shows none while storage
        // shows one, both through the stored form and through the Activity form.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        NSDKAdMob.onRequestPermissionsResult(125, new String[]{PHONE, STORAGE}, new int[]{DENIED, DENIED}, game);
        assertFalse(NSDKAdMob.Util.shouldShowRequestPermissionRationale(PHONE));
        assertTrue(NSDKAdMob.Util.shouldShowRequestPermissionRationale(STORAGE));
        assertTrue(NSDKAdMob.Util.shouldShowRequestPermissionRationale(game, STORAGE));
    }

    @Test
    public void featuringDialogExplainsBeforeTheRequest() {
        // Set before startGame, so askPermission shows the featuring alert first. No request is
        // made until its positive button is tapped and the looper runs.
        NSDKApplication.toShowFeaturingPermissionDialog = "true";
        Activity game = startGame();
        NSDKAdMob.Util.askPermission(game, answers::add);
        assertNull(shadowOf(game).getLastRequestedPermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(125, shadowOf(game).getLastRequestedPermission().requestCode);
    }

    @Test
    public void answersAtOnceWhenThereIsNothingToAsk() {
        Activity game = startGame();
        NSDKApplication.toShowPermissionDialog = "false";
        NSDKAdMob.Util.askPermission(game, answers::add);
        NSDKAdMob.Util.askPermission(game, answers::add, "no_such_module");
        shadowOf(game.getApplication()).grantPermissions(PHONE, STORAGE);
        NSDKApplication.toShowPermissionDialog = "true";
        NSDKAdMob.Util.askPermission(game, answers::add);
        assertNull(shadowOf(game).getLastRequestedPermission());
        NSDKAdMob.onRequestPermissionsResult(126, new String[]{PHONE}, new int[]{GRANTED}, game);
        // Traced in call order: the dialog switched off with nothing granted gives false; the
        // unknown module gives true; all granted gives true with no request made; a result under
        // code 126 instead of 125 gives false.
        assertEquals(asList(false, true, true, false), answers);
    }

    @Test
    public void bothSettingsCallsOpenThisAppsDetails() {
        Activity game = startGame();
        NSDKAdMob.Util.askPermission(game, answers::add);
        NSDKAdMob.Util.openAppSetting(game);
        NSDKAdMob.Util.openPermissionSetting(game);
        // Both settings calls start the same details-settings intent for this app's package.
        // getNextStartedActivity returns them one at a time, so the loop reads each once.
        for (int i = 0; i < 2; i++) {
            Intent details = shadowOf(game).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            assertEquals("package:com.nordedex.admobnsdk", details.getDataString());
        }
    }
}
