package com.lanvatro.wftv;

/**
 * One stream of a channel: its link and the video's size, given as "WIDTHxHEIGHT".
 */
public class Channel {

    private String stream;
    private int w;
    private int h;

    public Channel(String stream, String size) {
        this.stream = stream;
        // "1280x720" gives w 1280 and h 720; a size without "x", or with a part that is not a
        // number, throws.
        String[] wh = size.split("x");
        w = Integer.parseInt(wh[0]);
        h = Integer.parseInt(wh[1]);
    }

    public String getStream() {
        return stream;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
