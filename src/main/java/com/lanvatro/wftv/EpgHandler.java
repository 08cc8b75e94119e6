/*
 * Turns the two JSON documents fetched by HttpHandler into sorted EPG lists, one for Rus and one
 * for World, and stores each document's stream link in the application's ChannelHandler. Both
 * lists are created once and then cleared and refilled in place, so adapters holding them see new
 * data without being rebuilt. MainActivity.isRus picks which list the query methods use, and
 * setActiveEpg scrolls the shared drawer list to the entry marked active.
 */
package com.lanvatro.wftv;

import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpgHandler {

    private LinkedList<Epg> epgListRus,epgListWorld;
    private Epg currentEpg;
    private WfApplication app;

    public EpgHandler(WfApplication app){
        this.app = app;
        epgListRus = new LinkedList<>();
        epgListWorld = new LinkedList<>();
    }

    /**
     * Index 0 of dataArr fills the Rus list and every later index fills the World list. A
     * JSONException stops only the rest of that document, entries already added are kept, and the
     * sort still runs.
     */
    public void fillEpgList(ArrayList<String> dataArr){
        resetEpg();
        LinkedList<Epg> list;
        for(int index = 0; index < dataArr.size(); index++){
            String str = dataArr.get(index);
            if(index == 0){
                list = epgListRus;
            }else{
                list = epgListWorld;
            }
            try {
                JSONObject dataJson = new JSONObject(str);
                JSONArray epgs = dataJson.getJSONArray("epg");
                for (int i=0;i<epgs.length();i++) {
                    JSONObject obj = epgs.getJSONObject(i);
                    // Dates that fail to parse become null; a missing isActive is logged below and
                    // the entry is still added.
                    Epg ep = new Epg(obj.getString("Title"), convertFromStingToDate(obj.getString("TimeStart")), convertFromStingToDate(obj.getString("TimeStop")));
                    try{
                        ep.setActive(obj.getBoolean("isActive"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    list.add(ep);
                }
                JSONArray streams = dataJson.getJSONObject("channel_name").getJSONArray("stream");
                // Each stream entry replaces the channel set by the previous one, so the last
                // entry in the array is the one kept.
                for (int i=0;i<streams.length();i++){
                    JSONObject obj = streams.getJSONObject(i);
                    if(index == 0) {
                        app.getChanelHandler().setRus(new Channel(obj.getString("link"), obj.getString("size")));
                    }else{
                        app.getChanelHandler().setWorld(new Channel(obj.getString("link"), obj.getString("size")));
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            Collections.sort(list, new Comparator<Epg>() {
                @Override
                public int compare(Epg o1, Epg o2) {
                    return o1.getTime().compareTo(o2.getTime());
                }
            });
        }
    }

    public LinkedList<Epg> getEpgListRus() {
        return epgListRus;
    }

    public LinkedList<Epg> getEpgListWorld() {
        return epgListWorld;
    }

    /**
     * Returns null when the text doesn't match the pattern, for example a value written without
     * milliseconds.
     */
    private Date convertFromStingToDate(String dtStart) {
        Date date = null;
        // The trailing Z marks UTC, so the time is read in UTC whatever the device's time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = format.parse(dtStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public void resetEpg() {
        epgListRus.clear();
        epgListWorld.clear();
    }

    public Epg getCurrentEpg() {
        return currentEpg;
    }

    /**
     * Needs MainActivity.navList to have been assigned by initDrawer; it checks and scrolls to the
     * active row of the list chosen by isRus.
     */
    public void setActiveEpg(){
        int id = getActiveEpg();
        MainActivity.navList.setItemChecked(id, true);
        MainActivity.navList.setSelection(id);
        MainActivity.navList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    }

    public boolean isEpgExist(){
        LinkedList<Epg> list;
        if(MainActivity.isRus){
            list = epgListRus;
        }else{
            list = epgListWorld;
        }
        return list.size()>0;
    }

    /**
     * Returns the position of the first active entry, or 0 when none is active or the list is
     * empty; for entries inactive, active, active it returns 1.
     */
    private int getActiveEpg(){
        LinkedList<Epg> list;
        if(MainActivity.isRus){
            list = epgListRus;
        }else{
            list = epgListWorld;
        }
        int indx = 0;
        for (Epg ep : list) {
            if (ep.isActive()) {
                indx = list.indexOf(ep);
                break;
            }
        }
        return indx;
    }

}
