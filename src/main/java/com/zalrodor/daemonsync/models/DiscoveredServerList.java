/*
 * A LinkedList of servers keyed by uid rather than by object identity: find and contains match on
 * uid, and addReplace uses find to update an existing entry in place or append a new one.
 */
package com.zalrodor.daemonsync.models;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class DiscoveredServerList extends LinkedList<DiscoveredServer> {
    public DiscoveredServer find(DiscoveredServer data)
    {
        for(Iterator<DiscoveredServer> it = this.iterator(); it.hasNext(); ) {
            DiscoveredServer item = it.next();
            // equals is called on the stored element's uid, so an element with a null uid throws
            // here.
            if(item.getUid().equals(data.getUid())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean contains(Object data)
    {
        if(data instanceof DiscoveredServer){
            for(Iterator<DiscoveredServer> it = this.iterator(); it.hasNext(); ) {
                // TextUtils.equals is null-safe, so two servers that both have a null uid count as
                // a match here, unlike in find.
                if(TextUtils.equals(it.next().getUid(), ((DiscoveredServer)data).getUid()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the instance now held by the list. On a uid match that is the existing element,
     * updated through assign and keeping its id and position, not the argument.
     */
    public DiscoveredServer addReplace(DiscoveredServer data){
        DiscoveredServer server = find(data);
        if(server == null)
            add(data);
        else{
            server.assign(data);
            return server;
        }
        return data;
    }
}
