package com.talnenix.antiaddictionsdk.net.ip;

/**
 * The IP lookup's reply: {"detail": {"country": "cn"}}.
 */
public class IPBean {

    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
        private String country;

        public String getCountry() {
            return country;
        }
    }
}
