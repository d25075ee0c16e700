/*
 * Wraps the clock-in HTTP endpoints and caches their results in TVersion under keys built from the
 * current account's username. createClockInRecord posts a record, getAttendanceRule fetches the
 * rule and stores it as JSON, and getClockInRecord fetches records. On success getClockInRecord
 * replaces today's cached copy, and on failure it reads that copy back. getUIClockInRecord works
 * on an already fetched list and keeps only what the rule's time windows allow.
 */
package com.daldaren.component.commonlib.utils

import app.config3.ConfigKeys
import app.chat.socket.HttpRequestConfig
import app.util.ApiUrls
import app.util.ClockInDateUtils
import app.util.JsonUtils
import com.daldaren.component.commonlib.api.clockin.AttendanceRuleData
import com.daldaren.component.commonlib.api.clockin.AttendanceRuleResponse
import com.daldaren.component.commonlib.api.clockin.ClockInRecordBean
import com.daldaren.component.commonlib.api.clockin.ClockInRecordResponse
import com.daldaren.component.commonlib.db.home.entity.TVersion
import com.daldaren.component.commonlib.http.JsonHttpClient
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.component.commonlib.sipapi.SipProfile

object ClockInUtils {

    suspend fun createClockInRecord(clockInRecordBean: ClockInRecordBean): JsonHttpResponse {
        // The bean is changed in place before it is serialized, so the caller's object keeps the
        // divided value, e.g. 1700000000000 becomes 1700000000.
        clockInRecordBean.clockInTime = clockInRecordBean.clockInTime / 1000
        val jsonHttpClient =  JsonHttpClient.getInstance()
        val httpRequestConfig :  HttpRequestConfig = HttpRequestConfig(ApiUrls.clockInUrl(), JsonHttpClient.RequestType.POST)
        // The response is returned as is; the caller must check whether it succeeded.
        val responce = jsonHttpClient.request(httpRequestConfig, JsonUtils.toJson(clockInRecordBean))
        return responce
    }

    suspend fun getAttendanceRule(): JsonHttpResponse {
        val jsonHttpClient =  JsonHttpClient.getInstance()
        val httpRequestConfig :  HttpRequestConfig = HttpRequestConfig(ApiUrls.attendanceRuleUrl(), JsonHttpClient.RequestType.GET)
        val responce = jsonHttpClient.request(httpRequestConfig, null)
        // The cache is written only on success, so a failed request leaves the previously stored
        // rule in place.
        if(responce.isSuccessful){
            val attendanceRuleData: AttendanceRuleData? = AttendanceRuleResponse.parse(responce.json)
            // If the rule cannot be parsed, an empty value is stored, so an older cached rule is
            // overwritten rather than kept.
            if(attendanceRuleData==null){
                TVersion.upsert("attendance_rule_" + SipProfile.getCurrentAccountUsername(),"")
            }else{
                TVersion.upsert("attendance_rule_" + SipProfile.getCurrentAccountUsername(),JsonUtils.toJson(attendanceRuleData))
            }
        }
        return responce
    }

    suspend fun getClockInRecord(mAttendanceRuleData : AttendanceRuleData,needChedkDate : Boolean):ArrayList<ClockInRecordBean?>{
        val jsonHttpClient =  JsonHttpClient.getInstance()
        val httpRequestConfig :  HttpRequestConfig = HttpRequestConfig(ApiUrls.clockInRecordUrl(), JsonHttpClient.RequestType.GET)
        val responce = jsonHttpClient.request(httpRequestConfig, null)
        if(responce.isSuccessful){
            val clockInRecords: ArrayList<ClockInRecordBean?>? = ClockInRecordResponse.parse(responce.json)
            if(clockInRecords != null && clockInRecords.isNotEmpty()){
                // The old entry under this key is removed first. Then the raw response JSON is
                // stored, stamped with the current day, which the failure branch uses to look it
                // up.
                TVersion.deleteClockInRecord(ConfigKeys.CLOCKIN_RECORD_PREFIX + SipProfile.getCurrentAccountUsername())
                TVersion.upsert(ConfigKeys.CLOCKIN_RECORD_PREFIX + SipProfile.getCurrentAccountUsername(),0,responce.json,ClockInDateUtils.getCurrentDay())
                return clockInRecords
            }else{
                // A successful but empty or unparsable response returns an empty list and leaves
                // the cache untouched.
                return arrayListOf()
            }
        }else{
            // fall back to today's cached records
            val version: TVersion? = TVersion.queryClockInRecord(ConfigKeys.CLOCKIN_RECORD_PREFIX + SipProfile.getCurrentAccountUsername(),ClockInDateUtils.getCurrentDay())
            // With no cached entry for today, or an entry without content, the result is an empty
            // list rather than null.
            if(version == null || version.content ==null){
                return arrayListOf()
            }else{
                // The cache holds the raw response JSON, so it is parsed exactly like a fresh
                // response.
                val clockInRecords: ArrayList<ClockInRecordBean?>? = ClockInRecordResponse.parse(version.content)
                if(clockInRecords != null&& clockInRecords.isNotEmpty()){
                    return clockInRecords
                }else{
                    return arrayListOf()
                }
            }
        }
    }

    // Picks at most one clock-on record followed by one clock-off record within the rule's time windows
    fun getUIClockInRecord(allClockInRecord : ArrayList<ClockInRecordBean>,mAttendanceRuleData : AttendanceRuleData):ArrayList<ClockInRecordBean>{
        val clockInRecords : ArrayList<ClockInRecordBean> = arrayListOf()
        for(clockInRecord in allClockInRecord){
            // At most one clock-on and one clock-off are kept.
            if(clockInRecords.size == 2){
                break
            }
            // Selection follows list order: the first record inside the clock-on window is taken.
            // Records before it are skipped even if they fall in the clock-off window. The `!!`
            // throws if the rule lacks a window time.
            if(clockInRecords.size ==0 && clockInRecord.clockInTime>= ClockInDateUtils.date2TimeStamp(mAttendanceRuleData.clockOnStartTime!!) && clockInRecord.clockInTime <= ClockInDateUtils.date2TimeStamp(mAttendanceRuleData.clockOnEndTime!!)){
                clockInRecords.add(clockInRecord)
            }else if(clockInRecords.size ==1 && clockInRecord.clockInTime>=ClockInDateUtils.date2TimeStamp(mAttendanceRuleData.clockOffStartTime!!) && clockInRecord.clockInTime <= ClockInDateUtils.date2TimeStamp(mAttendanceRuleData.clockOffEndTime!!)){
                clockInRecords.add(clockInRecord)
            }
        }
        // The result holds 0, 1 or 2 records, and a clock-off record appears only after a clock-on
        // record.
        return clockInRecords
    }
}
