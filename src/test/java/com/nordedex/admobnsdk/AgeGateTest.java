/*
 * Tests the age gate that checkAgeEligibility shows. Its dialog holds a year NumberPicker running
 * from the current year down to 1901, plus buttons for terms, OK and skip; skip leads to a confirm
 * dialog. The callback's Boolean answers collect in answers. Once an age is picked it is kept, so
 * a later check answers without showing a new picker.
 */
package com.nordedex.admobnsdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AgeGateTest extends LibraryTest {

    private final List<Boolean> answers = new ArrayList<>();

    private static NumberPicker yearPicker(Dialog dialog) {
        // The picker is taken as the first child of the age_picker_fl frame, so a layout change
        // there breaks this lookup.
        return (NumberPicker) ((FrameLayout) dialog.findViewById(id("age_picker_fl"))).getChildAt(0);
    }

    /** Picks the year so many years back in the picker that shows and taps OK. */
    private static void pickYearsBack(int years) {
        Dialog picker = ShadowDialog.getLatestDialog();
        // This sets the picker's index, not a year. Index 0 is the current year, so index 20 is
        // the year 20 years back.
        yearPicker(picker).setValue(years);
        picker.findViewById(id("age_picker_ok_btn")).performClick();
    }

    private static void tap(String button) {
        ShadowDialog.getLatestDialog().findViewById(id(button)).performClick();
    }

    @Test
    public void pickedAgeIsKeptForLaterChecks() {
        Activity game = startGame();
        NSDKAdMob.AdMobMediation.checkAgeEligibility(game, answers::add);
        Dialog picker = ShadowDialog.getLatestDialog();
        String[] years = yearPicker(picker).getDisplayedValues();
        assertEquals("" + Calendar.getInstance().get(Calendar.YEAR), years[0]);
        assertEquals("1901", years[years.length - 1]);

        tap("age_picker_tandc");
        Intent terms = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://privacy.example/privacy.html", terms.getDataString());

        pickYearsBack(20);
        assertEquals(asList(true), answers);
        // Twenty entries back from the current year gives an age of 20.
        assertEquals(20, NSDKAdMob.Util.getCurrentAge());

        NSDKAdMob.AdMobMediation.checkAgeEligibility(game, answers::add);
        assertEquals(asList(true, true), answers);
        // The latest dialog is still the first picker: the second check answered from the stored
        // age without showing a new one.
        assertSame(picker, ShadowDialog.getLatestDialog());
    }

    @Test
    public void skipAsksToConfirmAndNoThanksMeansUnder13() {
        NSDKAdMob.AdMobMediation.checkAgeEligibility(startGame(), answers::add);
        // The first skip's confirm is answered with yes, which allows a second skip. Its confirm
        // OK then gives a single false answer and closes the dialog.
        tap("age_picker_skip_btn");
        tap("age_confirm_yes_btn");
        tap("age_picker_skip_btn");
        tap("age_confirm_ok_btn");
        assertEquals(asList(false), answers);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thirteenIsUnderTheAgeAndFourteenIsNot() {
        Activity game = startGame();
        NSDKAdMob.AdMobMediation.checkAgeEligibility(game, answers::add);
        pickYearsBack(13);
        // Marks the age as not calculated, so the second check shows the picker again instead of
        // answering from the stored 13.
        NSDKGeneralUtil.ageCalculated(game, false);
        NSDKAdMob.AdMobMediation.checkAgeEligibility(game, answers::add);
        pickYearsBack(14);
        // Thirteen years back answers false and fourteen answers true.
        assertEquals(asList(false, true), answers);
    }
}
