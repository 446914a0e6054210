/*
 * A serializable request queued for a server, holding the XML body, the target server and port,
 * the command type, an optional file to fetch, and the listener and Context to use. The second
 * constructor builds a follow-up request that reuses every setting of an earlier item but the XML.
 */
package com.zalrodor.daemonsync.models;

import android.content.Context;

import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.interfaces.IGenericActionListener;

import java.io.Serializable;

public class ServerRequestQueueItem implements Serializable {

    private String xmlRequest;

    /**
     * listener and context are transient, so both are null after deserialization and have to be
     * set again with their setters.
     */
    transient IGenericActionListener listener;

    public IGenericActionListener getListener() {
        return listener;
    }

    public void setListener(IGenericActionListener listener) {
        this.listener = listener;
    }

    DiscoveredServer server;
    int port;
    eCommandTypes commandType;
    transient Context context;
    FileToBeDownloaded fileToBeDownloaded;

    public String getXmlRequest() {
        return xmlRequest;
    }

    public DiscoveredServer getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }

    public eCommandTypes getCommandType() {
        return commandType;
    }

    public Context getContext(){
        return context;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public FileToBeDownloaded getFileToBeDownloaded() {
        return fileToBeDownloaded;
    }

    public ServerRequestQueueItem(String xmlRequest, Context context, IGenericActionListener listener, DiscoveredServer server, int port, eCommandTypes commandType, FileToBeDownloaded fileToBeDownloaded){
        this.xmlRequest = xmlRequest;
        this.listener = listener;
        this.server = server;
        this.port = port;
        this.commandType = commandType;
        this.context = context;
        this.fileToBeDownloaded = fileToBeDownloaded;
    }
    /**
     * Everything but the XML is taken from the earlier item, and the server and file objects are
     * shared with it.
     */
    public ServerRequestQueueItem(String xmlRequest, ServerRequestQueueItem prevServerRequestQueueItem){
        this.xmlRequest = xmlRequest;
        this.listener = prevServerRequestQueueItem.getListener();
        this.server = prevServerRequestQueueItem.getServer();
        this.port = prevServerRequestQueueItem.getPort();
        this.commandType = prevServerRequestQueueItem.getCommandType();
        this.context = prevServerRequestQueueItem.getContext();
        this.fileToBeDownloaded = prevServerRequestQueueItem.getFileToBeDownloaded();
    }

}
