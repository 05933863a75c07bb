package com.obvalin.teatalk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One hit of the local search: its kind (1 chat, 8 contact, 32 public account, 64 favourite...),
 * its level (1 a group of hits with sub results, 2 a single hit), the matched text, the object
 * found, the position of the hit inside the text, the number of related hits, the time and the
 * id of the matched message. Parcelable so the sub results can be handed to another screen; the
 * found object travels with Parcel.writeValue (it must be Parcelable or Serializable).
 */
public class SearchResultInfo implements Parcelable {

    private int mSearchType;
    private int mLevelType;
    private String mSearchResultContent;
    private Object mObject;
    private int mSeletionNum;
    private int mReleateNum;
    private long mDataTime;
    private String mId;
    private List<SearchResultInfo> mSubSearchResultInfos = new ArrayList<SearchResultInfo>();

    public SearchResultInfo() {
    }

    public SearchResultInfo(int searchType, String content) {
        mSearchType = searchType;
        mSearchResultContent = content;
    }

    public SearchResultInfo(int searchType, int levelType, String content, Object object, int seletionNum,
            int releateNum, long dataTime, String id) {
        mSearchType = searchType;
        mLevelType = levelType;
        mSearchResultContent = content;
        mObject = object;
        mSeletionNum = seletionNum;
        mReleateNum = releateNum;
        mDataTime = dataTime;
        mId = id;
    }

    public int getSearchType() { return mSearchType; }
    public void setSearchType(int searchType) { mSearchType = searchType; }
    public int getLevelType() { return mLevelType; }
    public void setLevelType(int levelType) { mLevelType = levelType; }
    public String getSearchResultContent() { return mSearchResultContent; }
    public void setSearchResultContent(String content) { mSearchResultContent = content; }
    public Object getObject() { return mObject; }
    public void setObject(Object object) { mObject = object; }
    public int getSeletionNum() { return mSeletionNum; }
    public int getReleateNum() { return mReleateNum; }
    public long getDataTime() { return mDataTime; }
    public String getmId() { return mId; }
    public List<SearchResultInfo> getSubSearchResultInfos() { return mSubSearchResultInfos; }
    public void setSubSearchResultInfos(List<SearchResultInfo> infos) { mSubSearchResultInfos = infos; }

    protected SearchResultInfo(Parcel in) {
        mSearchType = in.readInt();
        mLevelType = in.readInt();
        mSearchResultContent = in.readString();
        mObject = in.readValue(SearchResultInfo.class.getClassLoader());
        mSeletionNum = in.readInt();
        mReleateNum = in.readInt();
        mDataTime = in.readLong();
        mId = in.readString();
        in.readTypedList(mSubSearchResultInfos, CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSearchType);
        dest.writeInt(mLevelType);
        dest.writeString(mSearchResultContent);
        dest.writeValue(mObject);
        dest.writeInt(mSeletionNum);
        dest.writeInt(mReleateNum);
        dest.writeLong(mDataTime);
        dest.writeString(mId);
        dest.writeTypedList(mSubSearchResultInfos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchResultInfo> CREATOR = new Creator<SearchResultInfo>() {
        @Override
        public SearchResultInfo createFromParcel(Parcel in) {
            return new SearchResultInfo(in);
        }

        @Override
        public SearchResultInfo[] newArray(int size) {
            return new SearchResultInfo[size];
        }
    };
}
