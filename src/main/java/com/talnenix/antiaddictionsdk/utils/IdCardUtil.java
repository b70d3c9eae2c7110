package com.talnenix.antiaddictionsdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Mainland resident ID numbers: 17 digits, the birth date at digits 7 to 14 (yyyyMMdd), and a check
 * character by ISO 7064 MOD 11-2.
 */
public class IdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";
    private static final int ADULT_AGE = 18;

    public static boolean isValidCard(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < WEIGHTS.length; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CHARS.charAt(sum % 11) != Character.toUpperCase(idNumber.charAt(17))) {
            return false;
        }
        Date birthDate = getBirthDate(idNumber);
        return birthDate != null && !birthDate.after(new Date());
    }

    /**
     * The birth date in the number, or null when it is no real date.
     */
    public static Date getBirthDate(String idNumber) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return format.parse(idNumber.substring(6, 14));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * An adult is 18 or older today.
     */
    public static boolean checkAdult(Date birthDate) {
        Calendar adultDay = Calendar.getInstance();
        adultDay.setTime(birthDate);
        adultDay.add(Calendar.YEAR, ADULT_AGE);
        return !adultDay.after(Calendar.getInstance());
    }
}
