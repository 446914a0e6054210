/*
 * Holds one purchasable item's id, name, description and price as strings and exposes only
 * getters; it is Serializable so it can be stored in an Intent or Bundle.
 */
package com.zalrodor.daemonsync.models;

import java.io.Serializable;

public class PurchasableItem implements Serializable{

    String itemId;
    String name;
    String price;
    String description;

    /**
     * The description comes before the price here, unlike the field order, so swapping the last
     * two string arguments mixes them up without any error.
     */
    public PurchasableItem(String itemId, String name, String description, String price) {
        this.itemId = itemId;
        this.name = name;
        this.description = description;
        this.price = price;
    }

    public String getItemId(){
        return itemId;
    }

    public String getName(){
        return name;
    }

    public String getPrice(){
        return price;
    }

    public String getDescription(){
        return description;
    }



}
