package com.lanvatro.wftv;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One programme of a channel's guide.
 */
public class Epg {

    private String name;
    private Date start;
    private Date stop;
    /**
     * False until setActive is called.
     */
    private boolean active;

    public Epg(String name, Date start, Date stop) {
        this.name = name;
        this.start = start;
        this.stop = stop;
    }

    public String getName() {
        return name;
    }

    /**
     * The start as "HH:mm": the row shows it and the guide is sorted on it, which keeps one day's
     * programmes in start order.
     */
    public String getTime() {
        // Formatted in the default time zone, so the shown hour follows the device's zone; a null
        // start throws.
        return new SimpleDateFormat("HH:mm").format(start);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
