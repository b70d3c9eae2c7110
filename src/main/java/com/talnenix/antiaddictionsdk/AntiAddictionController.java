/*
 * Shows a full-screen real-name check overlay to users whose IP lookup reports China, then decides
 * from the entered ID number whether play may continue. init starts an IP request, and its
 * callback inflates a portrait or landscape form into the activity's content view and wires the
 * commit button. On commit, an adult gets a stored flag and the overlay is removed. A minor
 * triggers a holiday-list fetch, and the overlay is removed only on an allowed day inside
 * 20:00–21:00, with an alarm at 21:00 whose receiver reruns init. The overlay view and the
 * activity sit in static fields shared by every call.
 */
package com.talnenix.antiaddictionsdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnenix.antiaddictionsdk.net.date.DateRequestCotroller;
import com.talnenix.antiaddictionsdk.net.date.DateRequestListener;
import com.talnenix.antiaddictionsdk.net.date.HolidayBean;
import com.talnenix.antiaddictionsdk.net.ip.IPBean;
import com.talnenix.antiaddictionsdk.net.ip.IPRequestCotroller;
import com.talnenix.antiaddictionsdk.net.ip.IPRequestListener;
import com.talnenix.antiaddictionsdk.utils.IdCardUtil;
import com.talnenix.antiaddictionsdk.utils.SoftKeyboardUtil;
import com.talnenix.antiaddictionsdk.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AntiAddictionController {

    /**
     * The overlay currently attached, if any; static so a later init can detach the old copy
     * before inflating a new one, and the commit handler can remove it.
     */
    private static View mAntiAddictionView;
    private static final String IDENTITY_OFF = "off";
    //不在规定时间内游戏
    private static final String MSG_DATE_INVALID = "未在国家出版署下发通知规定时间内游戏";
    private static final String TAG = "AntiAddictionController";
    /**
     * Preference key set true only after an adult ID passes; while true, init shows nothing.
     */
    private static final String SP_REAL_NAME_STATUS_KEY = "real_name_key";
    private static final String MSG_NAME_INVALID = "信息验证失败，请输入正确的姓名";
    private static final String MSG_NUMBER_INVALID = "信息验证失败，请输入正确的身份证信息";
    /**
     * Activity from the last non-null init call; FcmReceiver reads it to rerun init when the alarm
     * fires.
     */
    public static Activity mActivity;

    /**
     * 活动最开始 初始化
     */
    public static void init(final Activity activity){
        // A null activity leaves mActivity unchanged and starts no request.
        if(activity == null){
            Log.e(TAG,"activity null return");
            return;
        }
        mActivity = activity;
        // Everything else happens in this listener; a failed lookup only logs, so no overlay
        // appears.
        IPRequestCotroller.requestIP(new IPRequestListener() {
            @Override
            public void onSuccess(int code, IPBean ipBean) {
                Log.e(TAG,"ipBean:"+(ipBean!=null&&ipBean.getDetail()!=null?ipBean.getDetail().getCountry():null)+" code:"+code);
                // Only a country code equal to "cn" ignoring case triggers the check; a null bean
                // or detail, or any other country, falls through to the log-only branch.
                if(ipBean!=null&&ipBean.getDetail()!=null&&"cn".equals(ipBean.getDetail().getCountry().toLowerCase())){
                    //ip是国内ip 弹出实名认证窗口
                    boolean realNameResult = SpUtils.getBooleanValueFromSP(activity.getApplicationContext(),SP_REAL_NAME_STATUS_KEY,false);
                    // An adult pass stored earlier skips the overlay on every later call, since
                    // nothing here clears the flag.
                    if(realNameResult){
                        Log.e(TAG,"上次已经实名认证通过 成年人,不弹防沉迷窗口 return");
                        return;
                    }
                    // Detaches any overlay left by an earlier init, such as the one rerun by the
                    // 21:00 alarm, so two copies are never stacked.
                    removeView(mAntiAddictionView);
                    // The activity's content frame; the overlay is added to it only after its
                    // click handler is wired.
                    ViewGroup containerView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    //判断横屏还是竖屏
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // The layout is picked once from the orientation at this moment and is not
                        // re-inflated on rotation.
                        mAntiAddictionView = View.inflate(activity,R.layout.antiaddiction_layout_port,null);
                        Log.e(TAG,"竖屏");
                    }else{
                        mAntiAddictionView = View.inflate(activity,R.layout.antiaddiction_layout_land,null);
                        Log.e(TAG,"横屏");
                    }
                    mAntiAddictionView.requestFocus();

                    EditText realnameEt = mAntiAddictionView.findViewById(R.id.et_realname);
                    EditText cardNumberEt = mAntiAddictionView.findViewById(R.id.et_number);
                    TextView tvDesc = mAntiAddictionView.findViewById(R.id.tv_desc);
                    TextView tvCommit = mAntiAddictionView.findViewById(R.id.tv_commit);

                    // The error line starts hidden and is hidden again on each tap, so only the
                    // latest failure's message shows.
                    tvDesc.setVisibility(View.GONE);
                    tvCommit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                tvDesc.setVisibility(View.GONE);
                                String name = realnameEt.getText().toString().trim();
                                String idNumber = cardNumberEt.getText().toString().trim();
                                // Checks run in the order name, ID validity, age; the first
                                // failure shows its message and stops the tap.
                                if(TextUtils.isEmpty(name)){
                                    showMsgTextView(tvDesc,MSG_NAME_INVALID);
                                    Log.e(TAG,"名字不能为空");
                                    return;
                                }

                                // An ID that IdCardUtil rejects never reaches the date request.
                                if(!IdCardUtil.isValidCard(idNumber)){
                                    showMsgTextView(tvDesc,MSG_NUMBER_INVALID);
                                    Log.e(TAG,"不是有效的身份证号码");
                                    return;
                                }

                                //判断是否成年
                                if(IdCardUtil.checkAdult(IdCardUtil.getBirthDate(idNumber))){
                                    // Only adults persist the flag; a minor's result is never
                                    // stored, so each later init shows the form again.
                                    SpUtils.setParam(activity.getApplicationContext(),SP_REAL_NAME_STATUS_KEY,true);
                                    removeView(mAntiAddictionView);
                                    SoftKeyboardUtil.hideSoftKeyboard(activity);
                                    Log.e(TAG,"已成年，可以无限制正常游戏");
                                    return;
                                }

                                //判断当天是不是周5 周6 周日 或者节假日 的晚上8点到9点钟玩游戏
                                new DateRequestCotroller().requestDate(new DateRequestListener() {
                                    @Override
                                    public void onSuccess(int code, List<HolidayBean> holidayBeans) {
                                        Log.e(TAG,"onSuccess:"+holidayBeans.size());
                                        // canPlay says whether today is a play day and canTime
                                        // whether now is inside the window; both start false, so
                                        // any weekday not matched below is refused.
                                        boolean canPlay = false;
                                        boolean canTime = false;

                                        try {
                                            Calendar calendar = Calendar.getInstance();
                                            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                                            int year = calendar.get(Calendar.YEAR);
                                            int month = calendar.get(Calendar.MONTH)+1;
                                            int day = calendar.get(Calendar.DATE);

                                            // Friday is always a play day without consulting the
                                            // holiday list.
                                            if(weekDay == Calendar.FRIDAY){
                                                Log.e(TAG,"周五能玩游戏");
                                                canPlay = true;
                                            }

                                            //周末的话，看是不是要补班 补的话 canPlay设为false
                                            if(weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY){
                                                canPlay = true;
                                                // On weekends only entries with dateType "2" matter:
                                                // a "2" entry dated today marks a make-up working
                                                // day and refuses play, while a Sunday with no such
                                                // entry keeps canPlay true.
                                                for (HolidayBean holidayBean : holidayBeans){
                                                    String date = holidayBean.getDate();
                                                    if("2".equals(holidayBean.getDateType())){
                                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                                        Date holidayDate = format.parse(date);
                                                        Calendar holidayCalendar = Calendar.getInstance();
                                                        holidayCalendar.setTime(holidayDate);
                                                        int hDayOfYear = holidayCalendar.get(Calendar.YEAR);
                                                        int hDayOfMonth = holidayCalendar.get(Calendar.MONTH)+1;
                                                        int hDayOfDate = holidayCalendar.get(Calendar.DATE);

                                                        // Matches on year, month and day only, both read in
                                                        // the device's default time zone.
                                                        if(year==hDayOfYear && month==hDayOfMonth && day==hDayOfDate){
                                                            //周末 补班
                                                            canPlay = false;
                                                            Log.e(TAG,"当天补班 不能玩游戏");
                                                            break;
                                                        }
                                                        canPlay = true;
                                                    }
                                                }
                                            }


                                            //周一、周二、周三、周四 是不是休息日
                                            if(weekDay == Calendar.MONDAY
                                                    || weekDay == Calendar.TUESDAY
                                                    || weekDay == Calendar.WEDNESDAY
                                                    || weekDay == Calendar.THURSDAY){
                                                // Monday to Thursday stay refused unless a dateType
                                                // "1" entry is dated today, which marks a day off;
                                                // the break on a match keeps later non-matching
                                                // entries from setting canPlay back to false, and
                                                // with no "1" entries the day is refused.
                                                for (HolidayBean holidayBean : holidayBeans){
                                                    String date = holidayBean.getDate();
                                                    if("1".equals(holidayBean.getDateType())){
                                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                                        Date holidayDate = format.parse(date);
                                                        Calendar holidayCalendar = Calendar.getInstance();
                                                        holidayCalendar.setTime(holidayDate);
                                                        int hDayOfYear = holidayCalendar.get(Calendar.YEAR);
                                                        int hDayOfMonth = holidayCalendar.get(Calendar.MONTH)+1;
                                                        int hDayOfDate = holidayCalendar.get(Calendar.DATE);

                                                        if(year==hDayOfYear && month==hDayOfMonth && day==hDayOfDate){
                                                            //当天放假
                                                            canPlay = true;
                                                            Log.e(TAG,"周一到周四中 属于放假当天可以玩游戏");
                                                            break;
                                                        }
                                                        canPlay = false;
                                                    }
                                                }
                                            }

                                            // Day rules passed; the clock check below decides
                                            // whether the form can close.
                                            if(canPlay){
                                                //配置可以玩游戏的时间 每天晚上20：00-21：00
                                                Calendar startCalendar = Calendar.getInstance();
                                                // Start and end are today's 20:00:00 and 21:00:00 in
                                                // local time.
                                                startCalendar.set(Calendar.HOUR_OF_DAY, 20);
                                                startCalendar.set(Calendar.MINUTE,0);
                                                startCalendar.set(Calendar.SECOND,0);
                                                long startTime = startCalendar.getTimeInMillis();

                                                Calendar endCalendar = Calendar.getInstance();
                                                endCalendar.set(Calendar.HOUR_OF_DAY, 21);
                                                endCalendar.set(Calendar.MINUTE,0);
                                                endCalendar.set(Calendar.SECOND,0);
                                                long endTime = endCalendar.getTimeInMillis();

                                                long nowTime = System.currentTimeMillis();

                                                // Both bounds are inclusive: 20:30 passes, while
                                                // 19:59 or 21:05 shows the date message.
                                                if(nowTime >= startTime && nowTime <= endTime){
                                                    canTime = true;
                                                    Log.e(TAG,"周五 周六 周日 和 节假日晚上8点到9点可以玩游戏");
                                                }else{
                                                    canTime = false;
                                                }

                                                //当天21点 提示防沉迷
                                                if(canTime){
                                                    // Inside the window the form closes so play
                                                    // continues until the alarm below.
                                                    removeView(mAntiAddictionView);
                                                    SoftKeyboardUtil.hideSoftKeyboard(activity);
                                                    Log.e(TAG,"当天能玩游戏，到设置21点防沉迷提醒");
                                                    // Targets today at 21:00, the window's end;
                                                    // RTC_WAKEUP wakes the device for it.
                                                    Calendar alarmCalendar = Calendar.getInstance();
                                                    alarmCalendar.set(Calendar.HOUR_OF_DAY, 21);
                                                    alarmCalendar.set(Calendar.MINUTE,0);
                                                    alarmCalendar.set(Calendar.SECOND,0);
                                                    long alarmTime = alarmCalendar.getTimeInMillis();
                                                    Intent intent = new Intent(activity, FcmReceiver.class);
                                                    // Request code 0 and the same explicit intent on
                                                    // every pass give matching PendingIntents, so each
                                                    // new set replaces the pending alarm instead of
                                                    // adding another.
                                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, intent, 0);
                                                    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                                                    // When it fires, FcmReceiver reruns init, which puts
                                                    // the form back; because a minor's pass is not
                                                    // stored, it stays until a later day and time check
                                                    // succeeds.
                                                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                                                }else{
                                                    // An allowed day outside the hour keeps the form
                                                    // open with the date message.
                                                    showMsgTextView(tvDesc,MSG_DATE_INVALID);
                                                    Log.e(TAG,"当天能玩，但不在8：00-9：00");
                                                }
                                            }else{
                                                // A refused day shows the same message as a wrong
                                                // hour.
                                                showMsgTextView(tvDesc,MSG_DATE_INVALID);
                                                Log.e(TAG,"当天不能玩");
                                            }
                                        } catch (Throwable throwable) {
                                            // Catches a date that "yyyy-MM-dd" cannot parse, among
                                            // others; the form then stays open with no message.
                                            throwable.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFaile(String msg) {
                                        // A failed holiday fetch only logs, so the form stays with
                                        // no error text.
                                        Log.e(TAG,"onFaile 节假日获取失败 msg:"+msg);
                                    }
                                });
                            } catch (Throwable throwable) {
                                // Anything thrown while reading the fields or starting the date
                                // request is swallowed, leaving the form as it was.
                                throwable.printStackTrace();
                            }
                        }
                    });
                    // MATCH_PARENT in both directions makes the overlay cover the whole content
                    // area.
                    containerView.addView(mAntiAddictionView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }else{
                    // For other countries, or a missing country, nothing is shown and no
                    // preference is read.
                    Log.e(TAG,"国外ip,不弹防沉迷窗口 return");
                }
            }

            @Override
            public void onFaile(String msg) {
                Log.e(TAG,"IP获取失败 msg:"+msg);
            }
        });
    }

    /**
     * Used by every refusal path; text is set before the line is made visible.
     */
    private static void showMsgTextView(TextView tvDesc,String msg){
        tvDesc.setText(msg);
        tvDesc.setVisibility(View.VISIBLE);
    }

    private static void removeView(View view){
        // Ignores a null view or one that is not attached, so callers need no check of their own.
        if(view!=null && view.getParent()!=null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }


}
