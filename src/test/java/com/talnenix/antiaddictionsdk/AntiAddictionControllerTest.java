/*
 * Runs the anti-addiction flow end to end. Each startGame builds a fresh activity and calls
 * AntiAddictionController.init, and the server's replies decide whether the real-name form
 * appears; the form is detected through its commit button. Tests steer the flow by editing the
 * server data (IP country, holiday list), moving the local clock through the default time zone,
 * and typing a name and ID number before clicking commit. Results are read from the form's views,
 * the controller's log tag and the shadow alarm manager. IdCardUtil's checksum, date and age rules
 * are also called directly.
 */
package com.talnenix.antiaddictionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnenix.SdkTestBase;
import com.talnenix.antiaddictionsdk.utils.IdCardUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionControllerTest extends SdkTestBase {

    /**
     * Its first 17 digits weigh to 167, and 167 % 11 = 2 selects 'X' in withCheck's table, so the
     * checksum passes; the birth date 1949-12-31 keeps it adult.
     */
    private static final String ADULT_ID = "11010519491231002X";
    /**
     * Kept so restoreZone can undo setLocalTime and setLocalWeekDay, which replace the JVM-wide
     * default zone.
     */
    private final TimeZone originalZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(originalZone);
    }

    @Test
    public void cnReplyShowsTheFormInPortraitAndLandscape() throws Exception {
        startGame();
        waitUntil(() -> form() != null);
        // In portrait the name field's parent is vertical, and the message view stays hidden until
        // a commit fails.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) activity.findViewById(R.id.et_realname).getParent()).getOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_desc).getVisibility());

        // A new game is started after the qualifier change so that its form is inflated in
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        startGame();
        waitUntil(() -> form() != null);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.et_realname).getParent()).getOrientation());
    }

    @Test
    public void anotherCountryOrAFailedLookupShowsNoForm() throws Exception {
        JsonObject data = defaultData();
        // Gives the loopback address the country US in the server's IP table, so the lookup no
        // longer answers with the home country.
        data.getAsJsonObject("ip").getAsJsonObject("countries").addProperty("127.0.0.1", "US");
        startServer(write(data));
        startGame();
        waitUntil(() -> logged("国外ip"));
        assertNull(form());

        // With no server the lookup itself fails, and that must also leave the form out.
        stopServerNow();
        startGame();
        waitUntil(() -> logged("IP获取失败"));
        assertNull(form());
    }

    @Test
    public void commitChecksTheNameThenTheNumber() throws Exception {
        startGame();
        waitUntil(() -> form() != null);
        // An empty name with a valid number already gives the name message, so the name is checked
        // before the number.
        submit("", ADULT_ID);
        assertMessage("信息验证失败，请输入正确的姓名");
        // The adult number with its check character changed from X to 1 fails only the checksum.
        submit("张三", "110105194912310021");
        assertMessage("信息验证失败，请输入正确的身份证信息");
    }

    @Test
    public void anAdultIsLetInForGood() throws Exception {
        startGame();
        waitUntil(() -> form() != null);
        submit("张三", ADULT_ID);
        assertNull(form());

        // A second launch finds the earlier pass, logs it and shows no form.
        startGame();
        waitUntil(() -> logged("上次已经实名认证通过"));
        assertNull(form());
    }

    @Test
    public void aMinorInTheEveningWindowOfAnAllowedDayPlaysUntilTheAlarm() throws Exception {
        // 20:30 local is half an hour before the 21:00 alarm that the test expects.
        setLocalTime(20, 30);
        JsonObject data = defaultData();
        JsonArray holidays = new JsonArray();
        // Today's date is formatted in the shifted zone, so the entry matches the day the SDK
        // reads; dateType "1" is what this test relies on for an allowed day.
        holidays.add(holiday(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "1"));
        data.add("holidays", holidays);
        startServer(write(data));
        startGame();
        waitUntil(() -> form() != null);

        submit("李四", minorId());
        waitUntil(() -> form() == null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar nine = Calendar.getInstance();
        nine.set(Calendar.HOUR_OF_DAY, 21);
        nine.set(Calendar.MINUTE, 0);
        nine.set(Calendar.SECOND, 0);
        // The expected time has seconds zeroed but keeps the current milliseconds, so both sides
        // are compared in whole seconds.
        assertEquals(nine.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);

        // Firing the alarm must bring the form back.
        alarms.fireAlarm(alarm);
        waitUntil(() -> form() != null);
    }

    @Test
    public void aMinorPlaysOnASaturdayEveningWhenTheListHoldsNoMakeUpWorkday() throws Exception {
        setLocalTime(20, 30);
        // This must come after setLocalTime, which builds the zone from scratch, while this call
        // adds whole days to the offset already set.
        setLocalWeekDay(Calendar.SATURDAY);
        JsonObject data = defaultData();
        // An empty list, so Saturday's rule comes from the weekday alone.
        data.add("holidays", new JsonArray());
        startServer(write(data));
        startGame();
        waitUntil(() -> form() != null);

        submit("李四", minorId());
        // Also stops on the refusal log, so a refusal fails the assertion at once instead of after
        // the full wait.
        waitUntil(() -> form() == null || logged("当天不能玩"));
        assertNull(form());
    }

    @Test
    public void aMinorOutsideTheWindowSeesTheDateMessage() throws Exception {
        // 10:30 is outside the window on any day, so which log appears depends only on the real
        // weekday and the default holidays.
        setLocalTime(10, 30);
        startGame();
        waitUntil(() -> form() != null);
        submit("李四", minorId());
        waitUntil(() -> logged("当天能玩，但不在") || logged("当天不能玩"));
        assertMessage("未在国家出版署下发通知规定时间内游戏");
        // The refused minor keeps the form.
        assertNotNull(form());
    }

    @Test
    public void idNumbersNeedTheChecksumAndARealPastBirthDate() {
        assertTrue(IdCardUtil.isValidCard(ADULT_ID));
        // A lower-case x is accepted as the check character.
        assertTrue(IdCardUtil.isValidCard("11010519491231002x"));
        // A birth year of 1880 still passes, so there is no upper age limit.
        assertTrue(IdCardUtil.isValidCard("440524188001010014"));
        assertFalse(IdCardUtil.isValidCard("110105194912310021"));
        // Seventeen characters are too few.
        assertFalse(IdCardUtil.isValidCard("11010519491231002"));
        // A letter among the first 17 characters fails even with a valid last character.
        assertFalse(IdCardUtil.isValidCard("1101051949123100AX"));
        // February 30 fails even with a correct check character, so the birth date must be a real
        // day.
        assertFalse(IdCardUtil.isValidCard(withCheck("11010520230230123")));
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        // A birth date one year ahead fails even with a correct check character.
        assertFalse(IdCardUtil.isValidCard(withCheck("110105" + new SimpleDateFormat("yyyyMMdd").format(nextYear.getTime()) + "123")));
    }

    @Test
    public void adulthoodStartsOnTheEighteenthBirthday() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -18);
        // Born exactly 18 years ago today counts as adult.
        assertTrue(IdCardUtil.checkAdult(birth.getTime()));
        birth.add(Calendar.DATE, 1);
        // Born one day later does not yet count.
        assertFalse(IdCardUtil.checkAdult(birth.getTime()));
    }

    private void startGame() {
        // A new activity for each launch, so views left by an earlier launch cannot answer form().
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Logs are cleared so logged() only sees this launch.
        ShadowLog.clear();
        AntiAddictionController.init(activity);
    }

    private View form() {
        // Null while the form is not in this activity's views.
        return activity.findViewById(R.id.tv_commit);
    }

    private void submit(String name, String number) {
        ((TextView) activity.findViewById(R.id.et_realname)).setText(name);
        ((TextView) activity.findViewById(R.id.et_number)).setText(number);
        form().performClick();
    }

    private void assertMessage(String message) {
        TextView desc = activity.findViewById(R.id.tv_desc);
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals(message, desc.getText().toString());
    }

    private static boolean logged(String text) {
        // Only the controller's tag is searched, by substring.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AntiAddictionController")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject holiday(String date, String type) {
        JsonObject holiday = new JsonObject();
        holiday.addProperty("date", date);
        holiday.addProperty("dateType", type);
        return holiday;
    }

    /** Moves the local time of day (what Calendar reads) to hour:minute. */
    private static void setLocalTime(int hour, int minute) {
        long day = 24 * 3600_000L;
        // Target time of day minus the current UTC time of day: at 02:00 UTC with a target of
        // 20:30 this is +18.5 h.
        long offset = hour * 3600_000L + minute * 60_000L - Math.floorMod(System.currentTimeMillis(), day);
        // Folds the offset into [-12 h, 12 h): +18.5 h becomes (30.5 mod 24) - 12 = -5.5 h, so
        // 02:00 UTC reads as 20:30 on the day before. The result fits an int, at most 43,200,000
        // ms.
        offset = Math.floorMod(offset + day / 2, day) - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Game"));
    }

    /** Moves the local day (what Calendar reads) to the given day of the same week. */
    private static void setLocalWeekDay(int weekDay) {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so moving from Monday to Saturday
        // gives 5.
        int days = weekDay - Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Keeps the current raw offset and adds whole days; the 5 days above add 432,000,000 ms,
        // which still fits an int.
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + days * 24 * 3600_000, "Game"));
    }

    private static String minorId() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -10);
        // Born exactly ten years ago today, with area 110105, sequence 123 and a correct check
        // character, so only the age makes it a minor.
        return withCheck("110105" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "123");
    }

    private static String withCheck(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Assumes the first 17 characters are digits.
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        // The weighted sum modulo 11 indexes this table: 167 % 11 = 2 gives 'X', and a remainder
        // of 0 gives '1'.
        return first17 + "10X98765432".charAt(sum % 11);
    }
}
