/*
 * Holds the Rus and World Channel entries that EpgHandler sets while parsing, and returns each
 * one's stream, or null while that channel is still unset.
 */
package com.lanvatro.wftv;

public class ChannelHandler {

    private Channel rus;
    private Channel world;

    public String getStreamRus(){
        return rus!=null ? rus.getStream() : null;
    }
    public String getStreamWorld(){
        return world!=null ? world.getStream() : null;
    }

    public Channel getRus() {
        return rus;
    }

    public void setRus(Channel rus) {
        this.rus = rus;
    }

    public Channel getWorld() {
        return world;
    }

    public void setWorld(Channel world) {
        this.world = world;
    }
}
