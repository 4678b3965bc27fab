/*
 * Callback reporting one goods entry together with an integer tag and count.
 */
package com.tallanor.greatpoint.inteface;

import com.tallanor.greatpoint.model.CityGoodInforEntity;

public interface CountCallBack {
    void countCallBack(CityGoodInforEntity.MessageEntity messageEntity, int tag, int count);
}
