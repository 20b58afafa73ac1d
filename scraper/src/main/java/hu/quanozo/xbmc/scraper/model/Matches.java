package hu.quanozo.xbmc.scraper.model;

import java.util.Arrays;

/**
 * Helper class to store matches of applied {@link RegExp}s. Stores match positions (start and end),
 * and 9 capture groups (item 0 contains the whole match).
 */
public final class Matches {
    private final int start, end;
    private final String[] caps;

    Matches(int start, int end, String[] captures) {
        this.start = start;
        this.end   = end;
        // copyOf to length 10 pads a shorter array with nulls and cuts a longer one. This way
        // indexes 0 to 9 are always valid, and the caller's array is not shared.
        caps = Arrays.copyOf(captures, 10);
    }

    /**
     * Gets psotion of the beginning of the match. 
     * @return start position
     */
    public int getStart() {
        return start;
    }

    /**
     * Gets psotion of the end of the match. 
     * @return end position
     */
    public int getEnd() {
        return end;
    }

    /**
     * Gets the corresponding capture of span. 0 is whole match,
     * while i is the i<sup>th</sup> capture group.
     * 
     * @param index 0 to 9
     * @return capture string
     */
    public String getCapture(int index) {
        // An index outside 0 to 9 throws ArrayIndexOutOfBoundsException. A group that took no part
        // in the match is null.
        return caps[index];
    }

    @Override
    public String toString() {
        return String.format("Matches{start=%d, end=%d, caps=%s}", start, end, Arrays.toString(caps));
    }
}
