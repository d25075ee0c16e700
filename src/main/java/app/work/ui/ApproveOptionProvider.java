/*
 * Builds the option lists for a form-type picker: buildOptions takes a category code and fills a
 * FormTemplate with FormDetail entries (sub-types) and FormItem entries (statuses). Code 1 yields
 * day, week and month sub-types plus in-progress and over statuses. Code 2 yields only statuses,
 * and code 3 yields eight approval sub-types plus statuses. Every call, including one with an
 * unknown code, ends with a shared finished status of type 2. One instance is shared through a
 * lazily loaded holder class.
 */
package app.work.ui;

import android.content.Context;

import com.daldaren.work.R;

import com.daldaren.work.api2.FormDetail;
import com.daldaren.work.api2.FormItem;
import com.daldaren.work.api2.FormTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 *  用于保存审批的类型
 *
 */
public class ApproveOptionProvider {
    /**
     * The holder class is only initialised on first access, so JVM class initialisation creates
     * the instance once and thread-safely without explicit locking; both getInstance methods
     * return this same object.
     */
    public static class SingletonHolder {
        private static final ApproveOptionProvider instance = new ApproveOptionProvider();

        private SingletonHolder() {
        }

        public static ApproveOptionProvider getInstance() {
            return instance;
        }
    }

    /**
     * Type codes written into FormDetail.type for approval sub-types; pay, seal and procurement
     * use the literals 5, 6 and 7 below, so general (4) sits between trip and pay in numbering but
     * is added to the list last.
     */
    private int vacateType = 0;
    private int applyType = 1;
    private int outType = 2;
    private int tripType = 3;
    private int generalType = 4;
    /**
     * Daily-log period codes reuse 0 to 2 like the approval codes; they never share a list because
     * each call fills fields for a single category.
     */
    private int dayType = 0;
    private int weekType = 1;
    private int monthType = 2;

    private ApproveOptionProvider() {

    }

    public static ApproveOptionProvider getInstance() {

        return SingletonHolder.getInstance();
    }

    /**
     *
     *根据审批类型.构建OA审批类型
     */
    public FormTemplate buildOptions(Context context, int approveType) {
        // Context must be non-null for any approveType, since the finished status after the switch
        // always reads a string from it.
        FormTemplate formTemplate = new FormTemplate();
        List<FormDetail> fields = new ArrayList<FormDetail>();
        List<FormItem> details = new ArrayList<FormItem>();
        // 1: daily log, 2: instruction, 3: approval
        switch (approveType) {
            case 1:
                FormDetail day = new FormDetail();
                day.name = context.getResources().getString(R.string.txt_daily_day);
                day.type = dayType;
                fields.add(day);

                FormDetail week = new FormDetail();
                week.name = context.getResources().getString(R.string.txt_daily_week);
                week.type = weekType;
                fields.add(week);

                FormDetail month = new FormDetail();
                month.name = context.getResources().getString(R.string.txt_daily_month);
                month.type = monthType;
                fields.add(month);

                FormItem dailying = new FormItem();
                dailying.name = context.getResources().getString(R.string.txt_dailying);
                // Status codes are 0 for in progress and 1 for over in every branch, leaving 2 for
                // the shared finished item added after the switch.
                dailying.type = 0;
                details.add(dailying);

                FormItem dailyOver = new FormItem();
                dailyOver.name = context.getResources().getString(R.string.txt_daily_over);
                dailyOver.type = 1;
                details.add(dailyOver);
                break;
            // With approveType 2 no FormDetail is added, so the result is empty fields and details
            // [in-progress 0, over 1, finished 2].
            case 2:
                FormItem instructing = new FormItem();
                instructing.name = context.getResources().getString(R.string.txt_instructing);
                instructing.type = 0;
                details.add(instructing);

                FormItem instructOver = new FormItem();
                instructOver.name = context.getResources().getString(R.string.txt_instruct_over);
                instructOver.type = 1;
                details.add(instructOver);
                break;
            case 3:
                FormDetail vacate = new FormDetail();
                vacate.name = context.getResources().getString(R.string.txt_vacate);
                vacate.type = vacateType;
                fields.add(vacate);

                FormDetail apply = new FormDetail();
                apply.name = context.getResources().getString(R.string.txt_apply);
                apply.type = applyType;
                fields.add(apply);

                FormDetail out = new FormDetail();
                out.name = context.getResources().getString(R.string.txt_out);
                out.type = outType;
                fields.add(out);

                FormDetail trip = new FormDetail();
                trip.name = context.getResources().getString(R.string.txt_trip);
                trip.type = tripType;
                fields.add(trip);

                FormDetail pay = new FormDetail();
                pay.name = context.getResources().getString(R.string.txt_approve_pay);
                pay.type = 5;
                fields.add(pay);

                FormDetail seal = new FormDetail();
                seal.name = context.getResources().getString(R.string.txt_approve_seal);
                seal.type = 6;
                fields.add(seal);

                FormDetail procurement = new FormDetail();
                procurement.name = context.getResources().getString(R.string.txt_approve_procurement);
                procurement.type = 7;
                fields.add(procurement);

                FormDetail general = new FormDetail();
                general.name = context.getResources().getString(R.string.txt_general);
                general.type = generalType;
                fields.add(general);

                FormItem aprovingItem = new FormItem();
                aprovingItem.name = context.getResources().getString(R.string.txt_aproving);
                aprovingItem.type = 0;
                details.add(aprovingItem);

                FormItem aproveOverItem = new FormItem();
                aproveOverItem.name = context.getResources().getString(R.string.txt_aprove_over);
                aproveOverItem.type = 1;
                details.add(aproveOverItem);
                break;
        }

        // Reached for every code; with an unrecognised code the switch adds nothing, so details
        // holds only this item and fields stays empty.
        FormItem finishedItem = new FormItem();
        finishedItem.name = context.getResources().getString(R.string.circle_approve_finish);
        finishedItem.type = 2;
        details.add(finishedItem);

        // The template gets fresh lists filled from the local ones, replacing whatever lists
        // FormTemplate starts with.
        formTemplate.fields = new ArrayList<FormDetail>();
        formTemplate.details = new ArrayList<FormItem>();
        formTemplate.fields.addAll(fields);
        formTemplate.details.addAll(details);

        return formTemplate;
    }
}
