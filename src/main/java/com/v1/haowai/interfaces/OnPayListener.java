package com.v1.haowai.interfaces;

/**
 * Callback after payment; the int tells which payment type finished.
 */
public interface OnPayListener {
	/**
	 * 支付完成后的回调
	 * @param onPayType 支付类型
	 */
	public void onPayListener(int onPayType);
}
