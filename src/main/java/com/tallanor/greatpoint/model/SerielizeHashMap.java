/*
 * Wraps a HashMap from goods entries to integer counts inside a Serializable holder object.
 */
package com.tallanor.greatpoint.model;

import java.io.Serializable;
import java.util.HashMap;

public class SerielizeHashMap implements Serializable {
    /**
     * Serializing succeeds only if the key class is Serializable, and lookups rely on that class's
     * equals and hashCode.
     */
    private HashMap<CityGoodInforEntity.MessageEntity, Integer> hashMap;

    public HashMap<CityGoodInforEntity.MessageEntity, Integer> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<CityGoodInforEntity.MessageEntity, Integer> hashMap) {
        this.hashMap = hashMap;
    }
}
