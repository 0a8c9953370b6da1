/*
 * Carries a duration and a start time that Gson reads from duration and startedAt and that Android
 * passes between components as a Parcelable. writeToParcel writes an int then a long, and the
 * Parcel constructor reads them back in that same order, with CREATOR delegating to
 * TimeLimitCreator.
 */
package com.teltatec.pingonemfa;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeLimit implements Parcelable {
    public static final Parcelable.Creator<TimeLimit> CREATOR = new TimeLimitCreator();

    @SerializedName("duration")
    private Integer duration;
    @SerializedName("startedAt")
    private Long startedAt;

    public TimeLimit(Parcel parcel) {
        // Reads in the same order writeToParcel writes: int first, then long.
        this.duration = Integer.valueOf(parcel.readInt());
        this.startedAt = Long.valueOf(parcel.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getDuration() {
        return this.duration;
    }

    public Long getStartedAt() {
        return this.startedAt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields are unboxed here, so neither may be null when the object is parcelled.
        dest.writeInt(this.duration.intValue());
        dest.writeLong(this.startedAt.longValue());
    }

    public TimeLimit(Integer duration, Long startedAt) {
        this.duration = duration;
        this.startedAt = startedAt;
    }
}
