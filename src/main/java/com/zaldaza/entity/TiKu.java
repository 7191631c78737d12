/*
 * Holds one question record that is mapped through Table_Name and Table_Column to the Question
 * table, with rowid as its primary key. Two further fields, index and historyData, carry no column
 * annotation. All nine fields go through a Parcel, so a record can be placed in a Bundle, as
 * MyFragment.newInstance does. writeToParcel and the Parcel constructor must keep the same field
 * order and types: changing one without the other shifts every value read back.
 */
package com.zaldaza.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldaza.db.Table_Column;
import com.zaldaza.db.Table_Name;

@Table_Name(value = "Question")
public class TiKu implements Parcelable {

    //记录分析位置
    private int index;

    //记录答案是否显示
    private String historyData;

    //以下字段对应 Question 表的列
    @Table_Column(value = "rowid",primaryKey = true)
    private String id;
    /**
     * Column "KeMuID"; stored as text, as every mapped field is.
     */
    @Table_Column(value = "KeMuID")
    private String kmId;
    /**
     * Question text, which MyFragment shows as the page title.
     */
    @Table_Column(value = "TiGan")
    private String title;
    /**
     * All options in one string; MyFragment splits it on "/~@/" and drops the first seven
     * characters of each part.
     */
    @Table_Column(value = "XuanXiang")
    private String xuanxiang;
    @Table_Column(value = "XuanXiangNum")
    private String xuanxiangNum;
    /**
     * Shown unchanged by MyFragment when the answer is revealed.
     */
    @Table_Column(value = "Answer")
    private String answer;
    /**
     * May be null; MyFragment then shows "略" in its place.
     */
    @Table_Column(value = "analysis")
    private String analysis;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getHistoryData() {
        return historyData;
    }

    public void setHistoryData(String historyData) {
        this.historyData = historyData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKmId() {
        return kmId;
    }

    public void setKmId(String kmId) {
        this.kmId = kmId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getXuanxiang() {
        return xuanxiang;
    }

    public void setXuanxiang(String xuanxiang) {
        this.xuanxiang = xuanxiang;
    }

    public String getXuanxiangNum() {
        return xuanxiangNum;
    }

    public void setXuanxiangNum(String xuanxiangNum) {
        this.xuanxiangNum = xuanxiangNum;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes index first as an int and then the eight strings in declaration order; the Parcel
        // constructor below reads them in exactly this sequence.
        dest.writeInt(this.index);
        dest.writeString(this.historyData);
        dest.writeString(this.id);
        dest.writeString(this.kmId);
        dest.writeString(this.title);
        dest.writeString(this.xuanxiang);
        dest.writeString(this.xuanxiangNum);
        dest.writeString(this.answer);
        dest.writeString(this.analysis);
    }

    /**
     * Empty record whose fields are filled through the setters.
     */
    public TiKu() {
    }

    /**
     * Must read in the order writeToParcel wrote: one int, then eight strings.
     */
    protected TiKu(Parcel in) {
        this.index = in.readInt();
        this.historyData = in.readString();
        this.id = in.readString();
        this.kmId = in.readString();
        this.title = in.readString();
        this.xuanxiang = in.readString();
        this.xuanxiangNum = in.readString();
        this.answer = in.readString();
        this.analysis = in.readString();
    }

    /**
     * Android looks up the static CREATOR field to rebuild a TiKu from a Parcel; newArray only
     * allocates the array.
     */
    public static final Parcelable.Creator<TiKu> CREATOR = new Parcelable.Creator<TiKu>() {
        @Override
        public TiKu createFromParcel(Parcel source) {
            return new TiKu(source);
        }

        @Override
        public TiKu[] newArray(int size) {
            return new TiKu[size];
        }
    };
}
