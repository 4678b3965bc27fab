package com.tallanor.greatpoint.model;

/**
 * 维修中订单的服务内容(ServicingInfo):与 ServerModel 是同一份数据,
 * PayModel.MessageEntity 即 ServerModel.MessageEntity
 */
public class PayModel extends ServerModel {
}
