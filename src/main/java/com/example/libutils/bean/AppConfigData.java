/*
 * Holds the downloaded app config, with a default in every field, so a key missing from the JSON
 * keeps its default when Gson fills the object. Flags and amount limits are kept as strings for
 * callers to compare or parse. The object crosses a Parcel as one JSON string: writeToParcel
 * serialises all of it with Gson and CREATOR parses it back, so a new field is carried without
 * changing the Parcel code.
 */
package com.example.libutils.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The app config that start-up downloads. Flags are "1" for on; a missing config reads as all off.
 */
public class AppConfigData implements Parcelable {
    private String encrypt_status = "0";
    private String customer_service = "";
    private String enable_register = "0";
    private String enable_sms_register = "0";
    private String required_invite = "0";
    private String is_open_code = "0";
    private String enable_online_status = "0";
    private String enable_sign_activity = "0";
    private String enable_wallet = "0";
    private String turntable_set = "0";
    private String turntable_url = "";
    private String show_red_packet_details = "0";
    /**
     * The amount bounds are decimal strings and stay 0.01 to 200 unless the config gives other
     * values.
     */
    private String redpack_amount_limit_min = "0.01";
    private String redpack_amount_limit_max = "200";
    private String redpack_team_amount_limit_min = "0.01";
    private String redpack_team_amount_limit_max = "200";
    /**
     * Starts as a TransferRule with its own defaults, so callers get a rule object when the config
     * omits the key, though an explicit JSON null still replaces it.
     */
    private TransferRule transfer_rule = new TransferRule();
    /**
     * The lists start empty, so the filters can be iterated without a null check when their keys
     * are absent.
     */
    private List<String> word_filter = new ArrayList<>();
    private List<String> group_word_filter = new ArrayList<>();

    public static class TransferRule {
        /**
         * 2000 unless the config gives another value; the two daily limits default to 0.
         */
        private double transfer_once_max_limit = 2000;
        private int transfer_day_count_limit;
        private double transfer_day_limit;

        public double getTransfer_once_max_limit() {
            return transfer_once_max_limit;
        }

        public int getTransfer_day_count_limit() {
            return transfer_day_count_limit;
        }

        public double getTransfer_day_limit() {
            return transfer_day_limit;
        }
    }

    public String getEncrypt_status() {
        return encrypt_status;
    }

    public String getCustomer_service() {
        return customer_service;
    }

    public String getEnable_register() {
        return enable_register;
    }

    public String getEnable_sms_register() {
        return enable_sms_register;
    }

    public String getRequired_invite() {
        return required_invite;
    }

    public String is_open_code() {
        return is_open_code;
    }

    public String getEnable_online_status() {
        return enable_online_status;
    }

    public String getEnable_sign_activity() {
        return enable_sign_activity;
    }

    public String getEnable_wallet() {
        return enable_wallet;
    }

    public String getTurntable_set() {
        return turntable_set;
    }

    public String getTurntable_url() {
        return turntable_url;
    }

    public String getShow_red_packet_details() {
        return show_red_packet_details;
    }

    public String getRedpack_amount_limit_min() {
        return redpack_amount_limit_min;
    }

    public String getRedpack_amount_limit_max() {
        return redpack_amount_limit_max;
    }

    public String getRedpack_team_amount_limit_min() {
        return redpack_team_amount_limit_min;
    }

    public String getRedpack_team_amount_limit_max() {
        return redpack_team_amount_limit_max;
    }

    public TransferRule getTransfer_rule() {
        return transfer_rule;
    }

    public List<String> getWord_filter() {
        return word_filter;
    }

    public List<String> getGroup_word_filter() {
        return group_word_filter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes in as a single string, and createFromParcel reads exactly one
        // string back, so the two sides must stay paired.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<AppConfigData> CREATOR = new Creator<AppConfigData>() {
        @Override
        public AppConfigData createFromParcel(Parcel in) {
            // Gson builds through the no-arg constructor, so fields absent from the string keep
            // their initial values.
            return new Gson().fromJson(in.readString(), AppConfigData.class);
        }

        @Override
        public AppConfigData[] newArray(int size) {
            return new AppConfigData[size];
        }
    };
}
