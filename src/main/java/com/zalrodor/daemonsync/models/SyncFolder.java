/*
 * Plain folder record that pairs an id with a path and a selection flag; every constructor starts
 * the flag at false.
 */
package com.zalrodor.daemonsync.models;

public class SyncFolder {
    int id;
    String path;
    Boolean selected;


    public SyncFolder(int id, String path){
        super();
        this.id = id;
        this.path = path;
        this.selected = false;
    }

    /**
     * Leaves id at 0 until setID is called.
     */
    public SyncFolder(String path){
        this.path = path;
        this.selected = false;
    }

    public int getID(){
        return id;
    }
    public void setID(int id){
        this.id = id;
    }

    public String getPath(){
        return path;
    }
    public void setPath(String path){
        this.path = path;
    }

    public boolean isSelected(){
        // Both constructors and setSelected give selected a value, so this unboxing never reads
        // null.
        return selected;
    }
    public void setSelected(boolean selected){
        this.selected = selected;
    }
}
