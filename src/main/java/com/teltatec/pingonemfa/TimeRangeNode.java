package com.teltatec.pingonemfa;

public final class TimeRangeNode {
    public final long endTime;
    public final String label;
    public TimeRangeNode next;
    public final long startTime;

    public TimeRangeNode(String label, long j10, long j11) {
        this.label = label;
        this.startTime = j10;
        this.endTime = j11;
    }

    /**
     * Ranges are half-open: with start 10 and end 20, 10 and 19 match but 20 does not. Returns the
     * first match along next, or null if none matches.
     */
    public final TimeRangeNode findRangeContaining(long j10) {
        if (j10 >= this.startTime && j10 < this.endTime) {
            return this;
        }
        TimeRangeNode timeRangeNode = this.next;
        if (timeRangeNode == null) {
            return null;
        }
        return timeRangeNode.findRangeContaining(j10);
    }
}
