/*
 * Plain data holder for a server reply: a float goods total, an int flag, an int mechanic pay, and
 * a list of line items, each with a name, count and float price. Every field is set and read only
 * through its setter and getter, with no checks or derived values.
 */
package com.tallanor.greatpoint.model;

import java.util.List;

public class ServerModel {

	private float goodsTotal;
	private int flag;
	private int mechanicPay;

	/**
	 * Stays null until setMessage is called, and the getter returns the same list reference that
	 * was stored.
	 */
	private List<MessageEntity> message;

	public void setGoodsTotal(float goodsTotal) {
		this.goodsTotal = goodsTotal;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setMechanicPay(int mechanicPay) {
		this.mechanicPay = mechanicPay;
	}

	public void setMessage(List<MessageEntity> message) {
		this.message = message;
	}

	public float getGoodsTotal() {
		return goodsTotal;
	}

	public int getFlag() {
		return flag;
	}

	public int getMechanicPay() {
		return mechanicPay;
	}

	public List<MessageEntity> getMessage() {
		return message;
	}

	public static class MessageEntity {
		private String goodsName;
		private int goodsCount;
		private float goodsPrice;

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public void setGoodsCount(int goodsCount) {
			this.goodsCount = goodsCount;
		}

		public void setGoodsPrice(float goodsPrice) {
			this.goodsPrice = goodsPrice;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public int getGoodsCount() {
			return goodsCount;
		}

		public float getGoodsPrice() {
			return goodsPrice;
		}
	}
}
