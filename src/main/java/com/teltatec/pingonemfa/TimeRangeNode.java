/*
 * Singly linked list of labelled half-open time ranges [startTime, endTime), searched from a head
 * node.
 */
package com.teltatec.pingonemfa;

public final class TimeRangeNode {
    public final long endTime;
    public final String label;
    public TimeRangeNode next;
    public final long startTime;

    public TimeRangeNode(String label, long startTime, long endTime) {
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Walks the list recursively and returns the first node containing time, or null. For nodes
     * [0,10) and [10,20), time 10 matches the second node.
     */
    public final TimeRangeNode findRangeContaining(long time) {
        if (time >= this.startTime && time < this.endTime) {
            return this;
        }
        TimeRangeNode timeRangeNode = this.next;
        if (timeRangeNode == null) {
            return null;
        }
        return timeRangeNode.findRangeContaining(time);
    }
}
