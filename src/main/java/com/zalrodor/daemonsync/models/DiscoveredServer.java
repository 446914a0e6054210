/*
 * Describes a sync server found on the network: its uid, ip, port, name, Wi-Fi ssid, list of
 * bssids and a selection flag. The first three constructors delegate to the full one with id -1.
 * assign copies a newer sighting into an existing instance, which is how DiscoveredServerList
 * refreshes entries without replacing them. The uid identifies a server in that list; the id is
 * only set through the full constructor or setID.
 */
package com.zalrodor.daemonsync.models;

import java.io.Serializable;
import java.util.LinkedList;

import unnamed.SingleItemList;

public class DiscoveredServer implements Serializable {
    int id;
    String uid;
    String ip;
    int port;
    String name;
    /**
     * Every constructor ends in the full one, which sets this to false, and setSelected takes a
     * primitive, so isSelected's unboxing always finds a value.
     */
    Boolean selected;
    String ssid;
    LinkedList bssidList;

    public DiscoveredServer(String uid, String ip, int port, String name, String ssid, String bssid) {
        this(-1, uid, ip, port, name, ssid, new SingleItemList(bssid));
    }

    public DiscoveredServer(String uid, String ip, int port, String name, String ssid) {
        this(-1, uid, ip, port, name, ssid, new LinkedList());
    }

    public DiscoveredServer(String uid, String ip, int port, String name, String ssid, LinkedList bssidList) {
        this(-1, uid, ip, port, name, ssid, bssidList);
    }

    /**
     * The other constructors delegate here with id -1, which marks a server whose id has not been
     * assigned.
     */
    public DiscoveredServer(int id, String uid, String ip, int port, String name, String ssid, LinkedList bssidList) {
        this.id = id;
        this.uid = uid;
        this.ip = ip;
        this.port = port;
        this.name = name;
        this.ssid = ssid;
        this.bssidList = bssidList;
        selected = false;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name is appended only when it is non-empty and differs from the ip. For example, the
     * name "Studio" gives the ip followed by " (Studio)", and a name equal to the ip gives the ip
     * alone.
     */
    public String getDisplayName()
    {
        String displayName = ip;
        if(name != null && !name.isEmpty() && !ip.equals(name))
            displayName += " (" + name + ")";
        return displayName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String get_ssid() {
        return ssid;
    }

    public void set_ssid(String ssid) {
        this.ssid = ssid;
    }

    public LinkedList get_bssidList() {
        return bssidList;
    }

    public void set_bssidList(LinkedList bssidList) {
        this.bssidList = bssidList;
    }

    /**
     * This mutates the list object in place, and assign can make that object shared with another
     * server.
     */
    public void add_bssid(String bssid)
    {
        this.bssidList.add(bssid);
    }

    /**
     * The ip is split on dots into at most four parts, and the fourth is parsed as the id; a last
     * part of 23 gives 23. An ip with fewer than four parts throws ArrayIndexOutOfBoundsException,
     * and a non-numeric fourth part throws NumberFormatException.
     */
    public int getIdForNotifications(){
        String[] ipSubIds = getIp().split("\\.", 4);
        return Integer.valueOf(ipSubIds[3]);
    }

    /**
     * Everything but id is copied, so the target keeps its own id. The bssid list reference is
     * taken over, so both servers share one list. selected is reset to false.
     */
    public void assign(DiscoveredServer source)
    {
        this.uid = source.getUid();
        this.ip = source.getIp();
        this.port = source.getPort();
        this.name = source.getName();
        this.ssid = source.ssid;
        this.bssidList = source.get_bssidList();
        this.selected = false;
    }
}
